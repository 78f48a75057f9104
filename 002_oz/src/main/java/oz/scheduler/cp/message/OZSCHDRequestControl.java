/*
 * Holds a control request's inputs in plain fields; SCHDTCPChannel sends the inherited type code,
 * then this whole object as one object frame.
 */
package oz.scheduler.cp.message;

import oz.util.SortProperties;

/**
 * A control request: run, print or export now, pause, resume, config and diagnostics.
 */
public class OZSCHDRequestControl extends OZSCHDMessage {

    /**
     * A general property set, kept apart from exportProperty; each is null until its setter is
     * called.
     */
    private SortProperties property;
    private SortProperties exportProperty;
    private String taskId;
    private String localTempPath;

    public SortProperties getProperty() {
        return property;
    }

    /**
     * Stores the reference as given, so changes made to the same SortProperties before the message
     * is written still go out with it.
     */
    public void setProperty(SortProperties property) {
        this.property = property;
    }

    public SortProperties getExportProperty() {
        return exportProperty;
    }

    public void setExportProperty(SortProperties exportProperty) {
        this.exportProperty = exportProperty;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getLocalTempPath() {
        return localTempPath;
    }

    public void setLocalTempPath(String localTempPath) {
        this.localTempPath = localTempPath;
    }
}
