package oz.viewer.lang;

import java.util.Locale;

/**
 * The viewer's language settings.
 */
public class LangUtil {
   /**
    * The locale the viewer runs in, as language_COUNTRY (e.g. "ja_JP"); the system default until
    * set.
    */
   public static String locale = Locale.getDefault().toString();

   /**
    * Sets the language of the viewer's texts (a locale text such as "ko_KR"); the texts are
    * read in that language from then on. An empty language is ignored.
    */
   public static void setLanguage(String language) {
      if (language == null || language.length() == 0)
         return;
      locale = language;
      String[] parts = language.split("[_-]");
      Locale.setDefault(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]));
   }

   /**
    * The parameter text of the source name (the parameters given as one value, viewer.totalparam),
    * one item a line: option is the separator between its items (viewer.totalparamseparator); a
    * name without option is taken as it is.
    */
   public static String resolve(String name, String option) {
      if (option == null || option.length() == 0 || name == null)
         return name;
      return name.replace(option, "\n");
   }

   /**
    * The language code of locale (language_COUNTRY, e.g. "ko" for "ko_KR"); "" for the viewer's
    * locale.
    */
   public static String getLanguage(String locale) {
      String l = locale == null || locale.length() == 0 ? LangUtil.locale : locale;
      return l.split("[_-]")[0];
   }
}
