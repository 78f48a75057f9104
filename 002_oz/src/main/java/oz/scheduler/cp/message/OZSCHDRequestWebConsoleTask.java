/*
 * Carries a web-console request either as the separate date and task fields or as one JSON text;
 * the two forms are independent fields.
 */
package oz.scheduler.cp.message;

/**
 * A web-console request; its parameters travel as fields or as one JSON text.
 */
public class OZSCHDRequestWebConsoleTask extends OZSCHDMessage {

    /**
     * Has only a setter; the value travels with the object frame.
     */
    private String serverURL;
    private String startDate;
    private String endDate;
    private String taskID;
    /**
     * Setting this does not fill startDate, endDate or taskID, nor do they change it.
     */
    private String jsonString;

    public void setServerURL(String serverURL) {
        this.serverURL = serverURL;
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

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }
}
