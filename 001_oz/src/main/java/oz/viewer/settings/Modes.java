package oz.viewer.settings;

/**
 * Form modes of a report.
 */
public class Modes {
    /**
     * form input is on
     */
    public boolean isFormMode() {
        return formMode;
    }

    public boolean isTextMode() {
        return textMode;
    }

    public void setTextMode(boolean textMode) {
        this.textMode = textMode;
    }

    private boolean formMode;
    private boolean textMode;
}
