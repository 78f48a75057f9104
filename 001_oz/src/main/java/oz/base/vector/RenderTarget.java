package oz.base.vector;

import oz.client.graphics.ColorUtil;

/**
 * Where vector strokes are drawn: a drawing context with a viewport (origin x, y and scales sx,
 * sy applied to every point before it is drawn).
 */
public class RenderTarget {
    public RenderTarget(ColorUtil context, float x, float y, float sx, float sy) {
        this.context = context;
        this.x = x;
        this.y = y;
        this.sx = sx;
        this.sy = sy;
    }

    /**
     * Draws a line from x1, y1 to x2, y2 (before the viewport) with a pen of width in color.
     */
    public void drawLine(double x1, double y1, double x2, double y2, int color, double width) {
        context.drawLine(x + x1 * sx, y + y1 * sy, x + x2 * sx, y + y2 * sy, color, width);
    }

    public ColorUtil getContext() {
        return context;
    }

    private final ColorUtil context;
    private final float x;
    private final float y;
    private final float sx;
    private final float sy;
}
