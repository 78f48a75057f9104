package oz.export.pdf;

/**
 * A choice (list or combo) field: the texts shown for its options, the values exported for
 * them, and whether several may be selected.
 */
public class PdfChoiceField extends PdfFormField {
    private boolean multiSelect = false;
    private byte[] displayValues = new byte[0];
    private byte[] exportValues = new byte[0];

    public PdfChoiceField(PdfContentStream cb, String fieldName) {
        super(cb, fieldName);
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean value) {
        multiSelect = value;
    }

    public byte[] getDisplayValues() {
        return displayValues;
    }

    public void setDisplayValues(byte[] value) {
        displayValues = value == null ? new byte[0] : value;
    }

    public byte[] getExportValues() {
        return exportValues;
    }

    public void setExportValues(byte[] value) {
        exportValues = value == null ? new byte[0] : value;
    }
}
