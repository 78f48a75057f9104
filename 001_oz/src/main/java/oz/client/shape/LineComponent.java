package oz.client.shape;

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
    private int direction;
    private int lineEnd;
}
