package oz.client;

import oz.viewer.settings.ClientSettings;

/**
 * The document a viewer shows, as its shapes see it: its settings.
 */
public class ClientDocument {
    public ClientSettings getSettings() {
        return settings;
    }

    private final ClientSettings settings = new ClientSettings();
}
