package oz.client.shape;

/**
 * A drawn arrow added at run time.
 */
public class ArrowShape extends FilledShape {

    public ArrowShape(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCLineCmd";
    }

    // ---- members the exporters use ----
    public double getDashGap() {
        return dashGap;
    }

    public double getDashLength() {
        return dashLength;
    }

    public int getDirection() {
        return direction;
    }

    public void setDashGap(double dashGap) {
        this.dashGap = dashGap;
    }

    public void setDashLength(double dashLength) {
        this.dashLength = dashLength;
    }

    /**
     * The way the line crosses its box: 1 along the top edge, 2 along the left edge, 3 from the
     * bottom left to the top right, 4 from the top left to the bottom right.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    private double dashGap;
    private double dashLength;
    private int direction;
}
