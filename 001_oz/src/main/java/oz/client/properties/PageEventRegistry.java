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

    /**
     * The removals reported so far, each as { Page, Integer index }.
     */
    public List<Object[]> getRemovedShapes() {
        return removed;
    }

    private final ReportViewer viewer;
    private final List<Object[]> removed = new ArrayList<Object[]>();
}
