/*
 * A region node whose horizontal and vertical gaps, out direction and fix-position flag are read
 * and set by script commands. The values are stored as given, with no range checks, and all start
 * at zero or false.
 */
package oz.client.shape;

/**
 * A region: a report node laid out inside a rectangle of its parent.
 */
public class RegionComponent extends Node {

    public RegionComponent() {
        super();
    }

    @Override
    public String getScriptClassName() {
        // getScriptObject passes this name, so a region's script object is made from the region
        // command class rather than the generic one.
        return "OZCRegionCmd";
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public double getHorizontalGap() {
        return horizontalGap;
    }

    public void setHorizontalGap(double horizontalGap) {
        this.horizontalGap = horizontalGap;
    }

    private double horizontalGap;

    public int getOutDirection() {
        return outDirection;
    }

    public void setOutDirection(int outDirection) {
        this.outDirection = outDirection;
    }

    private int outDirection;

    public double getVerticalGap() {
        return verticalGap;
    }

    public void setVerticalGap(double verticalGap) {
        this.verticalGap = verticalGap;
    }

    private double verticalGap;

    public boolean isFixPosition() {
        return fixPosition;
    }

    public void setFixPosition(boolean fixPosition) {
        this.fixPosition = fixPosition;
    }

    private boolean fixPosition;
}
