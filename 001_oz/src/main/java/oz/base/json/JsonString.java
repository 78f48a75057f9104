package oz.base.json;

/**
 * A JSON string.
 */
public class JsonString extends JsonValue {

    private final String value;

    public JsonString(String value) {
        this.value = value == null ? "" : value;
    }

    @Override
    public int getType() {
        return STRING;
    }

    @Override
    public String asString() {
        return value;
    }

    @Override
    public String toJson() {
        return JsonObject.quote(value);
    }
}
