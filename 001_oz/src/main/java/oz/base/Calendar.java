package oz.base;

/**
 * A date and time to format (DateShape.format): a point in time, as milliseconds since
 * 1970-01-01 UTC.
 */
public class Calendar {
    public Calendar(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    private final long time;

    /**
     * The current time.
     */
    public Calendar() {
        this(System.currentTimeMillis());
    }
}
