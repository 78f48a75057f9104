/*
 * Holds a scheduled task's id and two property sets, fixed at construction. The paused flag is its
 * only changing state; it starts false until setPaused is called. It is Serializable, so a task
 * can be stored or sent whole.
 */
package oz.scheduler;

import java.io.Serializable;

import oz.util.SortProperties;

/**
 * A task registered in the scheduler: its id, its properties and whether it is paused.
 */
public class ScheduledTask implements Serializable {

    private final String taskId;
    private final SortProperties property;
    /**
     * Kept apart from property and returned as given by getExportProperty.
     */
    private final SortProperties exportProperty;
    private boolean paused;

    public ScheduledTask(String taskId, SortProperties property, SortProperties exportProperty) {
        this.taskId = taskId;
        this.property = property;
        this.exportProperty = exportProperty;
    }

    public String getTaskId() {
        return taskId;
    }

    public SortProperties getProperty() {
        return property;
    }

    public SortProperties getExportProperty() {
        return exportProperty;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
