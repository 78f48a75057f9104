package oz.client.shape;

/**
 * Called back for each shape while a page is drawn for an export.
 */
public interface ShapeRenderer {
}
