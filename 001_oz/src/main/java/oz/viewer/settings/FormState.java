package oz.viewer.settings;

/**
 * State of the form input: locked or being edited.
 */
public class FormState {
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    private boolean locked;
    private boolean editing;
}
