package oz;

/**
 * An entry of a LongKeyTable: its key and value.
 */
public class TableEntry {
    TableEntry(long key, Object value) {
        this.key = key;
        this.value = value;
    }

    public long getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    private final long key;
    private final Object value;
}
