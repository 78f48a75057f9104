package oz.script.core;

/**
 * A text value of the template script.
 */
public class ScriptString {

    public ScriptString(String value) {
        this.value = value == null ? "" : value;
    }

    public String value;

    @Override
    public String toString() {
        return value;
    }
}
