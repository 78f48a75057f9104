package oz.client.shape;

/**
 * A shape that owns rendered rich text: the owner an HTML text renderer draws for.
 */
public interface ShapeComponent {
}
