package oz.export.pdf;

import java.util.Hashtable;

/**
 * The glyphs of a font used in a document, each with the text it stands for; written as the
 * font's subset and its ToUnicode map.
 */
public class FontUsage {
    private Hashtable<Integer, String> glyphs = new Hashtable<Integer, String>();

    public void addChar(int glyph, char value) {
        glyphs.put(Integer.valueOf(glyph), String.valueOf(value));
    }

    public void addText(int glyph, String text) {
        glyphs.put(Integer.valueOf(glyph), text == null ? "" : text);
    }

    public boolean contains(int glyph) {
        return glyphs.containsKey(Integer.valueOf(glyph));
    }

    public String getText(int glyph) {
        return glyphs.get(Integer.valueOf(glyph));
    }

    public int getCount() {
        return glyphs.size();
    }
}
