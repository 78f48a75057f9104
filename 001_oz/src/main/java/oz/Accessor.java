package oz;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * A map from keys to values that keeps its keys in the order they were first put.
 */
public class Accessor {
   public Accessor() {
      map = new LinkedHashMap<Object, Object>();
   }

   /**
    * Stores value under key, replacing any earlier value; returns the earlier value or null.
    */
   public Object put(Object key, Object value) {
      return map.put(key, value);
   }

   /**
    * The value stored under key, or null.
    */
   public Object get(Object key) {
      return map.get(key);
   }

   public boolean containsKey(Object key) {
      return map.containsKey(key);
   }

   public Set keySet() {
      return map.keySet();
   }

   /**
    * The key-value pairs, in the order the keys were first put.
    */
   public Set entrySet() {
      return map.entrySet();
   }

   public int size() {
      return map.size();
   }

   /**
    * Removes key and its value; returns the value or null.
    */
   public Object remove(Object key) {
      return map.remove(key);
   }

   /**
    * Removes every key and value.
    */
   public void clear() {
      map.clear();
   }

   /**
    * The values, in the order of their keys.
    */
   public Collection values() {
      return map.values();
   }

   private final LinkedHashMap<Object, Object> map;
}
