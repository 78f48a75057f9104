package oz.viewer.document;

/**
 * The labels of a report's pages (label reports print one label per data row).
 */
public class LabelManager {

    public LabelManager(DocumentLoader document) {
        this.document = document;
    }

    /**
     * Lays out the page labels of page pageIndex (data page dataPageIndex, the page's row and
     * column among the document's pages) again, or of every page with all: each page's number
     * among the pages of its report and the page-number fields that show it; refresh redraws the
     * view.
     */
    public void initializeLabels(int pageIndex, int dataPageIndex, boolean all, boolean relayout, boolean refresh,
            boolean keepValues, boolean reload) {
        oz.viewer.navigation.Navigator navigator = document.getNavigator();
        if (navigator == null)
            return;
        oz.viewer.data.DataSource pages = navigator.getDataSource(false);
        int total = pages.getPageCount();
        for (int i = 0; i < total; i++) {
            oz.client.shape.Page page = navigator.getPage(i, false);
            if (all || page == pages.getPage(pageIndex, dataPageIndex)) {
                page.number = i + 1;
                oz.client.shape.Node.fillPageFields(page, i + 1, total);
            }
        }
        if (refresh && document.getViewListener() != null)
            document.getViewListener().redraw();
    }

    private final DocumentLoader document;
}
