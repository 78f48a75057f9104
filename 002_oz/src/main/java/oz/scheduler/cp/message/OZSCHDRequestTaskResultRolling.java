/*
 * Asks for the results of one task between startDate and endDate, limited to a single rolled
 * result log chosen by rollingIndex.
 */
package oz.scheduler.cp.message;

/**
 * A request for the results of a task between two dates, in one rolled result log.
 */
public class OZSCHDRequestTaskResultRolling extends OZSCHDMessage {

    /**
     * Unlike OZSCHDRequestTaskResult, whose constructor sets type 25, no type is set here, so a
     * caller must call setType or the message goes out with type 0.
     */
    private String startDate;
    private String endDate;
    private String taskId;
    /**
     * An int that stays 0 when never set, so a request that forgets it asks for rolled log 0.
     */
    private int rollingIndex;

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

    public int getRollingIndex() {
        return rollingIndex;
    }

    public void setRollingIndex(int rollingIndex) {
        this.rollingIndex = rollingIndex;
    }
}
