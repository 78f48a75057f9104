package oz.text.html.render.model;

import doc.layout.Node;

/**
 * A marker in the rendered flow: where a block (P, DIV, list, table, image, span) or a line
 * break starts, at a position of the text, or a vertical spacer of a given height. Markers are
 * detached: they take no text and are not attached to paragraphs.
 */
public class BoxNode extends Node {
    private final int textPosition;
    private final boolean opensContent;
    private String tag = "";
    private Node content;

    /**
     * A marker at textPosition; opensContent is true for a block start and false for a line
     * break.
     */
    public BoxNode(int textPosition, boolean opensContent) {
        super(null, true);
        this.textPosition = textPosition;
        this.opensContent = opensContent;
    }

    /**
     * A spacer space high.
     */
    public BoxNode(double space) {
        this(-1, false);
        setInsets(0, space, 0, 0);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The block or image this marker starts.
     */
    public Node getContent() {
        return content;
    }

    public void setContent(Node content) {
        this.content = content;
    }

    @Override
    public Node copy() {
        BoxNode copy = new BoxNode(textPosition, opensContent);
        copy.copyFrom(this);
        copy.tag = tag;
        copy.content = content;
        return copy;
    }
}
