package oz.client.shape;

/**
 * A text box (shape type 54), and the helpers that name its keyboard types.
 */
public class KeyboardTypeUtil extends BaseShape {

    public KeyboardTypeUtil() {
        super();
    }

    public KeyboardTypeUtil(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCTextBoxCmd";
    }

    /**
     * True when the text is plain; false for styled (rich) text.
     */
    public boolean isPlainText() {
        return !properties.getBoolean(1114135);
    }

    public void setPlainText(boolean plain) {
        properties = properties.with(1114135, !plain);
    }
}
