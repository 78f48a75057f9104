package oz.export.pdf.parser;

/**
 * A PDF file as read: its catalog (the trailer's /Root).
 */
public class PdfDocument {
    private PdfDictionary catalog;

    public PdfDocument(PdfDictionary catalog) {
        this.catalog = catalog;
    }

    public PdfDictionary getCatalog() {
        return catalog;
    }

    public void close() {
        catalog = null;
    }
}
