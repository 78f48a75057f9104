package oz.client.shape;

import oz.client.graphics.ColorUtil;

/**
 * Called back for each shape while a page is drawn for an export.
 */
public interface ShapeRenderer {
    /**
     * Draws shape on g or writes it another way; substitute: only the background and content
     * of the shape are drawn; mode: the drawing mode the page is drawn with.
     */
    void renderShape(ColorUtil g, Shape shape, boolean substitute, int mode);
}
