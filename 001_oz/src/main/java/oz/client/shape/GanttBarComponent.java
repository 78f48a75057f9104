package oz.client.shape;

import oz.ObjectList;

/**
 * One bar of a Gantt chart.
 */
public class GanttBarComponent extends ButtonElement {

    public GanttBarComponent() {
        super();
    }

    public GanttBarComponent(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCGanttBarCmd";
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public ObjectList getChildShapes() {
        return childShapes;
    }

    private ObjectList childShapes;

    public int getPlanBarBackgroundColor() {
        return planBarBackgroundColor;
    }

    public void setPlanBarBackgroundColor(int planBarBackgroundColor) {
        this.planBarBackgroundColor = planBarBackgroundColor;
    }

    private int planBarBackgroundColor;

    public int getPlanBarBorderColor() {
        return planBarBorderColor;
    }

    public void setPlanBarBorderColor(int planBarBorderColor) {
        this.planBarBorderColor = planBarBorderColor;
    }

    private int planBarBorderColor;

    public float getPlanBarPenThickness() {
        return planBarPenThickness;
    }

    public void setPlanBarPenThickness(float planBarPenThickness) {
        this.planBarPenThickness = planBarPenThickness;
    }

    private float planBarPenThickness;

    public int getResultBarBackgroundColor() {
        return resultBarBackgroundColor;
    }

    public void setResultBarBackgroundColor(int resultBarBackgroundColor) {
        this.resultBarBackgroundColor = resultBarBackgroundColor;
    }

    private int resultBarBackgroundColor;

    public int getResultBarBorderColor() {
        return resultBarBorderColor;
    }

    public void setResultBarBorderColor(int resultBarBorderColor) {
        this.resultBarBorderColor = resultBarBorderColor;
    }

    private int resultBarBorderColor;

    public float getResultBarPenThickness() {
        return resultBarPenThickness;
    }

    public void setResultBarPenThickness(float resultBarPenThickness) {
        this.resultBarPenThickness = resultBarPenThickness;
    }

    private float resultBarPenThickness;

    public void setPlanBarBorderEnabled(boolean planBarBorderEnabled) {
        this.planBarBorderEnabled = planBarBorderEnabled;
    }

    private boolean planBarBorderEnabled;

    public void setResultBarBorderEnabled(boolean resultBarBorderEnabled) {
        this.resultBarBorderEnabled = resultBarBorderEnabled;
    }

    private boolean resultBarBorderEnabled;
}
