package oz.export.pdf;

/**
 * The PDF graphics the exporter makes for each output file: PdfGraphics with its default
 * library settings, opened on the file by open(path).
 */
public class DefaultPdfGraphics extends PdfGraphics {
    public DefaultPdfGraphics() {
        super();
    }
}
