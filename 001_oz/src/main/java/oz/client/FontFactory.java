package oz.client;

import java.awt.Font;
import java.util.HashMap;

/**
 * Makes the AWT fonts shapes are drawn with, keeping each made font for reuse.
 */
public class FontFactory {
    /**
     * The font name in style (0 plain, 1 bold, 2 italic, 3 bold italic) at size points.
     */
    public static Font createFont(String name, int style, int size) {
        String key = name + '\u0000' + style + '\u0000' + size;
        synchronized (FONTS) {
            Font font = FONTS.get(key);
            if (font == null) {
                int awtStyle = (style & 1) != 0 ? Font.BOLD : Font.PLAIN;
                if ((style & 2) != 0) {
                    awtStyle |= Font.ITALIC;
                }
                font = new Font(name, awtStyle, size);
                FONTS.put(key, font);
            }
            return font;
        }
    }

    private static final HashMap<String, Font> FONTS = new HashMap<String, Font>();

    /**
     * Makes the fonts in data (TrueType) known to the viewer: registered with the local graphics
     * environment, so that createFont finds them by name. libhome: the viewer's runtime folder
     * (null: none); names: the names the fonts are known by (not used; the font's own name
     * counts); quiet: failures are not reported. False when data holds no font.
     */
    public static boolean loadFont(java.io.File libhome, byte[] data, String[] names, boolean quiet)
            throws java.awt.FontFormatException, java.io.IOException, NoSuchMethodException {
        Font font;
        try {
            font = Font.createFont(Font.TRUETYPE_FONT, new java.io.ByteArrayInputStream(data));
        } catch (java.awt.FontFormatException e) {
            if (quiet)
                return false;
            throw e;
        }
        // the PDF export embeds the font from the same file
        oz.render.font.FontManager.getInstance().register(font.getFamily(), font.getFontName().toLowerCase().contains("bold"), data);
        return java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(font);
    }
}
