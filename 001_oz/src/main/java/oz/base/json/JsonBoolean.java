package oz.base.json;

/**
 * A JSON boolean.
 */
public class JsonBoolean extends JsonValue {

    private final boolean value;

    public JsonBoolean(boolean value) {
        this.value = value;
    }

    @Override
    public int getType() {
        return BOOLEAN;
    }

    public boolean getValue() {
        return value;
    }

    @Override
    public String asString() {
        return value ? "true" : "false";
    }

    @Override
    public String toJson() {
        return asString();
    }
}
