package oz.viewer.params;

import oz.ObjectList;

/**
 * A list of values sent as one entry of a change set, e.g. the names of the exported files.
 */
public class ValueList {
   public ValueList() {
      values = new ObjectList(Object.class);
   }

   public void add(Object value) {
      values.add(value);
   }

   public int size() {
      return values.size();
   }

   public Object get(int index) {
      return values.get(index);
   }

   private final ObjectList values;
}
