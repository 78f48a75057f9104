package oz.client;

import oz.client.shape.ReportTemplate;

/**
 * The document a viewer shows, as its shapes see it: its settings.
 */
public class ClientDocument {
    public ClientSettings getSettings() {
        return settings;
    }

    private final ClientSettings settings = new ClientSettings();

    /**
     * The report template of the document, or null.
     */
    public ReportTemplate getTemplate() {
        return template;
    }

    public void setTemplate(ReportTemplate template) {
        this.template = template;
    }

    private ReportTemplate template;
}
