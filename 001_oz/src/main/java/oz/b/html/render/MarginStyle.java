package oz.b.html.render;

import oz.Accessor;
import oz.OZ;

/**
 * The CSS margins of an element as written, one per side; "" where none is given. The margin
 * shorthand takes one to four values in the CSS order top, right, bottom, left; margin-top and
 * the other single sides replace it.
 */
public class MarginStyle {
    public String top = "";
    public String right = "";
    public String bottom = "";
    public String left = "";

    /**
     * No margins.
     */
    public MarginStyle() {
    }

    /**
     * The margins of an element's style declarations.
     */
    public MarginStyle(Accessor style) {
        if (style.containsKey("margin")) {
            String[] values = OZ.trim((String)style.get("margin")).split("\\s+");
            if (values.length > 0 && values[0].length() > 0) {
                top = values[0];
                right = values.length > 1 ? values[1] : top;
                bottom = values.length > 2 ? values[2] : top;
                left = values.length > 3 ? values[3] : right;
            }
        }
        if (style.containsKey("margin-top")) {
            top = OZ.trim((String)style.get("margin-top"));
        }
        if (style.containsKey("margin-right")) {
            right = OZ.trim((String)style.get("margin-right"));
        }
        if (style.containsKey("margin-bottom")) {
            bottom = OZ.trim((String)style.get("margin-bottom"));
        }
        if (style.containsKey("margin-left")) {
            left = OZ.trim((String)style.get("margin-left"));
        }
    }
}
