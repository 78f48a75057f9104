package oz.scheduler.item;

/**
 * The progress of one item upload run: when it was last updated, and the flags its result record
 * carries.
 */
public class RunStatus {

    private long lastUpdate;

    public void update() {
        lastUpdate = System.currentTimeMillis();
    }

    public String getSuccessFlag() {
        return "true";
    }

    public String getFailureFlag() {
        return "false";
    }
}
