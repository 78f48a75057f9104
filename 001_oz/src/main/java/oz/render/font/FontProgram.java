package oz.render.font;

import java.awt.geom.GeneralPath;
import java.io.IOException;

import org.apache.fontbox.cff.CFFCIDFont;
import org.apache.fontbox.cff.CFFFont;
import org.apache.fontbox.cff.CFFType1Font;
import org.apache.fontbox.ttf.GlyphData;
import org.apache.fontbox.ttf.OS2WindowsMetricsTable;
import org.apache.fontbox.ttf.OTFParser;
import org.apache.fontbox.ttf.OpenTypeFont;
import org.apache.fontbox.ttf.TTFParser;
import org.apache.pdfbox.io.RandomAccessReadBuffer;

import oz.export.stream.BinaryStream;

/**
 * A parsed font file: its glyphs, metrics and licence flags, loaded for drawing and embedding.
 * TrueType and OpenType files are read with FontBox.
 */
public class FontProgram {
    private boolean embedded;
    private boolean loaded = false;
    private boolean embeddingDisabled = false;

    /**
     * The font parsed from the font file.
     */
    private org.apache.fontbox.ttf.TrueTypeFont font;

    /**
     * @param embedded whether the font is to be embedded.
     */
    public FontProgram(boolean embedded) {
        this.embedded = embedded;
    }

    public boolean isEmbedded() {
        return embedded;
    }

    /**
     * Parses the font file; throws when it is not a font it can read.
     */
    public void load(BinaryStream stream) {
        byte[] bytes = new byte[stream.getLength()];
        stream.setPosition(0);
        stream.read(bytes, 0, bytes.length);
        try {
            boolean cff = bytes.length > 4 && bytes[0] == 'O' && bytes[1] == 'T' && bytes[2] == 'T' && bytes[3] == 'O';
            font = cff ? new OTFParser().parse(new RandomAccessReadBuffer(bytes)) : new TTFParser().parse(new RandomAccessReadBuffer(bytes));
            // the cmap is read now, so that a font without one is refused here
            font.getUnicodeCmapLookup();
            OS2WindowsMetricsTable os2 = font.getOS2Windows();
            // fsType 2: restricted licence, the font must not be embedded
            embeddingDisabled = os2 != null && (os2.getFsType() & 0x000F) == 0x0002;
        }
        catch (IOException e) {
            throw new IllegalArgumentException("not a TrueType or OpenType font: " + e.getMessage(), e);
        }
        loaded = true;
    }

    /**
     * True while no font data is loaded.
     */
    public boolean isEmpty() {
        return !loaded;
    }

    /**
     * True when the font's licence forbids embedding.
     */
    public boolean isEmbeddingDisabled() {
        return embeddingDisabled;
    }

    /**
     * Glyph index of a character, 0 when the font has none.
     */
    public int getGlyphIndex(int codePoint) {
        if (!loaded)
            return 0;
        try {
            return font.getUnicodeCmapLookup().getGlyphId(codePoint);
        }
        catch (IOException e) {
            return 0;
        }
    }

    /**
     * The parsed font, null while none is loaded.
     */
    public org.apache.fontbox.ttf.TrueTypeFont getFont() {
        return font;
    }

    /**
     * The font's PostScript name, "" when it has none.
     */
    public String getName() {
        try {
            String name = loaded ? font.getName() : null;
            return name == null ? "" : name;
        }
        catch (IOException e) {
            return "";
        }
    }

    /**
     * Font units per em (1000 when not known).
     */
    public int getUnitsPerEm() {
        try {
            return loaded ? font.getUnitsPerEm() : 1000;
        }
        catch (IOException e) {
            return 1000;
        }
    }

    /**
     * Advance width of the glyph in font units.
     */
    public int getAdvanceWidth(int glyph) {
        try {
            return loaded ? font.getAdvanceWidth(glyph) : 0;
        }
        catch (IOException e) {
            return 0;
        }
    }

    /**
     * The outline of the glyph in font units (y up); null when the font has none for it.
     */
    public GeneralPath getGlyphPath(int glyph) {
        if (!loaded)
            return null;
        try {
            if (font instanceof OpenTypeFont && ((OpenTypeFont) font).isPostScript()) {
                CFFFont cff = ((OpenTypeFont) font).getCFF().getFont();
                if (cff instanceof CFFCIDFont)
                    return ((CFFCIDFont) cff).getType2CharString(cff.getCharset().getCIDForGID(glyph)).getPath();
                return ((CFFType1Font) cff).getType2CharString(glyph).getPath();
            }
            GlyphData data = font.getGlyph().getGlyph(glyph);
            return data == null ? null : data.getPath();
        }
        catch (IOException e) {
            return null;
        }
    }

    /**
     * The font's bounding box in font units: left, bottom, right, top.
     */
    public int[] getBoundingBox() {
        try {
            org.apache.fontbox.ttf.HeaderTable head = font.getHeader();
            return new int[] { head.getXMin(), head.getYMin(), head.getXMax(), head.getYMax() };
        }
        catch (IOException e) {
            return new int[] { 0, 0, 1000, 1000 };
        }
    }

    /**
     * Ascent and descent in font units.
     */
    public int[] getAscentDescent() {
        try {
            return new int[] { font.getHorizontalHeader().getAscender(), font.getHorizontalHeader().getDescender() };
        }
        catch (IOException e) {
            return new int[] { 800, -200 };
        }
    }
}
