package oz.util;

import java.util.ArrayList;
import oz.ObjectList;

/**
 * Splits text at a separator string.
 */
public final class StringSplitter {
    private StringSplitter() {
    }

    /**
     * The pieces of text between occurrences of separator, empty pieces included: "a,,b" split
     * at "," gives a, "", b. Null or empty text gives no pieces; an empty separator gives the
     * whole text as one piece.
     * <p>
     * With an int, the separator is that one character (e.g. 44 for ',').
     */
    public static String[] split(int separator, String text) {
        return split(String.valueOf((char) separator), text);
    }

    public static String[] split(String separator, String text) {
        if (text == null || text.length() == 0) {
            return new String[0];
        }
        if (separator == null || separator.length() == 0) {
            return new String[] {text};
        }
        ArrayList<String> pieces = new ArrayList<String>();
        int start = 0;
        int at;
        while ((at = text.indexOf(separator, start)) >= 0) {
            pieces.add(text.substring(start, at));
            start = at + separator.length();
        }
        pieces.add(text.substring(start));
        return pieces.toArray(new String[0]);
    }

    /**
     * The items of items (their text) joined with separator.
     */
    public static String join(String separator, ObjectList items) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(String.valueOf(items.get(i)));
        }
        return sb.toString();
    }

    /**
     * items joined with separator.
     */
    public static String join(String separator, String[] items) {
        return String.join(separator, items);
    }

    /**
     * Adds the parts of text between separators to parts, in order.
     */
    public static void split(String separator, String text, oz.ObjectList parts) {
        String[] items = split(separator, text);
        for (int i = 0; i < items.length; i++)
            parts.add(items[i]);
    }
}
