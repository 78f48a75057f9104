package oz.util;

/**
 * Helpers for "/"-separated paths.
 */
public class PathUtil {

    /**
     * Splits a path into its parent and its last name: "/a/b" gives {"/a", "b"}, "/a" gives
     * {"/", "a"}.
     */
    public static String[] splitParent(String path) {
        int i = path.lastIndexOf('/');
        String parent = i <= 0 ? "/" : path.substring(0, i);
        return new String[]{parent, path.substring(i + 1)};
    }
}
