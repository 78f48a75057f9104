package oz.b.html.render;

/**
 * Makes the element's text underlined.
 */
final class UnderlineHandler implements TagHandler {
    public void handle(RenderFrame frame) {
        // A style level of its own first, so only later text changes.
        frame.pushStyle();
        frame.getFontContext().currentStyle().underline();
    }
}
