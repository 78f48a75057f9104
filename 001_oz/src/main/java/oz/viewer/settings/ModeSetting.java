package oz.viewer.settings;

/**
 * A mode of a document's layout or rendering.
 */
public class ModeSetting {
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    private int mode;
}
