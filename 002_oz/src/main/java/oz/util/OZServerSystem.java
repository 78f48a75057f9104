package oz.util;

/**
 * Access to the server's runtime.
 */
public class OZServerSystem {

    /**
     * Creates the first of the named appender classes that can be loaded.
     */
    public static Object getAppender(String first, String second, String third) throws Exception {
        ClassNotFoundException notFound = null;
        for (String name : new String[]{first, second, third}) {
            try {
                return Class.forName(name).getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                notFound = e;
            }
        }
        throw notFound;
    }
}
