package oz.client.shape;

/**
 * An item of a pivot shape.
 */
public class ShapeItem {
}
