package oz.viewer.settings;

/**
 * Lock state of a form.
 */
public class LockInfo {
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    private boolean locked;
}
