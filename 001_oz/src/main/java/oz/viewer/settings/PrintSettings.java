package oz.viewer.settings;

/**
 * How the viewer prints: enabled at all, direct (no dialog), silent, and the print mode.
 */
public class PrintSettings {
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isDirect() {
        return direct;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Takes these settings for the next print.
     */
    public void apply() {
        applied = true;
    }

    private boolean enabled;
    private boolean direct;
    private boolean silent;
    private int mode;
    private boolean applied;
}
