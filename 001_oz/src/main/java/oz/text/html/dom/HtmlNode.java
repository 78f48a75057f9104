package oz.text.html.dom;

/**
 * A node of a parsed HTML tree: an element or a run of text.
 */
public abstract class HtmlNode {
    /**
     * True for elements, false for text.
     */
    public boolean isElement() {
        return false;
    }

    /**
     * This node as an element, or null when it is text.
     */
    public HtmlElement element() {
        return null;
    }
}
