/*
 * Shared name keys for dictionary lookups, which match any PdfName built from the same text.
 */
package oz.export.pdf.parser;

/**
 * The names the reader looks up.
 */
public class PdfNames {
    public static final PdfName Pages = new PdfName("Pages");
    public static final PdfName Kids = new PdfName("Kids");
    public static final PdfName MediaBox = new PdfName("MediaBox");
    public static final PdfName Rotate = new PdfName("Rotate");
    public static final PdfName Parent = new PdfName("Parent");

    /**
     * Blocks instances; only the static fields are meant for use.
     */
    private PdfNames() {
    }
}
