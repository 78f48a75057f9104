package oz.webconsole.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * HTTP helpers.
 */
public class HttpUtil {

    /** The file name as a download header carries it: UTF-8, percent-encoded, spaces as %20. */
    public static String encodeFileName(String fileName) throws UnsupportedEncodingException {
        return URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
    }
}
