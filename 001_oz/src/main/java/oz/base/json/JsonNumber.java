package oz.base.json;

/**
 * A JSON number, kept as the text it was written with.
 */
public class JsonNumber extends JsonValue {

    private final String text;

    public JsonNumber(String text) {
        this.text = text == null || text.length() == 0 ? "0" : text;
    }

    @Override
    public int getType() {
        return NUMBER;
    }

    @Override
    public String asString() {
        return text;
    }

    public double doubleValue() {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    @Override
    public String toJson() {
        return text;
    }
}
