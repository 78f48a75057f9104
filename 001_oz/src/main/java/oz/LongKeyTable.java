package oz;

import java.util.Map;
import java.util.TreeMap;

/**
 * A map from long keys to values, walked in key order: firstEntry, then nextEntry until null.
 */
public class LongKeyTable {
    public LongKeyTable() {
    }

    public boolean containsKey(long key) {
        return map.containsKey(key);
    }

    /**
     * The value under key, or null.
     */
    public Object get(long key) {
        return map.get(key);
    }

    public void put(long key, Object value) {
        map.put(key, value);
    }

    /**
     * The entry of the smallest key, or null when empty.
     */
    public TableEntry firstEntry() {
        return entry(map.firstEntry());
    }

    /**
     * The entry of the next larger key after entry's, or null.
     */
    public TableEntry nextEntry(TableEntry entry) {
        return entry(map.higherEntry(entry.getKey()));
    }

    private static TableEntry entry(Map.Entry<Long, Object> e) {
        return e == null ? null : new TableEntry(e.getKey(), e.getValue());
    }

    private final TreeMap<Long, Object> map = new TreeMap<Long, Object>();
}
