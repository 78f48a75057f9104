package oz.util;

/**
 * Writes an image as JPEG or PNG.
 */
public class ImageEncoder {
}
