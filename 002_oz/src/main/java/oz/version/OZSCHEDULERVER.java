package oz.version;

/**
 * Version of the scheduler. Its log version is the prefix of the scheduler's logger names.
 */
public class OZSCHEDULERVER {

    public static final String LOG_VERSION = "oz.scheduler";
}
