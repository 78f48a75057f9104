package oz.viewer.view;

import java.awt.Rectangle;
import javax.swing.JScrollBar;
import oz.Dimension2D;
import oz.viewer.document.DocumentLoader;

/**
 * The view state of a page view: scroll, zoom, view mode and the visible area.
 */
public class PageInput {

    /** scroll bar state: no bar, at the start, between, at the end */
    public static final int SCROLL_NONE = 0;
    public static final int SCROLL_START = 1;
    public static final int SCROLL_MIDDLE = 2;
    public static final int SCROLL_END = 3;

    /** the visible area as fractions of the page size */
    public double left;
    public double top;
    public double right;
    public double bottom;

    /** zoom in percent, view mode of the navigator, page display of the view settings */
    public double zoom;
    public int viewMode;
    public int pageDisplay;

    /** state of the scroll bars (SCROLL_ codes) */
    public int horizontalScroll;
    public int verticalScroll;

    /**
     * The view state of view now.
     */
    public static PageInput capture(PageHolder view) {
        PageInput state = new PageInput();
        Rectangle r = view.getViewport();
        Dimension2D page = view.getPageSize();
        if (page.width > 0 && page.height > 0) {
            state.left = (double)r.x / page.width;
            state.top = (double)r.y / page.height;
            state.right = Math.min(1.0, (double)(r.x + r.width) / page.width);
            state.bottom = Math.min(1.0, (double)(r.y + r.height) / page.height);
        } else {
            state.right = 1.0;
            state.bottom = 1.0;
        }
        DocumentLoader document = view.getDocument();
        if (document != null) {
            if (document.peekPendingJob() != null) {
                state.zoom = document.getZoomFactor();
                state.pageDisplay = document.peekPendingJob().getViewSettings().getPageDisplay();
            }
            if (document.getNavigator() != null)
                state.viewMode = document.getNavigator().getViewMode();
        }
        state.horizontalScroll = status(view.getHorizontalScrollBar());
        state.verticalScroll = status(view.getVerticalScrollBar());
        return state;
    }

    private static int status(JScrollBar bar) {
        if (bar == null || !bar.isVisible() || bar.getMaximum() - bar.getMinimum() <= bar.getVisibleAmount())
            return SCROLL_NONE;
        if (bar.getValue() <= bar.getMinimum())
            return SCROLL_START;
        if (bar.getValue() + bar.getVisibleAmount() >= bar.getMaximum())
            return SCROLL_END;
        return SCROLL_MIDDLE;
    }

    /**
     * The horizontal scroll state as sent to the host: "none", "left", "middle" or "right".
     */
    public String getHorizontalScrollStatus() {
        return name(horizontalScroll, "left", "right");
    }

    /**
     * The vertical scroll state as sent to the host: "none", "top", "middle" or "bottom".
     */
    public String getVerticalScrollStatus() {
        return name(verticalScroll, "top", "bottom");
    }

    private static String name(int status, String start, String end) {
        switch (status) {
        case SCROLL_START:
            return start;
        case SCROLL_MIDDLE:
            return "middle";
        case SCROLL_END:
            return end;
        default:
            return "none";
        }
    }
}
