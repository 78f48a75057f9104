package oz.core.eval;

import java.util.HashSet;
import java.util.Set;

import oz.client.data.DataTable;
import oz.client.shape.GroupComponent;
import oz.client.shape.Marker;
import oz.client.shape.Shape;

/**
 * Computes the aggregate functions over the rows of one source of a data table, as seen from a
 * shape: 1 sum, 2 average, 3 maximum, 4 minimum, 6 count, and the frequency of a value. A distinct
 * field counts each value of that field once; a condition field takes only the rows whose
 * condition value is true (true, a non-zero number or "true").
 */
public class Aggregator {

    public Aggregator(Marker marker, Shape shape) {
        this.marker = marker;
        this.shape = shape;
    }

    /**
     * The band or expander the aggregate is computed in.
     */
    public void setGroup(GroupComponent group) {
        this.group = group;
    }

    public GroupComponent getGroup() {
        return group;
    }

    /**
     * The aggregate function of field over the rows of source. inputType and formulaType are -1
     * for a plain data field.
     */
    public double compute(int function, DataTable table, int source, String field, int distinctField, int conditionField, boolean skipNull, int inputType, int formulaType) {
        int column = function == 6 && (field == null || field.length() == 0) ? -1 : table.getColumnIndex(table.getFieldIndex(field));
        Set<Object> seen = new HashSet<Object>();
        double sum = 0.0;
        double result = Double.NaN;
        int count = 0;
        int[] rows = rows(table, source);
        for (int row = rows[0]; row < rows[1]; row++) {
            if (!accept(table, source, row, distinctField, conditionField, seen)) {
                continue;
            }
            if (column < 0) {
                count++;
                continue;
            }
            Object value = table.getValue(source, row, column);
            if (value == null && skipNull) {
                continue;
            }
            double number = toNumber(value);
            count++;
            sum += number;
            if (Double.isNaN(result) || (function == 3 && number > result) || (function == 4 && number < result)) {
                result = number;
            }
        }
        switch (function) {
        case 1:
            return sum;
        case 2:
            return count == 0 ? 0.0 : sum / count;
        case 3:
        case 4:
            return Double.isNaN(result) ? 0.0 : result;
        case 6:
            return count;
        default:
            return 0.0;
        }
    }

    /**
     * How many rows of source hold value (compared as text) in field.
     */
    public int frequency(DataTable table, int source, String field, String value, int distinctField, int conditionField, boolean skipNull) {
        int column = table.getColumnIndex(table.getFieldIndex(field));
        Set<Object> seen = new HashSet<Object>();
        int count = 0;
        int[] rows = rows(table, source);
        for (int row = rows[0]; row < rows[1]; row++) {
            if (!accept(table, source, row, distinctField, conditionField, seen)) {
                continue;
            }
            Object cell = table.getValue(source, row, column);
            if (cell == null) {
                if (skipNull) {
                    continue;
                }
                cell = "";
            }
            if (String.valueOf(cell).equals(value)) {
                count++;
            }
        }
        return count;
    }

    /**
     * The first and end (exclusive) row of source to run over: those of the group (band) the
     * shape was laid out from over table (Node.place), else all of them.
     */
    private int[] rows(DataTable table, int source) {
        return group != null && shape.layoutData == table ? shape.layoutRows : new int[] { 0, table.getRowCount(source) };
    }

    private boolean accept(DataTable table, int source, int row, int distinctField, int conditionField, Set<Object> seen) {
        if (conditionField >= 0) {
            Object condition = table.getValue(source, row, table.getColumnIndex(conditionField));
            if (!isTrue(condition)) {
                return false;
            }
        }
        if (distinctField >= 0) {
            Object key = table.getValue(source, row, table.getColumnIndex(distinctField));
            if (!seen.add(key == null ? "" : key)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isTrue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean)value).booleanValue();
        }
        if (value instanceof Number) {
            return ((Number)value).doubleValue() != 0.0;
        }
        return value != null && "true".equalsIgnoreCase(value.toString().trim());
    }

    private static double toNumber(Object value) {
        if (value instanceof Number) {
            return ((Number)value).doubleValue();
        }
        if (value == null) {
            return 0.0;
        }
        try {
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    private final Marker marker;
    private final Shape shape;
    private GroupComponent group;
}
