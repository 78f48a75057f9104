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

    public void setPosition(Point2 position) {
        this.position = position;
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

    private Rect bounds = new Rect();
    private int direction;
    private int orientation;
    private int paperType;
    private Point2 position;
    private boolean horizontal;
    private boolean linear;
    private boolean vertical;

    // ---- members the document loader uses

    /**
     * The paper size of the page (width x, height y) in document units.
     */
    public Point2 getPaperSize() {
        return paperSize;
    }

    public void setPaperSize(double width, double height) {
        paperSize.set(width, height);
        // the exporters read the paper size as width and height
        paperSize.width = width;
        paperSize.height = height;
    }

    /**
     * The margins of the page (left, top, right, bottom).
     */
    public Rect getMargins() {
        return margins;
    }

    /**
     * The gutter width, and the side it is on: 0 every page, 1 odd pages, 2 even pages.
     */
    public double getGutter() {
        return gutter;
    }

    public int getGutterSide() {
        return gutterSide;
    }

    public void setGutter(double gutter, int gutterSide) {
        this.gutter = gutter;
        this.gutterSide = gutterSide;
    }

    /**
     * The scale the page is drawn at; 1 when it is not scaled.
     */
    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * The size of the page's content: the paper size, or without its margins when cropMargins.
     */
    public Point2 getContentSize(boolean cropMargins) {
        if (!cropMargins)
            return new Point2(paperSize.x, paperSize.y);
        return new Point2(paperSize.x - margins.left - margins.right, paperSize.y - margins.top - margins.bottom);
    }

    private final Point2 paperSize = new Point2();
    private final Rect margins = new Rect();
    private double gutter;
    private int gutterSide;
    private double scale = 1.0;
}
