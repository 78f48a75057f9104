package oz.util;

/**
 * Writes an image as GIF.
 */
public class GifWriter {
}
