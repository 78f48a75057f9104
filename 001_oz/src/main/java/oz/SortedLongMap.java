package oz;

import java.util.Map;
import java.util.TreeMap;

/**
 * A map walked in ascending key order; keys are compared by their natural order (numbers,
 * strings).
 */
public class SortedLongMap {
   public SortedLongMap() {
      entries = new TreeMap<Object, MapEntry>();
   }

   /**
    * Stores value under key, replacing an earlier value.
    */
   public void put(Object key, Object value) {
      entries.put(key, new MapEntry(key, value));
   }

   /**
    * The entry with the smallest key, or null when the map is empty.
    */
   public MapEntry first() {
      Map.Entry<Object, MapEntry> e = entries.firstEntry();
      return e == null ? null : e.getValue();
   }

   /**
    * The entry after entry in key order, or null after the last.
    */
   public MapEntry next(MapEntry entry) {
      Map.Entry<Object, MapEntry> e = entries.higherEntry(entry.key);
      return e == null ? null : e.getValue();
   }

   private final TreeMap<Object, MapEntry> entries;
}
