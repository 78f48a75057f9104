package oz.viewer.settings;

/**
 * Saved or changed state of a document.
 */
public class DocState {
    public boolean isSaved() {
        return saved;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    private boolean saved;
    private boolean changed;
}
