/*
 * Stores doubles in an array whose first count slots form the list, doubling the array's length
 * when it is full.
 */
package oz;

/**
 * A growable list of doubles.
 */
public class DoubleList {
   public DoubleList() {
      values = new double[8];
   }

   public void add(double value) {
      if (count == values.length) {
         double[] grown = new double[values.length * 2];
         System.arraycopy(values, 0, grown, 0, count);
         values = grown;
      }
      values[count++] = value;
   }

   public double get(int index) {
      if (index < 0 || index >= count)
         throw new IndexOutOfBoundsException(String.valueOf(index));
      return values[index];
   }

   public int size() {
      return count;
   }

   public void clear() {
      count = 0;
   }

   /**
    * Drops the values; the list is empty afterwards.
    */
   public void release() {
      // Unlike clear, which keeps a grown array, this swaps it for a new 8-slot one, so the larger
      // array is no longer held.
      values = new double[8];
      count = 0;
   }

   private double[] values;
   private int count;
}
