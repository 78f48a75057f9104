package oz;

/**
 * Trace output of the viewer.
 */
public class TraceLog {
}
