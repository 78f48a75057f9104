package oz.viewer.parser.input;

import java.util.LinkedHashMap;
import java.util.Map;
import oz.IntHolder;

/**
 * Parameter input to parse: "key=value" items, with the command they came from.
 */
public abstract class ParseResult {

    /**
     * The items to parse, key to value, in the order given; with a prefix set, only the items
     * whose key starts with it, the prefix removed.
     */
    public Map<String, String> getItems() {
        LinkedHashMap<String, String> all = new LinkedHashMap<String, String>();
        if (parent != null)
            all.putAll(parent.getItems());
        all.putAll(readItems());
        if (prefix == null || prefix.length() == 0)
            return all;
        LinkedHashMap<String, String> chosen = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> e : all.entrySet())
            if (e.getKey().startsWith(prefix))
                chosen.put(e.getKey().substring(prefix.length()), e.getValue());
        return chosen;
    }

    /**
     * The items this input holds itself.
     */
    protected abstract Map<String, String> readItems();

    /**
     * The value of key (under prefix, "" for none); def and found.value 0 when the items have
     * no such key, found.value 1 when they have.
     */
    public String getValue(String key, String prefix, String def, IntHolder found) {
        Map<String, String> items = getItems();
        String k = (prefix == null ? "" : prefix) + key;
        if (items.containsKey(k)) {
            if (found != null)
                found.value = 1;
            return items.get(k);
        }
        if (found != null)
            found.value = 0;
        return def;
    }

    /**
     * Only items whose key starts with prefix are taken (e.g. "child1.").
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * The command text the items came from.
     */
    public String getCommand() {
        return command;
    }

    /**
     * Splits text into items: one "key=value" item per part between separators (a line break
     * when the separator is empty); a part without "=" is a key with an empty value.
     */
    protected static Map<String, String> split(String text, String separator) {
        LinkedHashMap<String, String> items = new LinkedHashMap<String, String>();
        if (text == null)
            return items;
        String[] parts = separator == null || separator.length() == 0 ? text.split("\r?\n")
                : text.split(java.util.regex.Pattern.quote(separator), -1);
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (part.trim().length() == 0)
                continue;
            int eq = part.indexOf('=');
            if (eq < 0)
                items.put(part.trim(), "");
            else
                items.put(part.substring(0, eq).trim(), part.substring(eq + 1));
        }
        return items;
    }

    /**
     * items as a command: "key=value" items joined by "$oz$".
     */
    protected static String join(Map<String, String> items) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : items.entrySet()) {
            if (text.length() > 0)
                text.append("$oz$");
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        return text.toString();
    }

    protected ParseResult parent;
    protected String command = "";
    private String prefix = "";
}
