package oz.text.html.dom;

import oz.AttributeStore;
import oz.ObjectList;

/**
 * An HTML element: its tag name, its attributes by lower-case name, and its child nodes in
 * document order. The renderer's tag handlers are keyed by upper-case tag names.
 */
public class HtmlElement extends HtmlNode {
    private final String tagName;
    private final AttributeStore attributes = new AttributeStore();
    private final ObjectList children = new ObjectList(HtmlNode.class);
    private HtmlElement parent;

    public HtmlElement(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public boolean isElement() {
        return true;
    }

    @Override
    public HtmlElement element() {
        return this;
    }

    public String getTagName() {
        return tagName;
    }

    public AttributeStore getAttributes() {
        return attributes;
    }

    /**
     * The enclosing element, or null for the root.
     */
    public HtmlElement getParent() {
        return parent;
    }

    public ObjectList getChildren() {
        return children;
    }

    /**
     * Appends child as the last child node. An element child gets this element as its parent.
     */
    public void addChild(HtmlNode child) {
        if (child instanceof HtmlElement) {
            ((HtmlElement)child).parent = this;
        }
        children.add(child);
    }
}
