package oz.b.html.render;

import oz.OZ;

/**
 * Reads HTML attribute and CSS values: colours, alignments, lengths and table frame and rules.
 * Lengths are in points: 1px is 0.75pt, and a number without unit counts as pixels. Size types
 * are 1 auto, 2 absolute, 3 percent. Colours are 0xRRGGBB values; -1 means none.
 */
public final class StyleValues {
    private StyleValues() {
    }

    private static final String[] COLOR_NAMES = {
        "black", "silver", "gray", "grey", "white", "maroon", "red", "purple", "fuchsia",
        "green", "lime", "olive", "yellow", "navy", "blue", "teal", "aqua", "orange"
    };
    private static final int[] COLOR_VALUES = {
        0x000000, 0xc0c0c0, 0x808080, 0x808080, 0xffffff, 0x800000, 0xff0000, 0x800080, 0xff00ff,
        0x008000, 0x00ff00, 0x808000, 0xffff00, 0x000080, 0x0000ff, 0x008080, 0x00ffff, 0xffa500
    };

    /**
     * Reads "#rrggbb", "#rgb", "rrggbb" or a colour name; anything else gives -1.
     */
    public static int parseColor(String value) {
        String color = OZ.trim(value).toLowerCase();
        int name = colorName(color);
        if (name >= 0) {
            return COLOR_VALUES[name];
        }
        String hex = color.startsWith("#") ? color.substring(1) : color;
        if (!hex.matches("[0-9a-f]{3}|[0-9a-f]{6}")) {
            return -1;
        }
        if (hex.length() == 3) {
            hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
        }
        return Integer.parseInt(hex, 16);
    }

    /**
     * True for "#" with three or six hex digits and for the colour names parseColor knows.
     */
    public static boolean isColor(String value) {
        String color = OZ.trim(value).toLowerCase();
        return color.matches("#([0-9a-f]{3}|[0-9a-f]{6})") || colorName(color) >= 0;
    }

    private static int colorName(String color) {
        for (int i = 0; i < COLOR_NAMES.length; i++) {
            if (COLOR_NAMES[i].equals(color)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * left 1, center 2, right 3, justify 4; anything else 0 (none given).
     */
    public static int parseAlign(String value) {
        String align = OZ.trim(value).toLowerCase();
        if (align.equals("left")) {
            return 1;
        } else if (align.equals("center") || align.equals("middle")) {
            return 2;
        } else if (align.equals("right")) {
            return 3;
        } else if (align.equals("justify")) {
            return 4;
        }
        return 0;
    }

    /**
     * top 1, middle 2, bottom 3, baseline 4; anything else 0 (none given).
     */
    public static int parseVerticalAlign(String value) {
        String align = OZ.trim(value).toLowerCase();
        if (align.equals("top")) {
            return 1;
        } else if (align.equals("middle") || align.equals("center")) {
            return 2;
        } else if (align.equals("bottom")) {
            return 3;
        } else if (align.equals("baseline")) {
            return 4;
        }
        return 0;
    }

    /**
     * A length in points: px times 0.75, pt, pc (12pt), in (72pt), cm, mm, em (12pt) and a bare
     * number (pixels). "10px" gives 7.5; a blank value 0. Other units keep their number.
     */
    public static double toPoints(String value) {
        String length = OZ.trim(value).toLowerCase();
        double number = OZ.parseNumber(length);
        if (length.endsWith("pt")) {
            return number;
        } else if (length.endsWith("pc")) {
            return number * 12;
        } else if (length.endsWith("in")) {
            return number * 72;
        } else if (length.endsWith("cm")) {
            return number * 72 / 2.54;
        } else if (length.endsWith("mm")) {
            return number * 72 / 25.4;
        } else if (length.endsWith("em")) {
            return number * 12;
        } else if (length.endsWith("px") || length.matches("[-+]?[0-9.]+")) {
            return number * 0.75;
        }
        return number;
    }

    /**
     * The size type of a width or height: 1 for blank or auto, 3 for a percentage, 2 for a
     * length.
     */
    public static int getUnit(String value) {
        String size = OZ.trim(value).toLowerCase();
        if (size.length() == 0 || size.equals("auto")) {
            return 1;
        } else if (size.endsWith("%")) {
            return 3;
        }
        return 2;
    }

    /**
     * The amount of a width or height of getUnit's type: points for a length, the number for a
     * percentage, 0 for auto.
     */
    public static double parseSize(String value) {
        switch (getUnit(value)) {
        case 2:
            return toPoints(value);
        case 3:
            return OZ.parseNumber(OZ.trim(value));
        default:
            return 0;
        }
    }

    /**
     * The TABLE frame attribute: void 1, above 2, below 3, hsides 4, lhs 5, rhs 6, vsides 7,
     * box 8, border 9; absent or unknown 0.
     */
    public static int parseFrame(String value) {
        return indexOf(value, "void", "above", "below", "hsides", "lhs", "rhs", "vsides", "box", "border");
    }

    /**
     * The TABLE rules attribute: none 1, groups 2, rows 3, cols 4, all 5; absent or unknown 0.
     */
    public static int parseRules(String value) {
        return indexOf(value, "none", "groups", "rows", "cols", "all");
    }

    private static int indexOf(String value, String... names) {
        String name = OZ.trim(value).toLowerCase();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i + 1;
            }
        }
        return 0;
    }
}
