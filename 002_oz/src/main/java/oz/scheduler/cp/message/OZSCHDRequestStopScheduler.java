package oz.scheduler.cp.message;

/**
 * A request to stop or restart the scheduler.
 */
public class OZSCHDRequestStopScheduler extends OZSCHDMessage {

    private boolean forcyStop;

    public void setForcyStop(boolean forcyStop) {
        this.forcyStop = forcyStop;
    }
}
