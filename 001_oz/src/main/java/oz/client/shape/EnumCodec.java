package oz.client.shape;

/**
 * Names and codes of the enumerated properties.
 */
public class EnumCodec {

    /**
     * The code of name in table (names compared without case), or missing when name is not
     * there.
     */
    private static int parse(String[] names, int[] codes, String name, int missing) {
        if (name == null) {
            return missing;
        }
        String n = name.trim();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(n)) {
                return codes[i];
            }
        }
        return missing;
    }

    /**
     * The name of code in table, or "" when code is not there.
     */
    private static String name(String[] names, int[] codes, Integer code) {
        if (code == null) {
            return "";
        }
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == code) {
                return names[i];
            }
        }
        return "";
    }

    // Gradient type: a start position (Direct 0, FromEdge 4, Reverse 65536, FromCenter 65540)
    // plus a direction (Vertical 1, Horizontal 2, BackSlash 3, Slash 4); type 0 draws as
    // FromEdge Horizontal.
    private static final String[] GRADIENT_NAMES = { "DirectVertical", "DirectHorizontal", "DirectBackSlash", "DirectSlash",
            "FromEdgeVertical", "FromEdgeHorizontal", "FromEdgeBackSlash", "FromEdgeSlash",
            "ReverseVertical", "ReverseHorizontal", "ReverseBackSlash", "ReverseSlash",
            "FromCenterVertical", "FromCenterHorizontal", "FromCenterBackSlash", "FromCenterSlash" };

    private static final int[] GRADIENT_CODES = { 1, 2, 3, 4, 5, 6, 7, 8, 65537, 65538, 65539, 65540, 65541, 65542, 65543, 65544 };

    /**
     * The gradient type of name (start position and direction, e.g. "FromEdgeVertical"); -1 for
     * an unknown name.
     */
    public static int parseGradientType(String name) {
        return parse(GRADIENT_NAMES, GRADIENT_CODES, name, -1);
    }

    public static String gradientTypeName(Integer code) {
        return code != null && code == 0 ? "FromEdgeHorizontal" : name(GRADIENT_NAMES, GRADIENT_CODES, code);
    }

    // Text effect: 1 none, 2 shadow, 3 outline, 4 emboss, 5 engrave.
    private static final String[] EFFECT_NAMES = { "None", "Shadow", "Outline", "Emboss", "Engrave" };

    private static final int[] EFFECT_CODES = { 1, 2, 3, 4, 5 };

    /**
     * The text effect of name; 0 for an unknown name.
     */
    public static int parseEffect(String name) {
        return parse(EFFECT_NAMES, EFFECT_CODES, name, 0);
    }

    public static String effectName(Integer code) {
        return name(EFFECT_NAMES, EFFECT_CODES, code);
    }

    // Horizontal text alignment: 0 centre, 1 left, 2 right, 3 distributed over the character
    // gaps, 4 justified.
    private static final String[] HALIGN_NAMES = { "Center", "Left", "Right", "Distributed", "Justify" };

    private static final int[] HALIGN_CODES = { 0, 1, 2, 3, 4 };

    /**
     * The horizontal text alignment of name; -1 for an unknown name.
     */
    public static int parseHAlign(String name) {
        return parse(HALIGN_NAMES, HALIGN_CODES, name, -1);
    }

    public static String hAlignName(Integer code) {
        return name(HALIGN_NAMES, HALIGN_CODES, code);
    }

    // Vertical text alignment: 0 centre, 1 top, 2 bottom.
    private static final String[] VALIGN_NAMES = { "Center", "Top", "Bottom" };

    private static final int[] VALIGN_CODES = { 0, 1, 2 };

    /**
     * The vertical text alignment of name; -1 for an unknown name.
     */
    public static int parseVAlign(String name) {
        return parse(VALIGN_NAMES, VALIGN_CODES, name, -1);
    }

    public static String vAlignName(Integer code) {
        return name(VALIGN_NAMES, VALIGN_CODES, code);
    }

    // Text stretch: 1 none, 2 shrink to fit, 3 grow to fit, 4 fit both ways.
    private static final String[] STRETCH_NAMES = { "None", "Shrink", "Grow", "Fit" };

    private static final int[] STRETCH_CODES = { 1, 2, 3, 4 };

    /**
     * The text stretch of name; 0 for an unknown name.
     */
    public static int parseTextStretch(String name) {
        return parse(STRETCH_NAMES, STRETCH_CODES, name, 0);
    }

    public static String textStretchName(Integer code) {
        return name(STRETCH_NAMES, STRETCH_CODES, code);
    }

    // QR code error correction level: L 0, M 1, Q 2, H 3.
    private static final String[] QRECC_NAMES = { "L", "M", "Q", "H" };

    private static final int[] QRECC_CODES = { 0, 1, 2, 3 };

    /**
     * The QR error correction level of name; -1 for an unknown name.
     */
    public static int parseQrEcc(String name) {
        return parse(QRECC_NAMES, QRECC_CODES, name, -1);
    }

    public static String qrEccName(Integer code) {
        return name(QRECC_NAMES, QRECC_CODES, code);
    }

    // One-dimensional barcode symbologies.
    private static final String[] BARCODE_NAMES = { "Code39", "Code128", "EAN13", "EAN8", "UPCA", "UPCE", "Interleaved2of5",
            "Codabar", "Code93" };

    private static final int[] BARCODE_CODES = { 1, 2, 3, 4, 5, 6, 7, 8, 9 };

    /**
     * The barcode symbology of name; 0 for an unknown name.
     */
    public static int parseBarcodeType(String name) {
        return parse(BARCODE_NAMES, BARCODE_CODES, name, 0);
    }

    public static String barcodeTypeName(Integer code) {
        return name(BARCODE_NAMES, BARCODE_CODES, code);
    }

    // Barcode placement in its box: 0 left, 1 centre, 2 right.
    private static final String[] HORIZONTAL_NAMES = { "Left", "Center", "Right" };

    private static final int[] HORIZONTAL_CODES = { 0, 1, 2 };

    /**
     * The barcode's horizontal alignment of name; -1 for an unknown name.
     */
    public static int parseHorizontalAlignment(String name) {
        return parse(HORIZONTAL_NAMES, HORIZONTAL_CODES, name, -1);
    }

    public static String horizontalAlignmentName(Integer code) {
        return name(HORIZONTAL_NAMES, HORIZONTAL_CODES, code);
    }

    // Where a barcode's text or data is written: 0 none, 1 above, 2 below.
    private static final String[] POSITION_NAMES = { "None", "Top", "Bottom" };

    private static final int[] POSITION_CODES = { 0, 1, 2 };

    /**
     * The barcode text position of name; -1 for an unknown name.
     */
    public static int parseTextPosition(String name) {
        return parse(POSITION_NAMES, POSITION_CODES, name, -1);
    }

    public static String textPositionName(Integer code) {
        return name(POSITION_NAMES, POSITION_CODES, code);
    }

    /**
     * The barcode data position of name; -1 for an unknown name.
     */
    public static int parseDataPosition(String name) {
        return parse(POSITION_NAMES, POSITION_CODES, name, -1);
    }

    public static String dataPositionName(Integer code) {
        return name(POSITION_NAMES, POSITION_CODES, code);
    }

    // What a barcode shows when its data cannot be encoded: 0 nothing, 1 the data as text, 2 an
    // error mark.
    private static final String[] ERROR_OPTION_NAMES = { "None", "Text", "Error" };

    private static final int[] ERROR_OPTION_CODES = { 0, 1, 2 };

    /**
     * The barcode error option of name; 0 for an unknown name.
     */
    public static int parseBarcodeErrorOption(String name) {
        return parse(ERROR_OPTION_NAMES, ERROR_OPTION_CODES, name, 0);
    }

    public static String barcodeErrorOptionName(Integer code) {
        return name(ERROR_OPTION_NAMES, ERROR_OPTION_CODES, code);
    }

    // Image placement: 2 stretched over the box, 8 top, 9 top right, 10 left, 11 right, 12 bottom
    // left, 13 bottom, 14 bottom right, 17 centred.
    private static final String[] IMAGE_STYLE_NAMES = { "Stretch", "Top", "TopRight", "Left", "Right", "BottomLeft", "Bottom",
            "BottomRight", "Center" };

    private static final int[] IMAGE_STYLE_CODES = { 2, 8, 9, 10, 11, 12, 13, 14, 17 };

    /**
     * The image placement of name; -1 for an unknown name.
     */
    public static int parseImageStyle(String name) {
        return parse(IMAGE_STYLE_NAMES, IMAGE_STYLE_CODES, name, -1);
    }

    public static String imageStyleName(Integer code) {
        return name(IMAGE_STYLE_NAMES, IMAGE_STYLE_CODES, code);
    }

    // Word wrap: 0 at word boundaries, 1 at any character, 2 no wrapping.
    private static final String[] WRAP_NAMES = { "Word", "Character", "None" };

    private static final int[] WRAP_CODES = { 0, 1, 2 };

    /**
     * The word wrap type of name; 0 (word boundaries) for an unknown name.
     */
    public static int parseWordWrapType(String name) {
        return parse(WRAP_NAMES, WRAP_CODES, name, 0);
    }

    public static String wordWrapTypeName(Integer code) {
        return name(WRAP_NAMES, WRAP_CODES, code);
    }

    // Font style: 0 regular, 1 bold, 2 italic, 3 bold italic.
    private static final String[] FONT_STYLE_NAMES = { "Regular", "Bold", "Italic", "BoldItalic" };

    private static final int[] FONT_STYLE_CODES = { 0, 1, 2, 3 };

    /**
     * The font style of name; 0 (regular) for an unknown name.
     */
    public static int parseFontStyle(String name) {
        return parse(FONT_STYLE_NAMES, FONT_STYLE_CODES, name, 0);
    }

    public static String fontStyleName(int code) {
        return name(FONT_STYLE_NAMES, FONT_STYLE_CODES, code);
    }
}
