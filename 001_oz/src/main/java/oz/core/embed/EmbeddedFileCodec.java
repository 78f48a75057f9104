package oz.core.embed;

import oz.ObjectHolder;

/**
 * Reads the stored encoding of attached files.
 */
public class EmbeddedFileCodec {
    private EmbeddedFileCodec() {
    }

    /**
     * The bytes of an attached file from its stored data; status.value receives the Integer
     * result code (0 when decoded). null when the data cannot be decoded.
     */
    public static byte[] decode(String data, ObjectHolder status) {
        // The data is the file's Base64 text, as components keep picked files (a data URI head
        // "data:<type>;base64," is skipped).
        String text = data == null ? "" : data;
        if (text.startsWith("data:") && text.indexOf(',') > 0)
            text = text.substring(text.indexOf(',') + 1);
        try {
            byte[] bytes = java.util.Base64.getMimeDecoder().decode(text);
            if (bytes.length > 0) {
                status.value = Integer.valueOf(0);
                return bytes;
            }
        } catch (IllegalArgumentException e) {
            // not Base64: not decoded
        }
        status.value = Integer.valueOf(1);
        return null;
    }
}
