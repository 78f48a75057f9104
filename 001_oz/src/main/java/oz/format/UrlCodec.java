package oz.format;

/**
 * Encodes and decodes URL text.
 */
public class UrlCodec {
}
