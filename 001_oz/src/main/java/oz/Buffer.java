package oz;

import java.util.Arrays;

/**
 * A growable list of ints.
 */
public class Buffer {
   public Buffer() {
      values = new int[8];
      size = 0;
   }

   /**
    * Appends value at the end.
    */
   public void add(int value) {
      if (size == values.length)
         values = Arrays.copyOf(values, size * 2);
      values[size++] = value;
   }

   /**
    * Puts value at index, moving the values from there one place on.
    */
   public void insert(int index, int value) {
      if (index < 0 || index > size)
         throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
      if (size == values.length)
         values = Arrays.copyOf(values, size * 2);
      System.arraycopy(values, index, values, index + 1, size - index);
      values[index] = value;
      size++;
   }

   /**
    * Replaces the value at index.
    */
   public void set(int index, int value) {
      if (index < 0 || index >= size)
         throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
      values[index] = value;
   }

   public int get(int index) {
      if (index < 0 || index >= size)
         throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
      return values[index];
   }

   public int size() {
      return size;
   }

   private int[] values;
   private int size;

    // ---- members the exporters use ----
    public void clear() {
        size = 0;
    }

}
