package oz.client.attr;

import java.util.TreeMap;

/**
 * Attribute values of a shape by attribute id.
 */
public class AttributeSet {

    /**
     * Sets attribute id to value.
     */
    public void set(String value, int id) {
        values.put(Integer.valueOf(id), value);
    }

    /**
     * The value of attribute id, or null.
     */
    public String get(int id) {
        return values.get(Integer.valueOf(id));
    }

    private final TreeMap<Integer, String> values = new TreeMap<Integer, String>();
}
