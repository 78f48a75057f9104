package oz.util;

import java.io.File;
import java.io.IOException;

/**
 * String helpers of the server side.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The number the text holds, or 0 when it holds none. */
    public static int toInt(String s) {
        return toInt(s, 0);
    }

    public static int toInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Throws when path, taken under base, leads outside base (through "..", for example).
     */
    public static void validatePath(String base, String path) throws IOException {
        String basePath = new File(base).getCanonicalPath();
        String target = new File(base, path == null ? "" : path).getCanonicalPath();
        if (!target.equals(basePath) && !target.startsWith(basePath + File.separator)) {
            throw new IOException("Invalid path : " + path);
        }
    }
}
