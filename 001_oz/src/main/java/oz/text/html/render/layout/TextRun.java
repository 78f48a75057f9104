/*
 * A run of HTML text in one style; copy builds a new run from the same text and style, then calls
 * copyFrom with this run.
 */
package oz.text.html.render.layout;

import doc.layout.Node;
import doc.layout.TextNode;
import oz.b.html.render.RenderOptions;

/**
 * A run of HTML text in one style.
 */
public class TextRun extends TextNode {
    public TextRun(String text, RenderOptions style) {
        super(text, style);
    }

    @Override
    public Node copy() {
        TextRun copy = new TextRun(getText(), getContext());
        copy.copyFrom(this);
        return copy;
    }
}
