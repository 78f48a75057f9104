package oz;

import java.util.ArrayList;

/**
 * A growable list of objects of one element class, given at construction.
 */
public class ObjectList {
   public ObjectList(Class elementClass) {
      this.elementClass = elementClass;
      items = new ArrayList<Object>();
   }

   public void add(Object item) {
      items.add(item);
   }

   /**
    * Same as add.
    */
   public void append(Object item) {
      items.add(item);
   }

   /**
    * Appends every element of other, in order.
    */
   public void addAll(ObjectList other) {
      items.addAll(other.items);
   }

   public Object get(int index) {
      return items.get(index);
   }

   public int size() {
      return items.size();
   }

   /**
    * Same as size.
    */
   public int count() {
      return items.size();
   }

   private final Class elementClass;
   private final ArrayList<Object> items;
}
