package oz.client.shape;

import oz.client.graphics.ColorUtil;

/**
 * Called for each shape while a page is drawn (Page.draw): draws the shape on the drawing
 * context or writes it another way.
 */
public interface ShapeVisitor {
    /**
     * contentOnly: only the background and content of the shape are drawn, not its foreground;
     * mode: the drawing mode Page.draw was called with.
     */
    void drawShape(ColorUtil g, Shape shape, boolean contentOnly, int mode);
}
