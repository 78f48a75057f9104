package oz.export.pdf;

/**
 * A check box field: its caption and whether it starts checked.
 */
public class PdfCheckField extends PdfFormField {
    private byte[] caption = new byte[0];
    private boolean checked = false;

    public PdfCheckField(PdfContentStream cb, String fieldName) {
        super(cb, fieldName);
    }

    @Override
    protected FormWidget createWidget(PdfPage page) {
        return new CheckBoxWidget(page, this);
    }

    public byte[] getCaption() {
        return caption;
    }

    public void setCaption(byte[] value) {
        caption = value == null ? new byte[0] : value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean value) {
        checked = value;
    }
}
