package oz.render.font;

/**
 * An installed TrueType font file, known by its font name.
 */
public class TrueTypeFont {
    private String name;
    private String path;

    public TrueTypeFont(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /**
     * The font's program, to be embedded when embedded is set. Throws DataSetIndexException
     * "TTF_CANNOT_EMBEDDING_FONT" when the font may not be embedded.
     */
    public FontProgram createFont(boolean embedded) {
        throw new UnsupportedOperationException("GAP: font embedding: read the font file into a FontProgram, refusing fonts whose licence forbids embedding");
    }
}
