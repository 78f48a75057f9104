package oz.exchange.value;

/**
 * Makes the elements of exchanged values and encodes values sent to the data server in data
 * changes (DataActionRequest).
 */
public class ValueEncoder {

    /**
     * The value as sent: null becomes "".
     */
    public static String encode(String value) {
        return value == null ? "" : value;
    }

    /**
     * A new empty element of kind (1 a column value) for a value of the java.sql.Types type.
     */
    public static ValueElement create(int kind, int type) {
        return new ValueElement(kind, type);
    }
}
