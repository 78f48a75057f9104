package oz.base.vector;

/**
 * A parsed vector (signature) image.
 */
public class VectorImage {
}
