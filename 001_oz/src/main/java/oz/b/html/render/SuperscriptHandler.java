package oz.b.html.render;

/**
 * Makes the element's text superscript.
 */
final class SuperscriptHandler implements TagHandler {
    public void handle(RenderFrame frame) {
        // A style level of its own first, so only later text changes.
        frame.pushStyle();
        frame.getFontContext().currentStyle().superscript();
    }
}
