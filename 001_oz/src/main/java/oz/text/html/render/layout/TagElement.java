package oz.text.html.render.layout;

import doc.layout.Node;
import oz.b.html.render.RenderOptions;

/**
 * An element kept in the rendered flow by its tag name alone, such as a BR the renderer leaves
 * in place.
 */
public class TagElement extends Node {
    private String tagName = "";

    public TagElement(RenderOptions style, boolean detached) {
        super(style, detached);
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public Node copy() {
        TagElement copy = new TagElement(getContext(), isDetached());
        copy.copyFrom(this);
        copy.tagName = tagName;
        return copy;
    }
}
