package oz.viewer.resource;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import oz.Buffer;
import oz.viewer.text.Messages;

/**
 * Render settings received from the server.
 */
public class RenderSettings {

    /**
     * Settings that take the server change set codes (the kinds of changes the server reports).
     */
    public RenderSettings(Buffer changeCodes) {
        this.changeCodes = new int[changeCodes.size()];
        for (int i = 0; i < this.changeCodes.length; i++)
            this.changeCodes[i] = changeCodes.get(i);
    }

    /**
     * Loads the messages below base for locale (from the bundle
     * oz.viewer.resource.messages of that locale).
     */
    public void load(String base, String locale) {
        try {
            bundle = ResourceBundle.getBundle(BUNDLE, oz.viewer.resources.PageBar.toLocale(locale));
        } catch (MissingResourceException e) {
            bundle = null;
        }
    }

    /**
     * The message of code; the text of the viewer message fallback when the loaded messages
     * have none.
     */
    public String getMessage(int code, String fallback) {
        if (bundle != null) {
            try {
                return bundle.getString(String.valueOf(code));
            } catch (MissingResourceException e) {
                // falls back below
            }
        }
        return Messages.get(fallback);
    }

    /**
     * The message of code; the code itself when there is none.
     */
    public String getMessage(int code) {
        return getMessage(code, String.valueOf(code));
    }

    private static final String BUNDLE = "oz.viewer.resource.messages";
    private ResourceBundle bundle;
    private final int[] changeCodes;
}
