package oz.viewer.error;

/**
 * Failure while loading, building or showing a report. It may wrap the exception that caused it;
 * the flag of the (message, flag) form marks a message that was already shown to the user.
 */
public class ReportException extends RuntimeException {

    public ReportException(String message) {
        super(message);
    }

    /**
     * shown: the message was already shown to the user.
     */
    public ReportException(String message, boolean shown) {
        super(message);
        this.shown = shown;
    }

    public ReportException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Prints the stack trace of e to the error stream (debug output of the viewer).
     */
    public static void printStackTrace_Debug(Throwable e) {
        if (e != null)
            e.printStackTrace();
    }

    private boolean shown;
}
