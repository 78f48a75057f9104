package oz.version;

/**
 * Version of the server framework. Its log version is the prefix of the framework's logger names.
 */
public class OZSERVERFRAMEWORKVER {

    public static final String LOG_VERSION = "oz.framework";

    public static String getLogVer() {
        return LOG_VERSION;
    }
}
