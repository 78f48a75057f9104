package oz.client.shape;

import oz.client.Point2;
import oz.client.Rect;

/**
 * One frame of a page anchor (Node): the size and margins a page section is laid out in, its
 * extent, rotation, and whether it is fitted to the page.
 */
public class NodeItem {
    public Point2 getSize() {
        return size;
    }

    public void setSize(Point2 size) {
        this.size = new Point2(size);
    }

    public Rect getMargins() {
        return margins;
    }

    public void setMargins(Rect margins) {
        this.margins = new Rect(margins);
    }

    public double getExtent() {
        return extent;
    }

    public void setExtent(double extent) {
        this.extent = extent;
    }

    public boolean isFitToPage() {
        return fitToPage;
    }

    public void setFitToPage(boolean fitToPage) {
        this.fitToPage = fitToPage;
    }

    public void setFitted(boolean fitted) {
        this.fitted = fitted;
    }

    /**
     * The frame keeps its aspect ratio when fitted.
     */
    public boolean isKeepAspect() {
        return keepAspect;
    }

    /**
     * Rotation in degrees.
     */
    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * The scale the frame is shown at.
     */
    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    private double scale = 1.0;
    private Point2 size = new Point2();
    private Rect margins = new Rect();
    private double extent;
    private boolean fitToPage;
    private boolean fitted;
    private boolean keepAspect;
    private int rotation;
}
