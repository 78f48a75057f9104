package oz.framework.cp.log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The log records received from a server as they come, in order. A client takes them with poll.
 */
public class RealTimeLog {

    private final LinkedBlockingQueue records = new LinkedBlockingQueue();
    private volatile boolean closed = false;

    public void add(String record) {
        records.add(record);
    }

    /** The next record, waiting up to the given milliseconds; null when none came. */
    public String poll(long millis) throws InterruptedException {
        return (String) records.poll(millis, TimeUnit.MILLISECONDS);
    }

    /** True once the server's stream has ended. */
    public boolean isClosed() {
        return closed;
    }

    void close() {
        closed = true;
    }
}
