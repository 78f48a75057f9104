package oz;

import java.util.Iterator;

/**
 * Walks the entries of a lookup table in ascending id order.
 */
public class PropertyIterator {
    PropertyIterator(Iterator<PropertyEntry> entries) {
        this.entries = entries;
    }

    public boolean hasNext() {
        return entries.hasNext();
    }

    public PropertyEntry next() {
        return entries.next();
    }

    private final Iterator<PropertyEntry> entries;
}
