package oz.render.font;

import oz.export.stream.BinaryStream;

/**
 * Finds the font files of the fonts named in reports: fonts registered with the viewer and
 * the fonts installed on the system.
 */
public class FontManager {
    private static FontManager instance;

    public static synchronized FontManager getInstance() {
        if (instance == null)
            instance = new FontManager();
        return instance;
    }

    /**
     * The font file registered for the name, the bold face when bold; null when there is none.
     */
    public BinaryStream findFontStream(String fontName, boolean bold) {
        throw new UnsupportedOperationException("GAP: font embedding: find the registered font file of the name (bold face when bold) and open it as a stream");
    }

    /**
     * The TrueType font of the name, or of a styled name such as "Name(Bold)"; null when there
     * is none.
     */
    public TrueTypeFont findTrueTypeFont(String fontName) {
        throw new UnsupportedOperationException("GAP: font embedding: find the installed TrueType font (font name tables) of the (styled) name");
    }

    /**
     * The system font file of the name, the bold face when bold; null when there is none.
     */
    public BinaryStream findSystemFontStream(String fontName, boolean bold) {
        throw new UnsupportedOperationException("GAP: font embedding: find the font file of the name in the system font folders and open it as a stream");
    }
}
