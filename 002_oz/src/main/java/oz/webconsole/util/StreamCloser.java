package oz.webconsole.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

/**
 * Closes streams that may be null, ignoring a failure to close.
 */
public class StreamCloser {

    public static void close(Writer writer) {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
            }
        }
    }

    public static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }
}
