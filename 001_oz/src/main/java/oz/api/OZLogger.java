package oz.api;

/**
 * The log category a host hands to an API run (runToScheduler, runToAPI, ...). It is kept per
 * thread, so that runs on different threads log to their own category.
 */
public class OZLogger {
    private static final ThreadLocal<Object> CATEGORY = new ThreadLocal<Object>();

    /**
     * Sets the calling thread's log category; null means the default logging.
     */
    public static void setCategory(Object category) {
        CATEGORY.set(category);
    }

    /**
     * The calling thread's log category, or null when none was set.
     */
    public static Object getCategory() {
        return CATEGORY.get();
    }
}
