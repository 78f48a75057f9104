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

   public void set(int index, Object item) {
      items.set(index, item);
   }

   /**
    * Makes the list size long: a longer list drops its last elements, a shorter one is filled
    * up with null.
    */
   public void setSize(int size) {
      while (items.size() > size)
         items.remove(items.size() - 1);
      while (items.size() < size)
         items.add(null);
   }

   /**
    * Removes every element.
    */
   public void clear() {
      items.clear();
   }

   /**
    * Same as get.
    */
   public Object elementAt(int index) {
      return items.get(index);
   }

   /**
    * Same as size.
    */
   public int getCount() {
      return items.size();
   }

   /**
    * Same as size.
    */
   public int length() {
      return items.size();
   }

   /**
    * Drops every element; the list stays usable.
    */
   public void release() {
      items.clear();
   }

   private final Class elementClass;
   private final ArrayList<Object> items;
}
