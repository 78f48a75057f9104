package oz.viewer.page;

import oz.viewer.settings.DocSettings;

/**
 * A page element of a report and the request fields it adds.
 */
public class PageElement {

    /**
     * Points the element at settings, as element index of the report.
     */
    public void bind(DocSettings settings, int index) {
        this.settings = settings;
        this.index = index;
    }

    public DocSettings getSettings() {
        return settings;
    }

    public int getIndex() {
        return index;
    }

    private DocSettings settings;
    private int index;

    /**
     * Adds to request the repository fields that ask for entry's report (withData: its data
     * too).
     */
    public static void fillRequest(oz.client.util.CJOZAttributeList request, oz.viewer.model.ModelItem entry,
            boolean withData) {
        throw new UnsupportedOperationException("GAP: put the repository request fields of the report entry (path, name, data flag)");
    }
}
