package oz.base.json;

/**
 * Reads JSON text into JsonValue objects.
 */
public class JsonParser {

    private final String text;
    private int pos;

    public JsonParser(String text) {
        this.text = text == null ? "" : text;
    }

    /**
     * The value the text holds; null when the text is not valid JSON.
     */
    public JsonValue parse() {
        pos = 0;
        try {
            JsonValue value = readValue();
            skipSpace();
            return pos == text.length() ? value : null;
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            return null;
        }
    }

    private JsonValue readValue() {
        skipSpace();
        char c = text.charAt(pos);
        switch (c) {
        case '{':
            return readObject();
        case '[':
            return readArray();
        case '"':
            return new JsonString(readString());
        case 't':
            expect("true");
            return new JsonBoolean(true);
        case 'f':
            expect("false");
            return new JsonBoolean(false);
        case 'n':
            expect("null");
            return JsonNull.INSTANCE;
        default:
            return readNumber();
        }
    }

    private JsonObject readObject() {
        JsonObject object = new JsonObject();
        pos++;
        skipSpace();
        if (text.charAt(pos) == '}') {
            pos++;
            return object;
        }
        while (true) {
            skipSpace();
            if (text.charAt(pos) != '"') {
                throw new IllegalArgumentException("name expected");
            }
            String name = readString();
            skipSpace();
            if (text.charAt(pos++) != ':') {
                throw new IllegalArgumentException(": expected");
            }
            object.put(name, readValue());
            skipSpace();
            char c = text.charAt(pos++);
            if (c == '}') {
                return object;
            }
            if (c != ',') {
                throw new IllegalArgumentException(", expected");
            }
        }
    }

    private JsonArray readArray() {
        JsonArray array = new JsonArray();
        pos++;
        skipSpace();
        if (text.charAt(pos) == ']') {
            pos++;
            return array;
        }
        while (true) {
            array.add(readValue());
            skipSpace();
            char c = text.charAt(pos++);
            if (c == ']') {
                return array;
            }
            if (c != ',') {
                throw new IllegalArgumentException(", expected");
            }
        }
    }

    private String readString() {
        StringBuilder sb = new StringBuilder();
        pos++;
        while (true) {
            char c = text.charAt(pos++);
            if (c == '"') {
                return sb.toString();
            }
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            char e = text.charAt(pos++);
            switch (e) {
            case 'n':
                sb.append('\n');
                break;
            case 'r':
                sb.append('\r');
                break;
            case 't':
                sb.append('\t');
                break;
            case 'b':
                sb.append('\b');
                break;
            case 'f':
                sb.append('\f');
                break;
            case 'u':
                sb.append((char)Integer.parseInt(text.substring(pos, pos + 4), 16));
                pos += 4;
                break;
            default:
                sb.append(e);
            }
        }
    }

    private JsonNumber readNumber() {
        int start = pos;
        while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
            pos++;
        }
        if (pos == start) {
            throw new IllegalArgumentException("value expected");
        }
        String number = text.substring(start, pos);
        Double.parseDouble(number);
        return new JsonNumber(number);
    }

    private void expect(String word) {
        if (!text.startsWith(word, pos)) {
            throw new IllegalArgumentException(word + " expected");
        }
        pos += word.length();
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }
}
