package oz.locale;

import java.util.Locale;

/**
 * The locale of the running system.
 */
public class SystemLocale {

    /**
     * The ISO language code of the default locale, such as "ko" or "en".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The ISO country code of the default locale, such as "KR" or "US".
     */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }
}
