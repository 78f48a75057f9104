package oz;

import java.util.Locale;

/**
 * Facts about locales the viewer needs for encoding text.
 */
public class LocaleHelper {
   private LocaleHelper() {
   }

   /**
    * The Windows code page of the locale's language: 949 Korean, 932 Japanese, 936 simplified
    * and 950 traditional Chinese (Taiwan, Hong Kong, Macao), 1252 for any other.
    */
   public static int getCodePage(Locale locale) {
      if (locale == null)
         return 1252;
      String language = locale.getLanguage();
      if ("ko".equals(language))
         return 949;
      if ("ja".equals(language))
         return 932;
      if ("zh".equals(language)) {
         String country = locale.getCountry();
         if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country))
            return 950;
         return 936;
      }
      return 1252;
   }
}
