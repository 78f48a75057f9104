package oz.client.util;

import java.util.Locale;

/**
 * Locale settings of a date or number format.
 */
public class FontSettings {
    public FontSettings(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    private final Locale locale;
}
