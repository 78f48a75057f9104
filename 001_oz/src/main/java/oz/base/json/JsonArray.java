package oz.base.json;

import java.util.ArrayList;
import java.util.List;

/**
 * A JSON array.
 */
public class JsonArray extends JsonValue {

    private final List<JsonValue> items = new ArrayList<JsonValue>();

    @Override
    public int getType() {
        return ARRAY;
    }

    public void add(JsonValue value) {
        items.add(value == null ? JsonNull.INSTANCE : value);
    }

    public JsonValue get(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public int size() {
        return items.size();
    }

    @Override
    public String toJson() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(items.get(i).toJson());
        }
        return sb.append(']').toString();
    }

    // ---- members the exporters use ----
    public int length() {
        return size();
    }

}
