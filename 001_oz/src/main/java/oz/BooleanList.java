/*
 * Stores booleans in an array whose first size slots form the list; add grows the array, get and
 * set reject indexes outside the list, and clear only resets the count.
 */
package oz;

import java.util.Arrays;

/**
 * A growable list of booleans.
 */
public class BooleanList {
    public BooleanList() {
    }

    public void add(boolean value) {
        if (size == values.length)
            values = Arrays.copyOf(values, Math.max(8, size * 2));
        values[size++] = value;
    }

    public boolean get(int index) {
        if (index < 0 || index >= size)
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        return values[index];
    }

    public void set(int index, boolean value) {
        if (index < 0 || index >= size)
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        values[index] = value;
    }

    public int size() {
        return size;
    }

    public void clear() {
        size = 0;
    }

    private boolean[] values = new boolean[8];
    private int size;

    // ---- members the exporters use ----
    public void ensureSize(int value) {
        if (values.length < value)
            values = Arrays.copyOf(values, value);
        if (size < value) {
            // The array may still hold old values past size after clear, so newly counted slots
            // are set to false; after clear, ensureSize(3) gives three false values.
            Arrays.fill(values, size, value, false);
            size = value;
        }
    }

    public void setSize(int value) {
        this.size = value;
    }

}
