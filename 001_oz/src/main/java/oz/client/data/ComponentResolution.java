package oz.client.data;

import java.util.ArrayList;
import java.util.List;

import oz.ObjectList;
import oz.exchange.value.DataElement;

/**
 * A data set that input components are bound to and that scripts may change: rows are added,
 * inserted, deleted and updated in source 0, and recover puts back the rows as they were first
 * loaded. Column types are java.sql.Types codes.
 */
public class ComponentResolution extends DataSet {

    public ComponentResolution(String name) {
        super(name);
    }

    /**
     * Adds a field of the given java.sql.Types type.
     */
    public void addField(String field, int type) {
        addField(field);
        types.add(type);
    }

    public int getColumnCount() {
        return getFieldCount();
    }

    /**
     * The column of field; -1 when there is none.
     */
    public int getColumnIndex(String field) {
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).equalsIgnoreCase(field)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The java.sql.Types type of column (12 VARCHAR when not given).
     */
    public int getColumnType(int column) {
        return column >= 0 && column < types.size() ? types.get(column) : 12;
    }

    /**
     * The name of the data set this one is a detail of; "" for a top-level data set.
     */
    public String getParentName() {
        return parentName;
    }

    /**
     * Appends a row of values (DataElement per column); false when values is null.
     */
    public boolean addRow(boolean notify, ObjectList values) {
        if (values == null) {
            return false;
        }
        keepOriginal();
        rowsOf(0).add(toRow(values));
        return true;
    }

    /**
     * Inserts a row of values before rowIndex (at the end when rowIndex is the row count).
     */
    public boolean insertRow(boolean notify, int rowIndex, ObjectList values) {
        if (values == null) {
            return false;
        }
        if (rowIndex < 0 || rowIndex > getRowCount(0)) {
            throw new DataSetRowException("row out of range: " + name + "[" + rowIndex + "]");
        }
        keepOriginal();
        rowsOf(0).add(rowIndex, toRow(values));
        return true;
    }

    /**
     * Deletes row rowIndex; returns the number of rows deleted.
     */
    public int deleteRow(boolean notify, int rowIndex) {
        if (!isValidRow(0, rowIndex)) {
            throw new DataSetRowException("row out of range: " + name + "[" + rowIndex + "]");
        }
        keepOriginal();
        rowsOf(0).remove(rowIndex);
        return 1;
    }

    /**
     * Sets the value of column in row rowIndex.
     */
    public boolean updateValue(boolean notify, int rowIndex, int column, DataElement value) {
        if (!isValidRow(0, rowIndex)) {
            throw new DataSetRowException("row out of range: " + name + "[" + rowIndex + "]");
        }
        if (column < 0 || column >= getColumnCount()) {
            throw new FieldNotFoundException("column out of range: " + name + "[" + column + "]");
        }
        keepOriginal();
        rowsOf(0).get(rowIndex)[column] = value == null ? null : value.getValue();
        return true;
    }

    /**
     * Puts back the rows as they were before the first change; false when nothing changed.
     */
    public boolean recover() {
        if (original == null) {
            return false;
        }
        List<Object[]> rows = rowsOf(0);
        rows.clear();
        rows.addAll(original);
        original = null;
        return true;
    }

    private void keepOriginal() {
        if (original == null) {
            original = new ArrayList<Object[]>();
            for (Object[] row : rowsOf(0)) {
                original.add(row.clone());
            }
        }
    }

    private Object[] toRow(ObjectList values) {
        Object[] row = new Object[getColumnCount()];
        for (int i = 0; i < row.length && i < values.size(); i++) {
            DataElement value = (DataElement)values.get(i);
            row[i] = value == null ? null : value.getValue();
        }
        return row;
    }

    private final List<Integer> types = new ArrayList<Integer>();
    private String parentName = "";
    private List<Object[]> original;

    /**
     * Name of column (its field).
     */
    public String getColumnName(int column) {
        return fields.get(column);
    }

    /**
     * The rows of source hold data.
     */
    public boolean hasData(int source) {
        return getRowCount(source) > 0;
    }
}
