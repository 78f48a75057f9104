package oz.client.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A data set a script reads through a data-set name: its fields by index, its rows per source
 * (the row set of one master row; a data set without a master has source 0 only) and a cursor per
 * source. Row and field indexes start at 0; a cursor of -1 stands before the first row.
 */
public class DataSet {

    public DataSet(String name) {
        this.name = name == null ? "" : name;
    }

    public String getName() {
        return name;
    }

    /**
     * Adds a field; its index is the number of fields before it.
     */
    public void addField(String field) {
        fields.add(field);
    }

    public int getFieldCount() {
        return fields.size();
    }

    public String getFieldName(int index) {
        return fields.get(index);
    }

    /**
     * The index of field (compared without case).
     */
    public int getFieldIndex(String field) {
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).equalsIgnoreCase(field)) {
                return i;
            }
        }
        throw new FieldNotFoundException("field not found: " + name + "." + field);
    }

    /**
     * The column of the row values that holds the field fieldIndex.
     */
    public int getColumnIndex(int fieldIndex) {
        if (fieldIndex < 0 || fieldIndex >= fields.size()) {
            throw new FieldNotFoundException("field index out of range: " + name + "[" + fieldIndex + "]");
        }
        return fieldIndex;
    }

    /**
     * Adds a row of values (one per field) to source.
     */
    public void addRow(int source, Object[] values) {
        rowsOf(source).add(values);
    }

    protected List<Object[]> rowsOf(int source) {
        List<Object[]> rows = sources.get(source);
        if (rows == null) {
            rows = new ArrayList<Object[]>();
            sources.put(source, rows);
        }
        return rows;
    }

    /**
     * The source the current record of this data set belongs to when read from source: the same
     * source, as every source keeps its own cursor.
     */
    public int getCurrentSource(int source) {
        return source;
    }

    public int getRowCount(int source) {
        return rowsOf(source).size();
    }

    /**
     * The cursor of source 0.
     */
    public int getRowIndex() {
        return getRowIndex(0);
    }

    public int getRowIndex(int source) {
        Integer row = cursors.get(source);
        return row == null ? -1 : row.intValue();
    }

    public void setRowIndex(int source, int row) {
        cursors.put(source, row);
    }

    public boolean isValidRow(int source, int row) {
        return row >= 0 && row < getRowCount(source);
    }

    /**
     * True when the cursor of source is on the last row, or the source has no rows.
     */
    public boolean isLastRow(int source) {
        return getRowIndex(source) >= getRowCount(source) - 1;
    }

    /**
     * Puts the cursor of source on row; a row outside the source raises DataSetRowException when
     * strict is set.
     */
    public void moveTo(int source, int row, boolean strict) {
        if (!isValidRow(source, row)) {
            if (strict) {
                throw new DataSetRowException("row out of range: " + name + "[" + row + "]");
            }
            return;
        }
        setRowIndex(source, row);
    }

    /**
     * Puts the cursor of source on its first row; false when the source has no rows.
     */
    public boolean moveFirst(int source) {
        if (getRowCount(source) == 0) {
            return false;
        }
        setRowIndex(source, 0);
        return true;
    }

    public void moveBeforeFirst(int source) {
        setRowIndex(source, -1);
    }

    /**
     * The value of column at row of source.
     */
    public Object getValue(int source, int row, int column) {
        if (!isValidRow(source, row)) {
            throw new DataSetRowException("row out of range: " + name + "[" + row + "]");
        }
        Object[] values = rowsOf(source).get(row);
        return column >= 0 && column < values.length ? values[column] : null;
    }

    /**
     * The value of column at the cursor of source.
     */
    public Object getValue(int source, int column) {
        return getValue(source, getRowIndex(source), column);
    }

    /**
     * True when the field at the cursor of source holds no value.
     */
    public boolean isNull(int source, int field) {
        return getValue(source, getColumnIndex(field)) == null;
    }

    protected final String name;
    protected final List<String> fields = new ArrayList<String>();
    protected final Map<Integer, List<Object[]>> sources = new HashMap<Integer, List<Object[]>>();
    private final Map<Integer, Integer> cursors = new HashMap<Integer, Integer>();
}
