package oz.client.shape;

/**
 * Names and codes of the enumerated properties.
 */
public class EnumCodec {
}
