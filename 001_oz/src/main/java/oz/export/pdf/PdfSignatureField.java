package oz.export.pdf;

/**
 * A signature field. An attached action submits or locks the fields once it is signed.
 */
public class PdfSignatureField extends PdfFormField {
    public PdfSignatureField(PdfContentStream cb, String fieldName) {
        super(cb, fieldName);
    }
}
