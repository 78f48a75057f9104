package oz.viewer.param;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Parsed parameter texts: a text of name=value entries split at a separator (e.g. "$OZ$") is
 * parsed once (parse) and its values looked up by name (OZPEvaluatorNew). A table may hold the
 * entries of several texts, each under its text.
 */
public class ParameterHashtable {
    public ParameterHashtable() {
    }

    /**
     * Parses text into its entries: pieces between separators, each name=value (the value is
     * what follows the first '='); pieces without '=' are skipped. A name given twice keeps
     * every value in order.
     */
    public void parse(String text, String separator) {
        LinkedHashMap<String, java.util.ArrayList<String>> entries = new LinkedHashMap<String, java.util.ArrayList<String>>();
        if (text != null && text.length() > 0) {
            String[] pieces = oz.util.StringSplitter.split(separator, text);
            for (int i = 0; i < pieces.length; i++) {
                int eq = pieces[i].indexOf('=');
                if (eq <= 0)
                    continue;
                String name = pieces[i].substring(0, eq).trim();
                java.util.ArrayList<String> values = entries.get(name);
                if (values == null) {
                    values = new java.util.ArrayList<String>();
                    entries.put(name, values);
                }
                values.add(pieces[i].substring(eq + 1));
            }
        }
        texts.put(text == null ? "" : text, entries);
    }

    /**
     * The values of name in text (parsed before), or null when there are none.
     */
    public java.util.List<String> getValues(String text, String name) {
        LinkedHashMap<String, java.util.ArrayList<String>> entries = texts.get(text == null ? "" : text);
        return entries == null ? null : entries.get(name);
    }

    /**
     * The names in text (parsed before), in the order they first appear; none when it was not
     * parsed.
     */
    public java.util.Set<String> getNames(String text) {
        LinkedHashMap<String, java.util.ArrayList<String>> entries = texts.get(text == null ? "" : text);
        return entries == null ? java.util.Collections.<String>emptySet() : entries.keySet();
    }

    private final HashMap<String, LinkedHashMap<String, java.util.ArrayList<String>>> texts =
            new HashMap<String, LinkedHashMap<String, java.util.ArrayList<String>>>();
}
