package oz.format;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes text for URLs.
 */
public class UrlCodec {

    /**
     * text in application/x-www-form-urlencoded form with the characters encoded in encoding
     * (UTF-8 when empty or unknown).
     */
    public static String encode(String text, String encoding) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, encoding == null || encoding.length() == 0 ? "UTF-8" : encoding);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            try {
                return URLEncoder.encode(text, "UTF-8");
            } catch (UnsupportedEncodingException never) {
                return text;
            }
        }
    }
}
