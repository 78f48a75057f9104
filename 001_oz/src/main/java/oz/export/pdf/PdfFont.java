package oz.export.pdf;

import oz.Disposable;
import oz.export.stream.BinaryStream;
import oz.render.font.FontProgram;

/**
 * A font of a document: a parsed font program, or the raw font file when it could not be
 * parsed. Records which glyphs were drawn so that only those are embedded.
 */
public class PdfFont implements Disposable {
    /**
     * The parsed font; null for a raw font file.
     */
    public FontProgram fontProgram;

    /**
     * The font file as read, when it could not be parsed.
     */
    private BinaryStream stream;

    private FontUsage usage;

    /**
     * Object number of the font object, 0 until embedded.
     */
    public int objectNumber;

    public PdfFont(FontProgram program) {
        fontProgram = program;
        usage = new FontUsage();
    }

    public PdfFont(BinaryStream source) {
        fontProgram = null;
        stream = source;
        usage = new FontUsage();
    }

    public void dispose() {
        fontProgram = null;
        if (stream != null)
            stream.dispose();
        stream = null;
        usage = null;
    }

    public BinaryStream getStream() {
        return stream;
    }

    /**
     * True when there is no font data to embed.
     */
    public boolean isEmpty() {
        if (fontProgram != null)
            return fontProgram.isEmpty();
        return stream == null || stream.getLength() == 0;
    }

    /**
     * True when the font's licence forbids embedding it.
     */
    public boolean isEmbeddingDisabled() {
        return fontProgram != null && fontProgram.isEmbeddingDisabled();
    }

    /**
     * Whether the font has data that may be embedded and glyphs were drawn with it.
     */
    public boolean needsEmbedding() {
        return !isEmpty() && !isEmbeddingDisabled() && usage != null && usage.getCount() > 0;
    }

    /**
     * Writes the font's used glyphs into the document.
     */
    public void embed(PdfDocument document) {
        throw new UnsupportedOperationException("GAP: write the font subset of the used glyphs with its descriptor, widths and ToUnicode map");
    }

    public FontUsage getUsage() {
        return usage;
    }

    /**
     * Glyph index of a character; the character code itself when there is no font program.
     */
    public int getGlyphIndex(char value) {
        if (fontProgram == null)
            return value;
        return fontProgram.getGlyphIndex(value);
    }

    /**
     * Glyph index of a character, -1 when the font has no glyph for it.
     */
    public int findGlyph(char value) {
        int index = getGlyphIndex(value);
        return index > 0 ? index : -1;
    }

    /**
     * Glyph index of value, or of the code cp when value is 0; 0 (the missing glyph) when the
     * font has none.
     */
    public int getGlyph(int cp, char value) {
        int index = findGlyph(value != 0 ? value : (char) cp);
        return index < 0 ? 0 : index;
    }
}
