package oz.util.path;

/**
 * Normalizes a path: "\" becomes "/", runs of "/" become one and a trailing "/" is dropped, so
 * "a\\b//c/" gives "a/b/c". ".." is kept as it is.
 */
public class PathNormalizer {

    public static String normalize(String path) {
        String s = path.replace('\\', '/').replaceAll("/{2,}", "/");
        if (s.length() > 1 && s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }
}
