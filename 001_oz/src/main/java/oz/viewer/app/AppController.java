package oz.viewer.app;

/**
 * Host-side switches of the viewer application (read-only mode).
 */
public class AppController {

    /**
     * Reports may be viewed but not changed (form input off).
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    private boolean readOnly;
}
