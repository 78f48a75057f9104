package oz.viewer.settings;

/**
 * Where the report's data comes from.
 */
public class DataOptions {
    public String getDataUrl() {
        return dataUrl;
    }

    /**
     * data set fields are bound to form fields by name
     */
    public boolean isAutoMap() {
        return autoMap;
    }

    /**
     * the reports may not be changed
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    private String dataUrl = "";
    private boolean autoMap;
    private boolean readOnly;
}
