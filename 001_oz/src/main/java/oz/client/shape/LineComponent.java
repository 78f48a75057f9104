package oz.client.shape;

import oz.client.graphics.ColorUtil;

/**
 * A line of a report template.
 */
public class LineComponent extends FilledShape {

    public LineComponent(GroupComponent owner) {
        super(owner);
    }

    /**
     * A line read from a report stream, as writeTo wrote it.
     */
    public LineComponent(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        super(owner, reader, version, lookup);
    }

    @Override
    public String getScriptClassName() {
        return "OZCLineCmd";
    }

    /**
     * The line type: 1 solid, 2 dash, 3 dot, 4 dash dot, 5 dash dot dot (Shape.parseLineType).
     */
    public int getLineType() {
        return properties.contains(2228737) ? properties.getInt(2228737) : 1;
    }

    public void setLineType(int type) {
        properties = properties.with(2228737, type);
    }

    /**
     * How the dashes of a dashed line are given: 0 by the line type, 1 by the dash length and gap.
     */
    public int getDashType() {
        return properties.getInt(1114147);
    }

    public void setDashType(int type) {
        properties = properties.with(1114147, type);
    }

    /**
     * The length of a dash in points.
     */
    public float getDashLength() {
        return properties.getFloat(1114148);
    }

    public void setDashLength(float length) {
        properties = properties.with(1114148, length);
    }

    /**
     * The gap between dashes in points.
     */
    public float getDashGap() {
        return properties.getFloat(1114149);
    }

    public void setDashGap(float gap) {
        properties = properties.with(1114149, gap);
    }

    // ---- members the exporters use ----
    public int getArrowMode() {
        return arrowMode;
    }

    /**
     * The way the line crosses its box: 1 along the top edge, 2 along the left edge, 3 from the
     * bottom left to the top right, 4 (the default) from the top left to the bottom right, which
     * is the top or left edge of a box of no height or width.
     */
    public int getDirection() {
        return direction;
    }

    public int getLineEnd() {
        return lineEnd;
    }

    /**
     * The way the line crosses its box, as ArrowShape.setDirection.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    private int arrowMode;
    private int direction = 4;
    private int lineEnd;

    /**
     * Draws the line across its box in its direction; an arrow (type 49 or 86) gets heads at the
     * ends its arrow mode names (1 the end, 2 the start, any other both), as the ODT export
     * marks them.
     */
    @Override
    public void drawShape(ColorUtil util, double ox, double oy) {
        double lineWidth = getLineWidth();
        if (lineWidth <= 0.0)
            return;
        double x1 = ox, y1 = direction == 3 ? oy + height : oy;
        double x2 = direction == 2 ? ox : ox + width, y2 = direction == 1 || direction == 3 ? oy : oy + height;
        util.drawLine(x1, y1, x2, y2, getLineColor(), lineWidth);
        int type = getShapeType();
        if (type == 49 || type == 86) {
            if (arrowMode != 2)
                drawHead(util, x1, y1, x2, y2, lineWidth);
            if (arrowMode != 1)
                drawHead(util, x2, y2, x1, y1, lineWidth);
        }
    }

    /**
     * The two strokes of an arrow head at x2, y2 of a line coming from x1, y1.
     */
    private void drawHead(ColorUtil util, double x1, double y1, double x2, double y2, double lineWidth) {
        double angle = Math.atan2(y2 - y1, x2 - x1);
        double length = Math.max(6.0, lineWidth * 3.0);
        for (double side : new double[] { -0.45, 0.45 })
            util.drawLine(x2, y2, x2 - length * Math.cos(angle + side), y2 - length * Math.sin(angle + side), getLineColor(), lineWidth);
    }
}
