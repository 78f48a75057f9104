package oz.export.dataset.model;

import oz.client.data.DataTable;

/**
 * A data set of a report as listed in the data-set description: its table, its parent and
 * whether it has children.
 */
public class ExportDataSet {

    /**
     * The data set of table; hasChildren tells whether other sets are its children; parent is
     * the set it belongs to (null: its table's master decides); name replaces the table's name
     * (null: the table's name).
     */
    public ExportDataSet(DataTable table, boolean hasChildren, ExportDataSet parent, String name) {
        this.table = table;
        this.hasChildren = hasChildren;
        this.parent = parent;
        this.name = name;
    }

    public DataTable getDataTable() {
        return table;
    }

    public String getName() {
        if (name != null)
            return name;
        return table == null ? "" : table.getName();
    }

    /**
     * Name of the parent data set: the given parent, else the master table of the table; "" for
     * a root set.
     */
    public String getParentName() {
        if (parent != null)
            return parent.getName();
        if (table == null || table.getMaster() == null)
            return "";
        return table.getMaster().getName();
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    /**
     * Sets where the set is read from: row and column of its table.
     */
    public void moveTo(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    private final DataTable table;
    private boolean hasChildren;
    private final ExportDataSet parent;
    private final String name;
    private int row;
    private int column;
}
