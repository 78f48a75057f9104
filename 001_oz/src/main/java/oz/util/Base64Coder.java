/*
 * Encodes bytes as standard Base64, and decodes with the MIME decoder, which ignores line breaks.
 */
package oz.util;

import java.util.Base64;

/**
 * Base64 encoding of bytes.
 */
public class Base64Coder {

    public String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public byte[] decode(String text) {
        return Base64.getMimeDecoder().decode(text);
    }
}
