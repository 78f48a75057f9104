/*
 * Carries task properties back, either many sets in the array or one set alone; the two fields are
 * independent and null until set.
 */
package oz.scheduler.cp.message;

import oz.util.SortProperties;

/**
 * The reply with task properties or the scheduler's settings.
 */
public class OZSCHDResponseProperty extends OZSCHDMessage {

    /**
     * Each element is one property set; the array is returned as is, not copied.
     */
    private SortProperties[] properties;
    private SortProperties property;

    public SortProperties[] getProperties() {
        return properties;
    }

    public void setProperties(SortProperties[] properties) {
        this.properties = properties;
    }

    public SortProperties getProperty() {
        return property;
    }

    public void setProperty(SortProperties property) {
        this.property = property;
    }
}
