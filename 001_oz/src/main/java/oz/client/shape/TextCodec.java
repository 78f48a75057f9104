package oz.client.shape;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Decodes the text part of data URLs written by the shapes: percent escapes (%XX, UTF-8) are
 * replaced by their characters; other text, including '+', is kept.
 */
public class TextCodec {
    public static String decode(String text) {
        if (text == null || text.indexOf('%') < 0) {
            return text;
        }
        try {
            return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
