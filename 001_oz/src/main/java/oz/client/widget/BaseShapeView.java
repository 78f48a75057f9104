package oz.client.widget;

import javax.swing.JComponent;

import oz.client.shape.Page;
import oz.client.shape.Shape;

/**
 * The view of one shape on a shown page: the shape, the page it is on, and its bounds in page
 * coordinates. Subclasses build the Swing widget the user edits the shape with.
 */
public abstract class BaseShapeView {
    public BaseShapeView(Page page, Shape shape, int defaultBackgroundColor, boolean useDefaultBackgroundColor) {
        this.page = page;
        this.shape = shape;
        this.defaultBackgroundColor = defaultBackgroundColor;
        this.useDefaultBackgroundColor = useDefaultBackgroundColor;
    }

    /**
     * Drops the view's widget; it is built again when needed.
     */
    public abstract void reset();

    /**
     * True when object is the view's widget.
     */
    public abstract boolean containsComponent(JComponent object);

    /**
     * Gives the view's widget the keyboard focus.
     */
    public abstract void requestFocus();

    /**
     * The left edge of the shape on the page.
     */
    public double getLeft() {
        return shape.x;
    }

    public double getTop() {
        return shape.y;
    }

    public double getWidth() {
        return shape.width;
    }

    public double getHeight() {
        return shape.height;
    }

    public Shape getShape() {
        return shape;
    }

    public Page getPage() {
        return page;
    }

    protected final Page page;
    protected final Shape shape;
    private final int defaultBackgroundColor;
    private final boolean useDefaultBackgroundColor;
}
