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
   public void push(int value) {
      if (size == values.length)
         values = Arrays.copyOf(values, size * 2);
      values[size++] = value;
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
}
