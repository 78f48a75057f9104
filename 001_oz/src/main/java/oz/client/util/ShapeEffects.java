package oz.client.util;

import oz.OZ;
import oz.client.graphics.ColorUtil;
import oz.client.shape.BaseShape;

/**
 * Decorations drawn over input components in the editor: the rotation mark and the rounded
 * border of a component with rounded corners.
 */
public class ShapeEffects {
    /**
     * Draws a mark at the top right corner of shape (at ox, oy) telling that its content is
     * rotated by rotation degrees: a short line from the corner in the direction of the
     * rotation.
     */
    public static void drawRotation(BaseShape shape, ColorUtil util, double ox, double oy, double rotation, boolean selected) {
        double size = Math.min(8.0, Math.min(shape.width, shape.height) / 2.0);
        double cx = ox + shape.width - size;
        double cy = oy + size;
        double angle = Math.toRadians(rotation);
        int color = selected ? OZ.rgb(0, 120, 215) : OZ.rgb(160, 160, 160);
        util.drawLine(cx, cy, cx + Math.cos(angle) * size, cy - Math.sin(angle) * size, color, 1.0);
    }

    /**
     * Draws the frame of shape (at x, y) with corners rounded by radius, in its line colour and
     * width.
     */
    public static void drawRoundedBorder(BaseShape shape, ColorUtil util, double x, double y, double radius, boolean selected) {
        double lineWidth = shape.getLineWidth() > 0.0 ? shape.getLineWidth() : 1.0;
        util.drawRoundRect(x, y, x + shape.width, y + shape.height, radius, radius, lineWidth, shape.getLineColor(), 255);
    }
}
