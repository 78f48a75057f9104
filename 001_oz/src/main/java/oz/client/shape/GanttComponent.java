package oz.client.shape;

import oz.client.graphics.ColorUtil;

/**
 * A Gantt chart: a group of Gantt bars bound to a data set, drawn as its shapes (the bars) at
 * their places in its box. Its settings are kept in its property table, so copies and saved
 * pages keep them.
 */
public class GanttComponent extends GroupComponent {

    public GanttComponent() {
        super();
    }

    public GanttComponent(GroupComponent owner) {
        super(owner);
    }

    /**
     * A Gantt chart read from a report stream, as writeTo wrote it.
     */
    public GanttComponent(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        super(owner, reader, version, lookup);
    }

    @Override
    public String getScriptClassName() {
        return "OZCGanttCmd";
    }

    @Override
    public void drawShape(ColorUtil util, double ox, double oy) {
        for (int i = 0; i < getShapeCount(); i++) {
            Shape shape = getShape(i);
            if (shape.isVisible()) {
                shape.drawShape(util, ox + shape.getX(), oy + shape.getY());
            }
        }
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public String getDataSetName() {
        return properties.getString(2359297);
    }

    public void setDataSetName(String dataSetName) {
        properties = properties.with(2359297, (Object)dataSetName);
    }

    public int getFitToRightMargin() {
        return properties.getInt(2359298);
    }

    public void setFitToRightMargin(int fitToRightMargin) {
        properties = properties.with(2359298, fitToRightMargin);
    }

    public String getODIName() {
        return properties.getString(2359299);
    }

    public void setODIName(String oDIName) {
        properties = properties.with(2359299, (Object)oDIName);
    }

    public boolean isFixRowPivot() {
        return properties.getBoolean(2359300);
    }

    public void setFixRowPivot(boolean fixRowPivot) {
        properties = properties.with(2359300, fixRowPivot);
    }

    public boolean isFixTitle() {
        return properties.getBoolean(2359301);
    }

    public void setFixTitle(boolean fixTitle) {
        properties = properties.with(2359301, fixTitle);
    }
}
