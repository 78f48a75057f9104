package oz.b.html.render;

/**
 * Reads the declarations of an inline CSS style one by one: "color: red; font-size: 12pt" gives
 * color / red, then font-size / 12pt. Names are lower-cased, names and values trimmed. Semicolons
 * inside quotes or parentheses do not end a declaration; declarations without a colon or a name
 * are skipped.
 */
public class StyleParser {
    private final String style;
    private int position;
    private String name;
    private String value;

    public StyleParser(String style) {
        this.style = style == null ? "" : style;
    }

    /**
     * Moves to the next declaration; false when there is none left.
     */
    public boolean next() {
        while (position < style.length()) {
            int end = endOfDeclaration(position);
            String declaration = style.substring(position, end);
            position = end + 1;
            int colon = declaration.indexOf(':');
            if (colon > 0) {
                name = declaration.substring(0, colon).trim().toLowerCase();
                value = declaration.substring(colon + 1).trim();
                if (name.length() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private int endOfDeclaration(int from) {
        char quote = 0;
        int depth = 0;
        for (int i = from; i < style.length(); i++) {
            char ch = style.charAt(i);
            if (quote != 0) {
                if (ch == quote) {
                    quote = 0;
                }
            } else if (ch == '"' || ch == '\'') {
                quote = ch;
            } else if (ch == '(') {
                depth++;
            } else if (ch == ')') {
                depth--;
            } else if (ch == ';' && depth <= 0) {
                return i;
            }
        }
        return style.length();
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
