package oz;

/**
 * Trace output of the viewer: messages go to standard error, one per line.
 */
public class TraceLog {

    public static void trace(String message) {
        if (enabled)
            System.err.println(message);
    }

    /**
     * Starts the trace for the user loginId at level; enabled off stops the output.
     */
    public static void init(String loginId, int level, boolean enabled) {
        TraceLog.loginId = loginId;
        TraceLog.level = level;
        TraceLog.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    private static String loginId = "";
    private static int level;
    private static boolean enabled = true;
}
