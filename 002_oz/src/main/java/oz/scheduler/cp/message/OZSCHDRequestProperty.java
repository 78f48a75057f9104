package oz.scheduler.cp.message;

/**
 * A request for a task's properties or the scheduler's settings.
 */
public class OZSCHDRequestProperty extends OZSCHDMessage {

    private String taskId;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
