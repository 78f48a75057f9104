package oz.viewer.resources;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the viewer read from a resource bundle of a locale.
 */
public class BundleTexts {

    protected BundleTexts(String bundleName) {
        this.bundleName = bundleName;
    }

    /**
     * Loads the bundle of locale; without one, every text is "".
     */
    protected void loadBundle(String locale) {
        try {
            bundle = ResourceBundle.getBundle(bundleName, toLocale(locale));
        } catch (MissingResourceException e) {
            bundle = null;
        }
    }

    /**
     * The locale of a locale text such as "ko_KR" (empty: the default).
     */
    public static Locale toLocale(String locale) {
        if (locale == null || locale.length() == 0)
            return Locale.getDefault();
        String[] parts = locale.split("[_-]");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    /**
     * The text of key; "" when there is none.
     */
    public String getString(String key) {
        if (bundle == null)
            return "";
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return "";
        }
    }

    private final String bundleName;
    private ResourceBundle bundle;
}
