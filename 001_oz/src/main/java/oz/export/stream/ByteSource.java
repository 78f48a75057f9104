package oz.export.stream;

import java.util.Base64;

/**
 * The bytes of a text encoding: encoding 16 is Base64 (a data URL's text after its first comma,
 * or the bare Base64 text; blanks and line breaks are skipped). Text that does not decode gives
 * no bytes. read copies them out in order.
 */
public class ByteSource {
    public static final int BASE64 = 16;

    public ByteSource(String text, int encoding) {
        byte[] decoded = new byte[0];
        if (text != null && encoding == BASE64) {
            String data = text;
            int comma = data.indexOf(',');
            if (data.startsWith("data:") && comma >= 0) {
                data = data.substring(comma + 1);
            }
            try {
                decoded = Base64.getMimeDecoder().decode(data);
            } catch (IllegalArgumentException e) {
                decoded = new byte[0];
            }
        }
        bytes = decoded;
    }

    /**
     * The number of bytes.
     */
    public int length() {
        return bytes.length;
    }

    /**
     * Copies up to count bytes from the current position into buf at offset; returns the number
     * copied, -1 at the end.
     */
    public int read(byte[] buf, int offset, int count) {
        if (position >= bytes.length) {
            return -1;
        }
        int n = Math.min(count, bytes.length - position);
        System.arraycopy(bytes, position, buf, offset, n);
        position += n;
        return n;
    }

    private final byte[] bytes;
    private int position;
}
