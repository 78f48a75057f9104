package oz.viewer.settings;

/**
 * Merging of reports into one output.
 */
public class MergeOptions {
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    private boolean active;
}
