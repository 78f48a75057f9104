package oz.client.shape;

/**
 * A node of a pivot shape's items.
 */
public class ItemNode {
}
