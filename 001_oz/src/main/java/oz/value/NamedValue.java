package oz.value;

/**
 * A name and its text value.
 */
public class NamedValue {
    public NamedValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String name;
    public String value;
}
