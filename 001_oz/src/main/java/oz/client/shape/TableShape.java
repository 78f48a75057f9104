package oz.client.shape;

/**
 * A table label: a label laid out as a cell of a table.
 */
public class TableShape extends ButtonElement {

    public TableShape() {
        super();
    }

    public TableShape(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCTableLabelCmd";
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public int getLeftGroupingCount() {
        return leftGroupingCount;
    }

    public void setLeftGroupingCount(int leftGroupingCount) {
        this.leftGroupingCount = leftGroupingCount;
    }

    private int leftGroupingCount;

    public int getRightGroupingCount() {
        return rightGroupingCount;
    }

    public void setRightGroupingCount(int rightGroupingCount) {
        this.rightGroupingCount = rightGroupingCount;
    }

    private int rightGroupingCount;

    public boolean isAutoSplit() {
        return autoSplit;
    }

    public void setAutoSplit(boolean autoSplit) {
        this.autoSplit = autoSplit;
    }

    private boolean autoSplit;

    public boolean isGrouping() {
        return grouping;
    }

    public void setGrouping(boolean grouping) {
        this.grouping = grouping;
    }

    private boolean grouping;

    // ---- members the exporters use ----
    public void prepareLayout() {
        throw new UnsupportedOperationException("GAP: table layout engine: work out the table's rows, columns and cell spans (columnCount, rowCount, cellInfos) from its cells before an export builds the grid");
    }

    public int columnCount;
    public int rowCount;

    /**
     * The span of each cell shape that spans several grid slots, by cell shape.
     */
    public final java.util.Map<Shape, CellInfo> cellInfos = new java.util.HashMap<Shape, CellInfo>();
}
