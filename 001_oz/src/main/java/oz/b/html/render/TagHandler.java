package oz.b.html.render;

/**
 * Renders the start of one HTML tag: adds the tag's nodes to the flow and sets the fonts, blocks
 * and table model its content is rendered with.
 */
public interface TagHandler {
    void handle(RenderFrame frame);
}
