package oz.export.pdf;

import oz.Disposable;

/**
 * A font registered in a document's FontRegistry: the name and style asked for, the encoding,
 * the resource name it is used under in content streams ("F0".."F13" for the standard 14
 * fonts, "IT", "CJK" or "TT" plus a number otherwise) and the font data loaded for it.
 */
public class FontEntry implements Disposable {
    private FontRegistry owner;

    public int objectNumber;

    /**
     * The name the font was asked for.
     */
    public String fontName = "";

    /**
     * The name written as /BaseFont, escaped as a PDF name.
     */
    public String baseFont = "";

    /**
     * Bold 1, italic 2.
     */
    public int fontStyle;

    /**
     * Whether bold or italic is simulated rather than taken from a styled font file.
     */
    public boolean styleFlag;

    /**
     * Encoding: 0 Latin, 128/129/134/136 CJK, 65534 glyph indexes (see CharsetMapping).
     */
    public int encoding;

    /**
     * 1 Korean, 2 Japanese, 3 traditional and 4 simplified Chinese, 5 embedded glyph font.
     */
    public int fontType;

    /**
     * The face variant of the font file (0 regular).
     */
    public int variant;

    /**
     * Whether this is one of the standard 14 fonts; standardIndex is then 1..14.
     */
    public boolean standard;
    public int standardIndex;

    public boolean initialized;

    public String resourceName = "";

    /**
     * The font data found for the entry, null when none was found.
     */
    public PdfFont fontData;

    /**
     * Whether the font was used on a page.
     */
    public boolean used;

    public FontEntry(FontRegistry owner) {
        this.owner = owner;
    }

    public FontRegistry getOwner() {
        return owner;
    }

    /**
     * Looks the font up in the document's font cache. Returns whether it is to be embedded:
     * embedding was asked for and font data that allows it was found.
     */
    public boolean load(boolean embed) {
        fontData = owner.getDocument().getFontCache().findFont(embed, fontName, (fontStyle & 1) != 0, (fontStyle & 2) != 0);
        return embed && fontData != null && !fontData.isEmpty() && !fontData.isEmbeddingDisabled();
    }

    /**
     * Marks the entry used; it is then written among the document's fonts.
     */
    public void select() {
        used = true;
    }

    public void dispose() {
        fontData = null;
        owner = null;
    }
}
