package oz.client;

import java.util.HashMap;

/**
 * Font name substitutions: a font named in a report is shown with the font mapped to it.
 */
public class FontMapper {
    public void put(String from, String to) {
        names.put(from.toLowerCase(), to);
    }

    /**
     * The font to use for name: its substitute, or name itself when it has none.
     */
    public String map(String name) {
        if (name == null) {
            return null;
        }
        String mapped = names.get(name.toLowerCase());
        return mapped == null ? name : mapped;
    }

    private final HashMap<String, String> names = new HashMap<String, String>();
}
