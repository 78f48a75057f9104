package oz.viewer.settings;

/**
 * Settings of the client showing a document: the language of its texts, its client mode, whether
 * input shapes paint their background colour (otherwise white) and the orientation images of sign
 * pads take when the shape sets none (1 portrait, 2 landscape).
 */
public class ClientSettings {
    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language == null ? "" : language;
    }

    /**
     * How the client runs (0 the default).
     */
    public int getClientMode() {
        return clientMode;
    }

    public boolean isFillAllowed() {
        return fillAllowed;
    }

    public int getDefaultOrientation() {
        return defaultOrientation;
    }

    private String language = "";
    private int clientMode;
    private boolean fillAllowed = true;
    private int defaultOrientation = 1;
}
