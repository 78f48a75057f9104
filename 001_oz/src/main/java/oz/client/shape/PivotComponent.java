package oz.client.shape;

/**
 * A pivot (cross-tab) shape.
 */
public class PivotComponent extends ButtonElement {

    public PivotComponent() {
        super();
    }

    public PivotComponent(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCVShapeCmd";
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public int getBlankType() {
        return blankType;
    }

    public void setBlankType(int blankType) {
        this.blankType = blankType;
    }

    private int blankType;

    public int getRowIndex() {
        return rowIndex;
    }

    private int rowIndex;

    /** the row and column items of the pivot, as linked lists */
    public ItemNode rowItems;
    public ItemNode colItems;

    /**
     * The label of the column pivot at level for the current cell.
     */
    public String getColPivot(int level) {
        throw new UnsupportedOperationException("GAP: pivot engine: the column label at a level for the current cell");
    }

    /**
     * The label of the row pivot at level for the current cell.
     */
    public String getRowPivot(int level) {
        throw new UnsupportedOperationException("GAP: pivot engine: the row label at a level for the current cell");
    }

    /**
     * The summary named summary at the row and column labels given.
     */
    public double getSummary(String summary, String[] rowLabels, String[] colLabels) {
        throw new UnsupportedOperationException("GAP: pivot engine: the summary value at the given row and column labels");
    }
}
