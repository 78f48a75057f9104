package oz.main;

/**
 * Book-keeping of the viewer frames of this process.
 */
public class OZReportFrame {

    /**
     * Marks the viewer frame of the process as closed (or open again).
     */
    public static void setClosed(boolean closed) {
        OZReportFrame.closed = closed;
    }

    public static boolean isClosed() {
        return closed;
    }

    private static volatile boolean closed;
}
