package oz.client.shape;

/**
 * A Gantt chart: a group of Gantt bars bound to a data set.
 */
public class GanttComponent extends GroupComponent {

    public GanttComponent() {
        super();
    }

    public GanttComponent(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCGanttCmd";
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public String getDataSetName() {
        return dataSetName;
    }

    public void setDataSetName(String dataSetName) {
        this.dataSetName = dataSetName;
    }

    private String dataSetName = "";

    public int getFitToRightMargin() {
        return fitToRightMargin;
    }

    public void setFitToRightMargin(int fitToRightMargin) {
        this.fitToRightMargin = fitToRightMargin;
    }

    private int fitToRightMargin;

    public String getODIName() {
        return oDIName;
    }

    public void setODIName(String oDIName) {
        this.oDIName = oDIName;
    }

    private String oDIName = "";

    public boolean isFixRowPivot() {
        return fixRowPivot;
    }

    public void setFixRowPivot(boolean fixRowPivot) {
        this.fixRowPivot = fixRowPivot;
    }

    private boolean fixRowPivot;

    public boolean isFixTitle() {
        return fixTitle;
    }

    public void setFixTitle(boolean fixTitle) {
        this.fixTitle = fixTitle;
    }

    private boolean fixTitle;
}
