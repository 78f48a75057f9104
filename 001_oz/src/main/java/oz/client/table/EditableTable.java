package oz.client.table;

import oz.client.data.DataTable;

/**
 * A data table whose first row can be changed by column.
 */
public class EditableTable extends DataTable {

    public EditableTable(String name) {
        super(name);
    }

    /**
     * Sets the value of column in the first row.
     */
    public void setValue(String value, int column) {
        while (row.size() <= column)
            row.add(null);
        row.set(column, value);
    }

    /**
     * The value of column in the first row, or null (the table has one source).
     */
    @Override
    public Object getValue(int source, int column) {
        return column < row.size() ? (String) row.get(column) : null;
    }

    private final oz.ObjectList row = new oz.ObjectList(String.class);
}
