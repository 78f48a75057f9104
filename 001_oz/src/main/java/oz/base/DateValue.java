package oz.base;

/**
 * A point in time, as milliseconds since 1970-01-01 UTC.
 */
public class DateValue {
    public DateValue(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    private final long time;
}
