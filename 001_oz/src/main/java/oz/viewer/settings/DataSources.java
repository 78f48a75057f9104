package oz.viewer.settings;

import oz.ObjectList;

/**
 * The data sources of a document, each given by a report entry (its URL or inline content).
 */
public class DataSources {

    /**
     * The source at index; a new empty one when there is none yet.
     */
    public ReportEntry getSource(int index) {
        while (sources.size() <= index)
            sources.add(new ReportEntry());
        return (ReportEntry) sources.get(index);
    }

    public int getCount() {
        return sources.size();
    }

    private final ObjectList sources = new ObjectList(ReportEntry.class);
}
