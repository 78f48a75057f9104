package oz.client.shape;

import oz.ObjectList;
import oz.client.Rect;
import oz.client.graphics.ColorUtil;

/**
 * One bar of a Gantt chart: its plan bar over the upper half of its box, its result bar over the
 * lower half, each filled with its colour and, when its border is on, outlined with its border
 * colour and pen; its text over them. The bars' settings are kept in its property table, so
 * copies and saved pages keep them.
 */
public class GanttBarComponent extends ButtonElement {

    public GanttBarComponent() {
        super();
    }

    public GanttBarComponent(GroupComponent owner) {
        super(owner);
    }

    /**
     * A Gantt bar read from a report stream, as writeTo wrote it.
     */
    public GanttBarComponent(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        super(owner, reader, version, lookup);
    }

    @Override
    public String getScriptClassName() {
        return "OZCGanttBarCmd";
    }

    @Override
    public void drawShape(ColorUtil util, double ox, double oy) {
        drawBar(util, ox, oy, getPlanBarBackgroundColor(), properties.getBoolean(2359308), getPlanBarBorderColor(), getPlanBarPenThickness());
        drawBar(util, ox, oy + height / 2, getResultBarBackgroundColor(), properties.getBoolean(2359309), getResultBarBorderColor(),
                getResultBarPenThickness());
        Rect rect = getContentRect();
        drawText(util, ox, oy, rect.left, rect.top, rect.right, rect.bottom, false);
    }

    private void drawBar(ColorUtil util, double x, double y, int color, boolean border, int borderColor, float pen) {
        util.fillRect(x, y, width, height / 2, color);
        if (border && pen > 0) {
            util.drawOutline(x, y, width, height / 2, borderColor, pen, null);
        }
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public ObjectList getChildShapes() {
        return childShapes;
    }

    private ObjectList childShapes;

    public int getPlanBarBackgroundColor() {
        return properties.getInt(2359302);
    }

    public void setPlanBarBackgroundColor(int planBarBackgroundColor) {
        properties = properties.with(2359302, planBarBackgroundColor);
    }

    public int getPlanBarBorderColor() {
        return properties.getInt(2359303);
    }

    public void setPlanBarBorderColor(int planBarBorderColor) {
        properties = properties.with(2359303, planBarBorderColor);
    }

    public float getPlanBarPenThickness() {
        return properties.getFloat(2359304);
    }

    public void setPlanBarPenThickness(float planBarPenThickness) {
        properties = properties.with(2359304, planBarPenThickness);
    }

    public int getResultBarBackgroundColor() {
        return properties.getInt(2359305);
    }

    public void setResultBarBackgroundColor(int resultBarBackgroundColor) {
        properties = properties.with(2359305, resultBarBackgroundColor);
    }

    public int getResultBarBorderColor() {
        return properties.getInt(2359306);
    }

    public void setResultBarBorderColor(int resultBarBorderColor) {
        properties = properties.with(2359306, resultBarBorderColor);
    }

    public float getResultBarPenThickness() {
        return properties.getFloat(2359307);
    }

    public void setResultBarPenThickness(float resultBarPenThickness) {
        properties = properties.with(2359307, resultBarPenThickness);
    }

    public void setPlanBarBorderEnabled(boolean planBarBorderEnabled) {
        properties = properties.with(2359308, planBarBorderEnabled);
    }

    public void setResultBarBorderEnabled(boolean resultBarBorderEnabled) {
        properties = properties.with(2359309, resultBarBorderEnabled);
    }
}
