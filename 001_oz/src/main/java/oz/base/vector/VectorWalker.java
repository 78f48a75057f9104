package oz.base.vector;

/**
 * Walks the commands of a vector image.
 */
public class VectorWalker {
}
