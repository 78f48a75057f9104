package oz.client.shape;

import oz.base.vector.RenderTarget;
import oz.base.vector.VectorAttributes;
import oz.base.vector.VectorSink;

/**
 * Draws the strokes of a vector (signature) image into the box x, y, width, height of a render
 * target, with a pen of thickness penScale in color. Points are fractions of the box. An image
 * whose attributes keep an aspect ratio is drawn at that ratio, centred in the box.
 */
public class VectorPainter implements VectorSink {
    public VectorPainter(VectorAttributes attributes, RenderTarget target, float x, float y, float width, float height, float penScale, int color) {
        this.target = target;
        this.penScale = penScale;
        this.color = color;
        float ratio = attributes == null ? 0.0f : attributes.getAspectRatio();
        if (ratio > 0.0f && height > 0.0f) {
            if (width > ratio * height) {
                x += (width - ratio * height) / 2.0f;
                width = ratio * height;
            } else {
                y += (height - width / ratio) / 2.0f;
                height = width / ratio;
            }
        }
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Starts drawing; the flag is not used.
     */
    public void begin(boolean flag) {
        started = false;
    }

    public void end() {
        started = false;
    }

    public void moveTo(float px, float py) {
        lastX = x + px * width;
        lastY = y + py * height;
        started = true;
    }

    public void lineTo(float px, float py) {
        double nx = x + px * width;
        double ny = y + py * height;
        if (started) {
            target.drawLine(lastX, lastY, nx, ny, color, penScale);
        }
        lastX = nx;
        lastY = ny;
        started = true;
    }

    private final RenderTarget target;
    private final float penScale;
    private final int color;
    private final float x;
    private final float y;
    private final float width;
    private final float height;
    private double lastX;
    private double lastY;
    private boolean started;

    /**
     * Draws the strokes smoothed (antialiased) or not.
     */
    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }

    private boolean antialiasing = true;
}
