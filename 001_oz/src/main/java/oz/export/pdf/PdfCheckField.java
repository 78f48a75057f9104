package oz.export.pdf;

/**
 * A check box field: its caption and whether it starts checked. A radio button of a group (its
 * group name) is a widget of the group's radio field, its caption the state it stands for.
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

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String value) {
        groupName = value == null ? "" : value;
    }

    private String groupName = "";
}
