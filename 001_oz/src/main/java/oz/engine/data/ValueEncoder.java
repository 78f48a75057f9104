package oz.engine.data;

/**
 * Encodes values sent to the data server in data changes (DataActionRequest).
 */
public final class ValueEncoder {
    private ValueEncoder() {
    }

    /**
     * The value as sent: null becomes "".
     */
    public static String encode(String value) {
        return value == null ? "" : value;
    }
}
