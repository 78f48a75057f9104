package oz;

/**
 * Trace output of the viewer: messages go to standard error, one per line.
 */
public class TraceLog {

    public static void trace(String message) {
        System.err.println(message);
    }
}
