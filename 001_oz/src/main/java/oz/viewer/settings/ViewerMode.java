package oz.viewer.settings;

/**
 * Whether a document is shown for designing or editing its reports.
 */
public class ViewerMode {
    public boolean isDesignMode() {
        return designMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    private boolean designMode;
    private boolean editMode;
}
