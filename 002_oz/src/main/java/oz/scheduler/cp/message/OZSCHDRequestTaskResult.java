package oz.scheduler.cp.message;

/**
 * A request for the results of a task between two dates.
 */
public class OZSCHDRequestTaskResult extends OZSCHDMessage {

    /** The type sent when the caller sets none. */
    public static final int DEFAULT_TYPE = 25;

    private String startDate;
    private String endDate;
    private String taskId;

    public OZSCHDRequestTaskResult() {
        setType(DEFAULT_TYPE);
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
