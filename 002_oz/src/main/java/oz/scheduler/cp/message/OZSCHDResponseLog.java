/*
 * Carries a log reply: a log settings set, the log file as bytes, or a status text; each stays
 * null until the scheduler sets it.
 */
package oz.scheduler.cp.message;

import oz.util.SortProperties;

/**
 * The reply to a log request.
 */
public class OZSCHDResponseLog extends OZSCHDMessage {

    private SortProperties property;
    /**
     * The whole file sits in this array inside the one object frame, so its size is bounded by
     * memory on both ends.
     */
    private byte[] logFile;
    private String currentStatus;

    public SortProperties getProperty() {
        return property;
    }

    public void setProperty(SortProperties property) {
        this.property = property;
    }

    public byte[] getLogFile() {
        return logFile;
    }

    public void setLogFile(byte[] logFile) {
        this.logFile = logFile;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }
}
