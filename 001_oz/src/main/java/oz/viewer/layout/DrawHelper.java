package oz.viewer.layout;

import oz.client.shape.Page;
import oz.viewer.data.DataSource;
import oz.viewer.document.DocumentLoader;
import oz.viewer.options.Overlay;
import oz.viewer.view.PageHolder;

/**
 * Moves a report's view between its pages.
 */
public class DrawHelper {

    public DrawHelper(DocumentLoader document, DataSource pages) {
        this.document = document;
        this.pages = pages;
    }

    /**
     * The pages walked.
     */
    public DataSource getDataSource() {
        return pages;
    }

    /**
     * The view the pages are shown in.
     */
    public PageHolder getHolder() {
        return document == null ? null : document.getViewListener();
    }

    /**
     * Shows page number (counted from 1): it becomes current, the view places its pages again
     * and scrolls to it. scroll moves the view to the page's top; notify tells the overlay;
     * keepZoom is passed on by callers that must not change the zoom (the zoom is never changed
     * here).
     */
    public void goTo(int number, boolean scroll, boolean notify, boolean keepZoom) {
        if (pages == null)
            return;
        pages.setCurrentIndex(number - 1);
        PageHolder holder = getHolder();
        if (holder != null) {
            holder.relayout();
            if (scroll)
                holder.getVerticalScrollBar().setValue(pages.getOffset(pages.getCurrentIndex()));
            holder.refresh();
        }
        if (notify && overlay != null)
            overlay.repaint();
    }

    public void goToFirst(boolean scroll) {
        goTo(1, scroll, true, false);
    }

    public void goToNext(boolean scroll) {
        if (pages != null)
            goTo(pages.getCurrentIndex() + 2, scroll, true, false);
    }

    /**
     * The page at the vertical position of the drawing, made current.
     */
    public Page locatePage(int position, boolean scroll, boolean notify, boolean keepZoom) {
        if (pages == null)
            return null;
        Page page = pages.getPageAt(0, position);
        for (int row = 0; row < pages.getRowCount(); row++)
            for (int column = 0; column < pages.getColumnCount(row); column++)
                if (pages.getPage(row, column) == page)
                    pages.setCurrent(row, column);
        PageHolder holder = getHolder();
        if (scroll && holder != null)
            holder.getVerticalScrollBar().setValue(position);
        if (notify && overlay != null)
            overlay.repaint();
        return page;
    }

    /**
     * The overlay panel that follows the pages shown, or null.
     */
    public void setOverlay(Overlay overlay) {
        this.overlay = overlay;
    }

    /**
     * Shows or hides the overlay.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (overlay != null)
            overlay.setVisible(visible);
    }

    public boolean isVisible() {
        return visible;
    }

    private final DocumentLoader document;
    private final DataSource pages;
    private Overlay overlay;
    private boolean visible = true;

    /**
     * Number of the current page, counted from 1 (0 without pages).
     */
    public int getPageNumber() {
        return pages == null ? 0 : pages.getCurrentIndex() + 1;
    }

    /**
     * Vertical position of the current page in the drawing.
     */
    public int getTop() {
        return pages == null ? 0 : pages.getOffset(pages.getCurrentIndex());
    }

    /**
     * Scroll position of the view.
     */
    public int getX() {
        PageHolder holder = getHolder();
        return holder == null ? 0 : holder.getViewport().x;
    }

    public int getY() {
        PageHolder holder = getHolder();
        return holder == null ? 0 : holder.getViewport().y;
    }

    /**
     * The page at the drawing position (x, y).
     */
    public Page getPageAt(int x, int y) {
        return pages == null ? null : pages.getPageAt(x, y);
    }

    /**
     * Scrolls the view so that y (a position in the view's page run) is at its top; extent is the
     * height that should be visible below it; notify tells the overlay.
     */
    public void scrollTo(double y, double extent, boolean notify) {
        PageHolder holder = getHolder();
        if (holder != null && holder.getVerticalScrollBar() != null) {
            holder.getVerticalScrollBar().setValue((int)Math.round(y));
        }
        if (notify && overlay != null)
            overlay.repaint();
    }
}
