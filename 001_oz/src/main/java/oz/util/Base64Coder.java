package oz.util;

/**
 * Base64 encoding of bytes.
 */
public class Base64Coder {
}
