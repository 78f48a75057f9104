package oz.viewer.json;

import oz.ObjectList;
import oz.viewer.params.ChangeSet;

/**
 * Argument list of an event sent to the host.
 */
public class EventPayload {

    /**
     * Adds an entry: the JSON object of values (its current state is taken). name is the
     * entry's label; an array entry has none, so it is not written.
     */
    public void add(String name, ChangeSet values) {
        entries.add(values.build());
    }

    public int size() {
        return entries.size();
    }

    /**
     * The entries as a JSON array.
     */
    public String build() {
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < entries.size(); i++) {
            if (i > 0)
                text.append(',');
            text.append((String)entries.get(i));
        }
        return text.append(']').toString();
    }

    private final ObjectList entries = new ObjectList(String.class);
}
