package oz.scheduler.cp.message;

import oz.util.SortProperties;

/**
 * A request about the scheduler's log: settings, file, real-time stream, status.
 */
public class OZSCHDRequestLog extends OZSCHDMessage {

    private SortProperties property;

    public SortProperties getProperty() {
        return property;
    }

    public void setProperty(SortProperties property) {
        this.property = property;
    }
}
