package oz;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The property values of one shape, by numeric property id. A table is never changed once it is
 * built: every with... call returns a new table that holds the new value, so a shape stores the
 * result (properties = properties.with(id, value)) and a table handed out earlier keeps its
 * values. Getters of a missing id give 0, 0.0, false, "" or null.
 */
public class PropertyTable {
    public PropertyTable() {
        values = new TreeMap<Integer, Object>();
    }

    private PropertyTable(TreeMap<Integer, Object> values) {
        this.values = values;
    }

    /**
     * A table with the entries of lookup.
     */
    public PropertyTable(LookupTable lookup) {
        this();
        PropertyIterator it = lookup.entries().iterator();
        while (it.hasNext()) {
            PropertyEntry entry = it.next();
            values.put(entry.getKey(), entry.getValue());
        }
    }

    private PropertyTable copyWith(int id, Object value) {
        TreeMap<Integer, Object> copy = new TreeMap<Integer, Object>(values);
        copy.put(id, value);
        return new PropertyTable(copy);
    }

    /**
     * A table with value stored under id as an Integer.
     */
    public PropertyTable with(int id, int value) {
        return copyWith(id, Integer.valueOf(value));
    }

    /**
     * A table with value stored under id as a Boolean.
     */
    public PropertyTable with(int id, boolean value) {
        return copyWith(id, Boolean.valueOf(value));
    }

    /**
     * A table with value stored under id as a Float (single-precision properties such as margins
     * and spacings).
     */
    public PropertyTable with(int id, float value) {
        return copyWith(id, Float.valueOf(value));
    }

    /**
     * A table with value narrowed to a Float under id; withWide keeps the double.
     */
    public PropertyTable with(int id, double value) {
        return copyWith(id, Float.valueOf((float)value));
    }

    /**
     * A table with value (a String or a value object) stored under id.
     */
    public PropertyTable with(int id, Object value) {
        return copyWith(id, value);
    }

    /**
     * A table with value stored under id as a Double.
     */
    public PropertyTable withWide(int id, double value) {
        return copyWith(id, Double.valueOf(value));
    }

    /**
     * A table with value stored under id as an Integer, the form colours are kept in.
     */
    public PropertyTable withWide(int id, int value) {
        return copyWith(id, Integer.valueOf(value));
    }

    /**
     * A table without id.
     */
    public PropertyTable without(int id) {
        TreeMap<Integer, Object> copy = new TreeMap<Integer, Object>(values);
        copy.remove(id);
        return new PropertyTable(copy);
    }

    public boolean contains(int id) {
        return values.containsKey(id);
    }

    /**
     * The stored value, or null.
     */
    public Object getObject(int id) {
        return values.get(id);
    }

    /**
     * A number as int (truncated), a Boolean as 1 or 0, text read as a number; 0 otherwise.
     */
    public int getInt(int id) {
        Object value = values.get(id);
        if (value instanceof Number) {
            return ((Number)value).intValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean)value).booleanValue() ? 1 : 0;
        }
        if (value instanceof String) {
            return OZ.toInt((String)value);
        }
        return 0;
    }

    public double getDouble(int id) {
        Object value = values.get(id);
        if (value instanceof Number) {
            return ((Number)value).doubleValue();
        }
        if (value instanceof String) {
            return OZ.toDouble((String)value);
        }
        return 0.0;
    }

    public float getFloat(int id) {
        return (float)getDouble(id);
    }

    /**
     * A Boolean as stored, a number as true when not 0, text as true when it is "true" in any
     * case; false otherwise.
     */
    public boolean getBoolean(int id) {
        Object value = values.get(id);
        if (value instanceof Boolean) {
            return ((Boolean)value).booleanValue();
        }
        if (value instanceof Number) {
            return ((Number)value).intValue() != 0;
        }
        if (value instanceof String) {
            return ((String)value).equalsIgnoreCase("true");
        }
        return false;
    }

    /**
     * The stored value as text: "" for a missing id.
     */
    public String getString(int id) {
        Object value = values.get(id);
        return value == null ? "" : value.toString();
    }

    /**
     * Puts every entry of this table into lookup.
     */
    public void copyTo(LookupTable lookup) {
        for (Map.Entry<Integer, Object> entry : values.entrySet()) {
            lookup.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Ids in ascending order.
     */
    public Iterator<Integer> ids() {
        return values.keySet().iterator();
    }

    public int size() {
        return values.size();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PropertyTable && ((PropertyTable)other).values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    private final TreeMap<Integer, Object> values;
}
