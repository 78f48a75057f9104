package oz.export.pdf;

/**
 * A radio button field: its option captions, the selected one, and whether a selection is made
 * at the start.
 */
public class PdfRadioField extends PdfFormField {
    private FieldOptions options = new FieldOptions();
    private String selected = null;
    private boolean checked = false;

    public PdfRadioField(PdfContentStream cb, String fieldName) {
        super(cb, fieldName);
    }

    @Override
    protected FormWidget createWidget(PdfPage page) {
        return new RadioButtonWidget(page, this);
    }

    public FieldOptions getOptions() {
        return options;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String value) {
        selected = value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean value) {
        checked = value;
    }
}
