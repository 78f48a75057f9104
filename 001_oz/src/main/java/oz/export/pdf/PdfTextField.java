package oz.export.pdf;

/**
 * A text input field: single or multiple lines, optionally a password field, with a maximum
 * length (0 for none).
 */
public class PdfTextField extends PdfFormField {
    private boolean multiline = false;
    private boolean password = false;
    private int maxLength = 0;

    public PdfTextField(PdfContentStream cb, String fieldName) {
        super(cb, fieldName);
    }

    public boolean isMultiline() {
        return multiline;
    }

    public void setMultiline(boolean value) {
        multiline = value;
    }

    /**
     * Whether the field hides its text as a password field.
     */
    public boolean getFlag() {
        return password;
    }

    public void setFlag(boolean value) {
        password = value;
    }

    /**
     * The maximum number of characters, 0 for no limit.
     */
    public int getOption() {
        return maxLength;
    }

    public void setOption(int value) {
        maxLength = value;
    }
}
