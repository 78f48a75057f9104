package oz.viewer.settings;

/**
 * Whether a document is shown for entering input.
 */
public class InputSettings {
    public boolean isInputMode() {
        return inputMode;
    }

    private boolean inputMode;

    /**
     * Above 0, input components shown only for interaction (display mode 2) are left out of
     * exports.
     */
    public int getHideMode() {
        return hideMode;
    }

    private int hideMode;
}
