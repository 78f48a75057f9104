package oz.config;

import java.util.Properties;
import java.io.IOException;
import java.io.StringReader;

/**
 * Process-wide viewer configuration items given as text.
 */
public class Config {

    /**
     * Takes the configuration items of text ("name=value" lines); an item replaces one of the
     * same name given before.
     */
    public static void apply(String text) {
        if (text == null || text.length() == 0)
            return;
        try {
            items.load(new StringReader(text));
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The item name, or null.
     */
    public static String get(String name) {
        return items.getProperty(name);
    }

    private static final Properties items = new Properties();
}
