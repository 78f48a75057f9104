package oz.client.properties;

import java.util.ArrayList;
import java.util.List;

import oz.client.shape.Page;
import oz.viewer.report.ReportViewer;

/**
 * The page events of a viewer: pages register with it, and it is told when a shape is removed from
 * a page so that the page's event handlers can be kept in step.
 */
public class PageEventRegistry {

    public PageEventRegistry(ReportViewer viewer) {
        this.viewer = viewer;
    }

    public ReportViewer getViewer() {
        return viewer;
    }


    /**
     * The shape at index was removed from page.
     */
    public void shapeRemoved(Page page, int index) {
        removed.add(new Object[] { page, Integer.valueOf(index) });
    }

    private final ReportViewer viewer;
    private final List<Object[]> removed = new ArrayList<Object[]>();

    // ---- the render state the viewer (ReportViewer) uses

    /** settings of the report being rendered */
    public oz.viewer.settings.DocSettings settings;

    /**
     * Starts a batch of changes; the pages are redrawn when the last batch ends.
     */
    public void beginUpdate() {
        updates++;
    }

    public void endUpdate() {
        if (updates > 0 && --updates == 0 && viewer != null && viewer.getCurrentView2() != null)
            viewer.getCurrentView2().refresh();
    }

    /**
     * Index of the page rendered, and of its data page.
     */
    public int getPageIndex() {
        return pageIndex;
    }

    public int getDataPageIndex() {
        return dataPageIndex;
    }

    public void setPageIndex(int pageIndex, int dataPageIndex) {
        this.pageIndex = pageIndex;
        this.dataPageIndex = dataPageIndex;
    }

    /**
     * The page at pageIndex, dataPageIndex (registered with preparePage), or null.
     */
    public Page getPage(int pageIndex, int dataPageIndex, boolean load) {
        return pages.get(pageIndex + "," + dataPageIndex);
    }

    /**
     * Registers page under its page index and the current data page index.
     */
    public void preparePage(Page page) {
        pages.put(page.getPageIndex() + "," + dataPageIndex, page);
    }

    /**
     * Size of the pages rendered, in pixels.
     */
    public oz.Dimension2D getPageSize() {
        return pageSize;
    }

    public void setPageSize(oz.Dimension2D pageSize) {
        this.pageSize = pageSize;
    }

    private int updates;
    private int pageIndex;
    private int dataPageIndex;
    private final java.util.HashMap<String, Page> pages = new java.util.HashMap<String, Page>();
    private oz.Dimension2D pageSize = new oz.Dimension2D(0, 0);

    /**
     * Forgets page (registered with preparePage) under every data page index.
     */
    public void unregister(Page page) {
        pages.values().removeIf(p -> p == page);
    }
}
