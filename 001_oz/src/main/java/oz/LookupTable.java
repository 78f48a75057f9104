package oz;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * A changeable map from property id to value: the snapshot of a shape's properties, and the
 * shared table that shape streams written "with context" keep their properties in.
 */
public class LookupTable {
    public LookupTable() {
        values = new TreeMap<Integer, Object>();
    }

    /**
     * Stores value under id, replacing an earlier value.
     */
    public void put(int id, Object value) {
        values.put(id, value);
    }

    /**
     * The value under id, or null.
     */
    public Object get(int id) {
        return values.get(id);
    }

    public boolean contains(int id) {
        return values.containsKey(id);
    }

    public void remove(int id) {
        values.remove(id);
    }

    public int size() {
        return values.size();
    }

    public void clear() {
        values.clear();
    }

    /**
     * The entries in ascending id order, as they are at this call.
     */
    public PropertyEntries entries() {
        ArrayList<PropertyEntry> list = new ArrayList<PropertyEntry>();
        for (Map.Entry<Integer, Object> entry : values.entrySet()) {
            list.add(new PropertyEntry(entry.getKey(), entry.getValue()));
        }
        return new PropertyEntries(list);
    }

    private final TreeMap<Integer, Object> values;

    /**
     * The ids, in ascending order, as they are at this call.
     */
    public Keys keys() {
        return new Keys(new ArrayList<Integer>(values.keySet()));
    }

    /**
     * The ids of a table, walked with iterator.
     */
    public static class Keys {
        Keys(ArrayList<Integer> ids) {
            this.ids = ids;
        }

        public IntIterator iterator() {
            return new IntIterator() {
                public boolean hasNext() {
                    return next < ids.size();
                }

                public int nextKey() {
                    return ids.get(next++).intValue();
                }

                private int next;
            };
        }

        private final ArrayList<Integer> ids;
    }
}
