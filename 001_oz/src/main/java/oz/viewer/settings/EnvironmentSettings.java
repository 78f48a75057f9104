package oz.viewer.settings;

/**
 * Environment of the viewer: the configuration text and the default colors.
 */
public class EnvironmentSettings {
    /**
     * configuration items ("name=value" lines)
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public ColorSettings getDefaults() {
        return defaults;
    }

    public void setDefaults(ColorSettings defaults) {
        this.defaults = defaults;
    }

    private String value = "";
    private boolean dirty;
    private ColorSettings defaults = new ColorSettings();
}
