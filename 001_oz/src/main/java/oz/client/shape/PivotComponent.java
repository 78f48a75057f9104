package oz.client.shape;

import oz.IntHolder;
import oz.client.data.DataTable;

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
     * The label of the column pivot at level for the current cell: the value, in the pivot's
     * current data row, of the field of column item level (1 for the first item); "" when there
     * is no such item or row.
     */
    public String getColPivot(int level) {
        return labelAt(colItems, level);
    }

    /**
     * The label of the row pivot at level for the current cell: the value, in the pivot's
     * current data row, of the field of row item level (1 for the first item); "" when there is
     * no such item or row.
     */
    public String getRowPivot(int level) {
        return labelAt(rowItems, level);
    }

    /**
     * The summary named summary at the row and column labels given: over the data rows whose row
     * item fields (level 1 first) hold rowLabels and whose column item fields hold colLabels, the
     * Sum, Max, Min or Avg of the pivot's field (another name: the pivot's summary type,
     * SetPivotSummaryType, Default being Sum); values that are no number are left out, no row
     * gives 0. -1 when the labels name more levels than the pivot has.
     */
    public double getSummary(String summary, String[] rowLabels, String[] colLabels) {
        DataTable data = pivotData();
        if (data == null || getFieldName().length() == 0) {
            return 0;
        }
        int[] rowColumns = columns(data, rowItems, rowLabels.length);
        int[] colColumns = columns(data, colItems, colLabels.length);
        if (rowColumns == null || colColumns == null) {
            return -1;
        }
        int column = data.getColumnIndex(data.getFieldIndex(getFieldName()));
        int type = summary.equals("Sum") ? 1 : summary.equals("Max") ? 2 : summary.equals("Min") ? 3
                : summary.equals("Avg") ? 4 : getSummaryType();
        double result = type == 2 ? Double.NEGATIVE_INFINITY : type == 3 ? Double.POSITIVE_INFINITY : 0.0;
        int count = 0;
        for (int row = 0; row < data.getRowCount(0); row++) {
            if (!matches(data, row, rowColumns, rowLabels) || !matches(data, row, colColumns, colLabels)) {
                continue;
            }
            double value;
            try {
                value = Double.parseDouble(String.valueOf(data.getValue(0, row, column)).trim());
            } catch (NumberFormatException e) {
                continue;
            }
            count++;
            result = type == 2 ? Math.max(result, value) : type == 3 ? Math.min(result, value) : result + value;
        }
        if (count == 0) {
            return 0;
        }
        return type == 4 ? result / count : result;
    }

    /**
     * The data the pivot sums up: its own data set, else the data of the band it lies in; null
     * when it has none.
     */
    private DataTable pivotData() {
        if (getDataSetName().length() != 0 && marker != null) {
            return (DataTable)marker.findDataSet(getOdiName(), getDataSetName());
        }
        return resolveTable(new IntHolder(0));
    }

    /** the field of item level (1 for the first) of items, or null */
    private static String fieldAt(ItemNode items, int level) {
        int i = 1;
        for (ItemNode node = items; node != null; node = node.next(), i++) {
            if (i == level) {
                return node.getItem() == null ? null : node.getItem().getFieldName();
            }
        }
        return null;
    }

    private String labelAt(ItemNode items, int level) {
        String field = fieldAt(items, level);
        DataTable data = pivotData();
        if (field == null || field.length() == 0 || data == null || !data.isValidRow(0, rowIndex)) {
            return "";
        }
        Object value = data.getValue(0, rowIndex, data.getColumnIndex(data.getFieldIndex(field)));
        return value == null ? "" : value.toString();
    }

    /** the data columns of the first count items, or null when there are fewer items with a field */
    private static int[] columns(DataTable data, ItemNode items, int count) {
        int[] columns = new int[count];
        for (int i = 0; i < count; i++) {
            String field = fieldAt(items, i + 1);
            if (field == null || field.length() == 0) {
                return null;
            }
            columns[i] = data.getColumnIndex(data.getFieldIndex(field));
        }
        return columns;
    }

    private static boolean matches(DataTable data, int row, int[] columns, String[] labels) {
        for (int i = 0; i < columns.length; i++) {
            if (!labels[i].equals(String.valueOf(data.getValue(0, row, columns[i])))) {
                return false;
            }
        }
        return true;
    }
}
