package oz.util;

/**
 * Splits a delimited text into its items.
 */
public class ByteConverter {
}
