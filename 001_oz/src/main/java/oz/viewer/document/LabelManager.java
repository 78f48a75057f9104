package oz.viewer.document;

/**
 * The labels of a report's pages (label reports print one label per data row).
 */
public class LabelManager {

    public LabelManager(DocumentLoader document) {
        this.document = document;
    }

    /**
     * Lays out the labels of page pageIndex (data page dataPageIndex) again.
     */
    public void initializeLabels(int pageIndex, int dataPageIndex, boolean all, boolean relayout, boolean refresh,
            boolean keepValues, boolean reload) {
        throw new UnsupportedOperationException("GAP: report layout engine: lay out the labels of the page from its data rows");
    }

    private final DocumentLoader document;
}
