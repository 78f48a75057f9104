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
        throw new UnsupportedOperationException("GAP: decode the stored attachment data (encoding and compression of the attachment format)");
    }
}
