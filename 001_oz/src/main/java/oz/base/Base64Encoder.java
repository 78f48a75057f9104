package oz.base;

import oz.DateHolder;

import java.util.Base64;

/**
 * Base64 text of bytes (RFC 4648, with padding, without line breaks).
 */
public final class Base64Encoder {
    private Base64Encoder() {
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    /**
     * The Base64 text of the first length bytes of data.
     */
    public static String encode(byte[] data, int length) {
        return Base64.getEncoder().encodeToString(java.util.Arrays.copyOf(data, Math.min(length, data.length)));
    }

    /**
     * The bytes of a Base64 text; line breaks and blanks are skipped.
     */
    public static byte[] decode(String text) {
        return Base64.getMimeDecoder().decode(text);
    }

    /**
     * The Base64 text of data, counted against a size budget: when limit holds a number, the
     * length of the text is taken from it (the budget left for the document).
     */
    public static String encode(byte[] data, DateHolder limit) {
        String text = encode(data);
        if (limit != null && limit.value instanceof Number) {
            limit.value = Long.valueOf(((Number)limit.value).longValue() - text.length());
        }
        return text;
    }
}
