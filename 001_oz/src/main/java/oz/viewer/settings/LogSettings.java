/*
 * Keeps two independent values for the trace log, an on/off switch and a numeric level, each
 * stored and returned without any checks.
 */
package oz.viewer.settings;

/**
 * The viewer's trace log.
 */
public class LogSettings {
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    private boolean enabled;
    private int level;
}
