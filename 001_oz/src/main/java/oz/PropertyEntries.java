package oz;

import java.util.List;

/**
 * The entries of a lookup table, to walk with iterator().
 */
public class PropertyEntries {
    PropertyEntries(List<PropertyEntry> entries) {
        this.entries = entries;
    }

    public PropertyIterator iterator() {
        return new PropertyIterator(entries.iterator());
    }

    public int size() {
        return entries.size();
    }

    private final List<PropertyEntry> entries;
}
