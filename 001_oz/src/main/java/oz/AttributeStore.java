package oz;

import java.util.LinkedHashMap;

/**
 * The attributes of a markup element by name, in the order they were given.
 */
public class AttributeStore {
    public AttributeStore() {
        values = new LinkedHashMap<String, Object>();
    }

    public void put(String name, Object value) {
        values.put(name, value);
    }

    /**
     * The value of the attribute, or null when the element has none of that name.
     */
    public Object get(String name) {
        return values.get(name);
    }

    public boolean containsKey(String name) {
        return values.containsKey(name);
    }

    private final LinkedHashMap<String, Object> values;
}
