package oz;

import java.util.HashMap;

/**
 * A map from int keys to int values.
 */
public class IntMap {
   private final HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();

   public boolean containsKey(int key) {
      return map.containsKey(Integer.valueOf(key));
   }

   /**
    * The value stored under key, 0 when there is none.
    */
   public int get(int key) {
      Integer value = map.get(Integer.valueOf(key));
      return value == null ? 0 : value.intValue();
   }

   public void put(int key, int value) {
      map.put(Integer.valueOf(key), Integer.valueOf(value));
   }

   public int size() {
      return map.size();
   }
}
