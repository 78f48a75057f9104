package oz.viewer.settings;

/**
 * Settings of the client showing a document: the language of its texts and its client mode.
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

    public void setClientMode(int clientMode) {
        this.clientMode = clientMode;
    }

    private String language = "";
    private int clientMode;
}
