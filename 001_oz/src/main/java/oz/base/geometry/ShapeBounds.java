package oz.base.geometry;

/**
 * The bounds of a shape: left, top, right, bottom.
 */
public class ShapeBounds {
    public ShapeBounds(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public double left;
    public double top;
    public double right;
    public double bottom;
}
