package oz.client.shape;

/**
 * A text box (shape type 54).
 */
public class TextFieldShape extends BaseShape {

    public TextFieldShape() {
        super();
    }

    public TextFieldShape(GroupComponent owner) {
        super(owner);
    }

    public TextFieldShape(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        super(owner, reader, version, lookup);
    }

    /**
     * True when the text is hidden as a password.
     */
    public boolean isPassword() {
        return password;
    }

    public void setPassword(boolean password) {
        this.password = password;
    }

    public boolean isMultiline() {
        return multiline;
    }

    public void setMultiline(boolean multiline) {
        this.multiline = multiline;
    }

    /**
     * True when the box grows with its text.
     */
    public boolean isAutoSize() {
        return autoSize;
    }

    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    /**
     * The most characters the box takes; 0 for no limit.
     */
    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    private boolean password;
    private boolean multiline;
    private boolean autoSize;
    private int maxLength;
}
