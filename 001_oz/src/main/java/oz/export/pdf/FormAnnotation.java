package oz.export.pdf;

/**
 * An annotation that belongs to the interactive form of the document.
 */
public class FormAnnotation extends CustomAnnotation {
    public FormAnnotation(PdfPage parent) {
        super(parent);
    }
}
