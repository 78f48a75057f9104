package oz.text.html.render.model;

import doc.layout.Node;
import doc.layout.Sentence;
import oz.b.html.render.RenderOptions;

/**
 * The marker of a list item: a bullet symbol, or the item number followed by a period in an
 * ordered list.
 */
public class BulletNode extends Sentence {
    public BulletNode(String text, boolean ordered, RenderOptions font) {
        super(text, ordered, font);
    }

    @Override
    public Node copy() {
        BulletNode copy = new BulletNode("", isPeriod(), getContext());
        copy.copyFrom(this);
        return copy;
    }
}
