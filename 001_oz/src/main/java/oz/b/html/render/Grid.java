package oz.b.html.render;

/**
 * A rows x columns table of objects; slots start empty (null).
 */
public class Grid {
    private Object[][] slots = new Object[0][0];
    private int rowCount;
    private int columnCount;

    /**
     * Makes the grid rows x columns with every slot empty.
     */
    public void resize(int rows, int columns) {
        rowCount = rows;
        columnCount = columns;
        slots = new Object[rows][columns];
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public Object get(int row, int column) {
        return slots[row][column];
    }

    public void set(int row, int column, Object value) {
        slots[row][column] = value;
    }

    /**
     * Sets the rows x columns block from row, column to value; the part past the grid's edge is
     * left out.
     */
    public void fill(int row, int column, int rows, int columns, Object value) {
        int lastRow = Math.min(row + rows, rowCount);
        int lastColumn = Math.min(column + columns, columnCount);
        for (int r = row; r < lastRow; r++) {
            for (int c = column; c < lastColumn; c++) {
                slots[r][c] = value;
            }
        }
    }
}
