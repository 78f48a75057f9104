package oz.client;

/**
 * The font of a shape's text: name, style (0 plain, 1 bold, 2 italic, 3 bold italic), size in
 * points and variant (the stretch of the font in percent; 0 or 100 for the normal width).
 */
public class ClientInfo {
    public ClientInfo(String fontName, int fontStyle, int fontSize, int fontVariant) {
        this.fontName = fontName;
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
        this.fontVariant = fontVariant;
    }

    public String getFontName() {
        return fontName;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getFontVariant() {
        return fontVariant;
    }

    /**
     * The name of the font to make for name in variant: name itself, since variants are drawn by
     * stretching the normal font.
     */
    public static String resolveFontName(String name, int variant) {
        return name;
    }

    private final String fontName;
    private final int fontStyle;
    private final int fontSize;
    private final int fontVariant;

    /**
     * The face name of name in style as PDF names styled fonts: name itself for plain,
     * otherwise name, a comma and Bold, Italic or BoldItalic ("Arial,Bold").
     */
    public static String composeName(String name, int style) {
        String suffix = "";
        if ((style & 1) != 0)
            suffix += "Bold";
        if ((style & 2) != 0)
            suffix += "Italic";
        return suffix.length() == 0 ? name : name + "," + suffix;
    }

    /**
     * A font info holds no resources; nothing is released.
     */
    public void dispose() {
    }
}
