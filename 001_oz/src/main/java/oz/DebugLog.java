package oz;

/**
 * An error reported by the report engine, with its message kept for the log. Unchecked: callers catch it where they can go on.
 */
public class DebugLog extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DebugLog(String message) {
        super(message);
    }

    /**
     * The message the error was raised with, for the error log.
     */
    public String GetErrorMessageSuper() {
        return getMessage();
    }

    public DebugLog(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    // ---- members the exporters use ----
    public static void printStackTrace_Debug(Throwable e) {
        if (e != null)
            e.printStackTrace();
    }

}
