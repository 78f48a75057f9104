package oz.exchange.value;

/**
 * Makes the elements of exchanged values.
 */
public class ValueEncoder {

    /**
     * A new empty element of kind (1 a column value) for a value of the java.sql.Types type.
     */
    public static ValueElement create(int kind, int type) {
        return new ValueElement(kind, type);
    }
}
