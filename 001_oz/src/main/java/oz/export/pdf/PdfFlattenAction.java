package oz.export.pdf;

/**
 * The action attached to a signature field that is flattened: it targets the field by its
 * reference (the field's full name) and makes the targeted fields read-only once signed.
 */
public class PdfFlattenAction extends PdfAction {
    private String target = null;

    @Override
    public void writeContent() {
        throw new UnsupportedOperationException("GAP: write the action object that locks the target field after signing");
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String value) {
        target = value;
    }
}
