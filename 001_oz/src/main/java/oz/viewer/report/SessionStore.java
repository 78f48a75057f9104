package oz.viewer.report;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts a host sets for the viewer's session by name, such as the title and message of the
 * export progress dialog (EXPORT_PROGRESSBAR_TITLE, EXPORT_PROGRESSBAR_MESSAGE). A name that was
 * never set reads as "".
 */
public class SessionStore {

    public synchronized void put(String name, String value) {
        values.put(name, value == null ? "" : value);
    }

    public synchronized String get(String name) {
        String value = values.get(name);
        return value == null ? "" : value;
    }

    public synchronized void remove(String name) {
        values.remove(name);
    }

    private final Map<String, String> values = new HashMap<String, String>();
}
