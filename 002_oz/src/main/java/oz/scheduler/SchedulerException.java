package oz.scheduler;

/**
 * A failure of a scheduler call. It may carry the exception that caused it.
 */
public class SchedulerException extends Exception {

    private Throwable originEx;

    public SchedulerException(String message) {
        super(message);
    }

    public SchedulerException(String message, Throwable originEx) {
        super(message);
        this.originEx = originEx;
    }

    /** The exception that caused this one, or this one when none was given. */
    public Throwable getOriginEx() {
        return originEx == null ? this : originEx;
    }
}
