package oz.viewer.resources;

import oz.viewer.text.Messages;

/**
 * Viewer texts by numeric id.
 */
public class StringTable {

    /**
     * The text of id (from the viewer messages); the id itself when there is none.
     */
    public static String get(int id) {
        return Messages.get(String.valueOf(id));
    }
}
