package oz.base.json;

/**
 * The JSON null value.
 */
public class JsonNull extends JsonValue {

    public static final JsonNull INSTANCE = new JsonNull();

    @Override
    public int getType() {
        return NULL;
    }

    @Override
    public String asString() {
        return "";
    }

    @Override
    public String toJson() {
        return "null";
    }
}
