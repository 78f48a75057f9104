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

   /**
    * Puts item at index, moving the items from there one place on.
    */
   public void insert(int index, Object item) {
      items.add(index, item);
   }

   /**
    * Removes the item at index.
    */
   public void removeAt(int index) {
      items.remove(index);
   }

   /**
    * Sorts the items in their natural order (e.g. texts alphabetically).
    */
   @SuppressWarnings("unchecked")
   public void sort() {
      java.util.Collections.sort((java.util.List)items);
   }

   /**
    * The items in an array of the element class, so that it can be cast to, e.g., String[].
    */
   public Object[] toArray() {
      return items.toArray((Object[])java.lang.reflect.Array.newInstance(elementClass, items.size()));
   }

   /**
    * Frees the room kept for more items.
    */
   public void compact() {
      items.trimToSize();
   }

   /**
    * A list of the items of array, in order.
    */
   public static ObjectList fromArray(Object[] array) {
      ObjectList list = new ObjectList(array.getClass().getComponentType());
      for (int i = 0; i < array.length; i++)
         list.add(array[i]);
      return list;
   }

   /**
    * Appends an int (kept as an Integer).
    */
   public void addInt(int value) {
      add(Integer.valueOf(value));
   }

   /**
    * The int at index (an Integer element).
    */
   public int intAt(int index) {
      return ((Integer) get(index)).intValue();
   }
}
