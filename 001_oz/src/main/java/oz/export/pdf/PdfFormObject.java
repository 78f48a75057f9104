package oz.export.pdf;

/**
 * A form object field: a push button area with no value of its own.
 */
public class PdfFormObject extends PdfFormField {
    public PdfFormObject(PdfContentStream cb, String fieldName) {
        super(cb, fieldName);
    }

    @Override
    protected FormWidget createWidget(PdfPage page) {
        return new ButtonWidget(page, this);
    }
}
