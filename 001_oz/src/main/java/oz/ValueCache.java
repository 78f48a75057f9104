package oz;

import java.util.HashMap;

/**
 * Remembers an int answer per text key.
 */
public class ValueCache {
   private final HashMap<String, Integer> values = new HashMap<String, Integer>();

   public boolean containsKey(String key) {
      return values.containsKey(key);
   }

   /**
    * The value stored under key, 0 when there is none.
    */
   public int get(String key) {
      Integer value = values.get(key);
      return value == null ? 0 : value.intValue();
   }

   public void put(String key, int value) {
      values.put(key, Integer.valueOf(value));
   }
}
