package oz.text.html.render.layout;

import doc.layout.Node;
import oz.b.html.render.RenderOptions;
import oz.text.html.render.model.CellContent;

/**
 * The root block of a rendered HTML text; top-level text and blocks are its children.
 */
public class DocumentBlock extends CellContent {
    private int indentLevel = -1;

    public DocumentBlock(RenderOptions style) {
        super(style);
    }

    public void setIndentLevel(int indentLevel) {
        this.indentLevel = indentLevel;
    }

    @Override
    public Node copy() {
        DocumentBlock copy = new DocumentBlock(getContext());
        copy.copyFrom(this);
        copy.indentLevel = indentLevel;
        return copy;
    }
}
