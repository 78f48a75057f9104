package oz;

/**
 * Waiting.
 */
public class TimeUtil {

    /**
     * Waits millis milliseconds; an interrupt ends the wait early (the thread stays
     * interrupted).
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
