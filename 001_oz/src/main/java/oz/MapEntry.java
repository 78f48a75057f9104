package oz;

/**
 * One entry of a SortedLongMap: its key, its value and the entry after it.
 */
public class MapEntry {
   MapEntry(Object key, Object value) {
      this.key = key;
      this.value = value;
   }

   public Object getKey() {
      return key;
   }

   public Object getValue() {
      return value;
   }

   final Object key;
   final Object value;
}
