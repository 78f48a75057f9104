package oz.viewer.settings;

/**
 * Tool bar of a report.
 */
public class ToolbarSettings {
    /**
     * bit 0: switching to the report lays it out again
     */
    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFieldWidth() {
        return fieldWidth;
    }

    public void setFieldWidth(int fieldWidth) {
        this.fieldWidth = fieldWidth;
    }

    public boolean isFixedWidth() {
        return fixedWidth;
    }

    private int flags;
    private int fieldWidth;
    private boolean fixedWidth;
}
