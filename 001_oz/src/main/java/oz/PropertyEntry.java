package oz;

/**
 * One id and value of a property table.
 */
public class PropertyEntry {
    public PropertyEntry(int key, Object value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    private final int key;
    private final Object value;
}
