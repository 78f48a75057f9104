package oz;

import java.util.HashMap;

/**
 * A map from keys to values.
 */
public class ValueTable {
    public ValueTable() {
    }

    /**
     * Stores value under key; returns the earlier value or null.
     */
    public Object put(Object key, Object value) {
        return map.put(key, value);
    }

    /**
     * The value under key, or null.
     */
    public Object get(Object key) {
        return map.get(key);
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    private final HashMap<Object, Object> map = new HashMap<Object, Object>();
}
