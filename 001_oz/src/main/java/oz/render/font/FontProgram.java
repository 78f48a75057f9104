package oz.render.font;

import oz.export.stream.BinaryStream;

/**
 * A parsed font file: its glyphs, metrics and licence flags, loaded for drawing and embedding.
 */
public class FontProgram {
    private boolean embedded;
    private boolean loaded = false;
    private boolean embeddingDisabled = false;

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
        throw new UnsupportedOperationException("GAP: parse the TrueType/OpenType font file (tables, cmap, glyphs, metrics, embedding flags)");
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
        throw new UnsupportedOperationException("GAP: font format: look the character up in the font's cmap");
    }
}
