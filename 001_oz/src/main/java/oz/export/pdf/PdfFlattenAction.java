package oz.export.pdf;

/**
 * The action attached to a signature field that is flattened: it targets the field by its
 * reference (the field's full name) and makes the targeted fields read-only once signed.
 */
public class PdfFlattenAction extends PdfAction {
    private String target = null;

    /**
     * Writes the signature field lock: once the field is signed, the target field (by its full
     * name) becomes read-only. The signature field refers to it as its /Lock.
     */
    @Override
    public void writeContent() {
        PdfDocument document = getDocument();
        objectNumber = document.beginObject(objectNumber);
        document.write("/Type/SigFieldLock/Action/Include/Fields[<" + document.encryptHex(objectNumber, target) + ">]");
        document.endDictionary();
        document.endObject();
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String value) {
        target = value;
    }
}
