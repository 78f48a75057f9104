package oz.viewer.settings;

/**
 * Whether a document is shown for entering input.
 */
public class InputSettings {
    public boolean isInputMode() {
        return inputMode;
    }

    public void setInputMode(boolean inputMode) {
        this.inputMode = inputMode;
    }

    private boolean inputMode;
}
