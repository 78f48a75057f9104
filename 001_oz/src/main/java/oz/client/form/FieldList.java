package oz.client.form;

import oz.ObjectList;

/**
 * The fields of a form: names and values by position.
 */
public class FieldList {

    /**
     * Adds a field with its value.
     */
    public void add(String name, String value) {
        names.add(name);
        values.add(value);
    }

    public int size() {
        return names.size();
    }

    public String getName(int index) {
        return (String) names.get(index);
    }

    public String getValue(int index) {
        return (String) values.get(index);
    }

    public void setValue(String value, int index) {
        values.set(index, value);
    }

    private final ObjectList names = new ObjectList(String.class);
    private final ObjectList values = new ObjectList(String.class);
}
