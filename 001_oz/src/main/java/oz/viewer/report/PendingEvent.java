package oz.viewer.report;

/**
 * A message waiting in the viewer's queue: its type code and two arguments.
 */
public class PendingEvent {

    public PendingEvent(int type, Object arg1, Object arg2) {
        this.type = type;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    public final int type;
    public final Object arg1;
    public final Object arg2;
}
