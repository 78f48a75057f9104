package oz.b.html.render;

/**
 * Makes the element's text subscript.
 */
final class SubscriptHandler implements TagHandler {
    public void handle(RenderFrame frame) {
        // A style level of its own first, so only later text changes.
        frame.pushStyle();
        frame.getFontContext().currentStyle().subscript();
    }
}
