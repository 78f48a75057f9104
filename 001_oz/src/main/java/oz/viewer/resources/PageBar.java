package oz.viewer.resources;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the viewer's tool bar and dialogs, and the window title.
 */
public class PageBar {

    /**
     * Loads the texts for the font (the viewer's text font) and locale; texts come from the
     * bundle oz.viewer.resources.pagebar of that locale.
     */
    public void load(String fontName, String locale) {
        this.fontName = fontName;
        try {
            bundle = ResourceBundle.getBundle(BUNDLE, toLocale(locale));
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

    /**
     * Sets the window title shown for the viewer, in language.
     */
    public void setTitle(String title, String language) {
        this.title = title;
        this.language = language;
    }

    public String getTitle() {
        return title;
    }

    public String getFontName() {
        return fontName;
    }

    private static final String BUNDLE = "oz.viewer.resources.pagebar";
    private ResourceBundle bundle;
    private String fontName = "";
    private String title = "";
    private String language = "";
}
