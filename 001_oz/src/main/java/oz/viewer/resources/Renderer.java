package oz.viewer.resources;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Resource loader of the viewer.
 */
public class Renderer {

    /**
     * Loads the resources below base for locale (texts from the bundle
     * oz.viewer.resources.renderer of that locale).
     */
    public void load(String base, String locale) {
        this.base = base;
        try {
            bundle = ResourceBundle.getBundle(BUNDLE, PageBar.toLocale(locale));
        } catch (MissingResourceException e) {
            bundle = null;
        }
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

    public String getBase() {
        return base;
    }

    private static final String BUNDLE = "oz.viewer.resources.renderer";
    private ResourceBundle bundle;
    private String base = "";
}
