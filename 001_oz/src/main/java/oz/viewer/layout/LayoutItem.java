package oz.viewer.layout;

import oz.client.Point2;
import oz.client.Rect;

/**
 * One laid-out item (page) of a report with its place in the view.
 */
public class LayoutItem {
    /**
     * The page's size: width and height of a rectangle at 0, 0.
     */
    public Rect getSize() {
        return size;
    }

    /**
     * Where the page's content starts on the output page.
     */
    public Point2 getOffset() {
        return offset;
    }

    /**
     * Index of the report layer (background) the page is drawn on.
     */
    public int getLayerIndex() {
        return layerIndex;
    }

    private final Rect size = new Rect();

    private final Point2 offset = new Point2();

    private int layerIndex;

    /**
     * The freeze pane (left, top, right, bottom) a page takes when it has none of its own.
     */
    public Rect defaultFreezePane = new Rect();

    // ---- members the exporters use ----
    public Rect getBounds() {
        return bounds;
    }

    public int getDirection() {
        return direction;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getPaperType() {
        return paperType;
    }

    public Point2 getPosition() {
        return position;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public boolean isLinear() {
        return linear;
    }

    public boolean isVertical() {
        return vertical;
    }

    private Rect bounds;
    private int direction;
    private int orientation;
    private int paperType;
    private Point2 position;
    private boolean horizontal;
    private boolean linear;
    private boolean vertical;
}
