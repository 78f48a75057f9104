package oz.b.html.render;

import java.util.ArrayList;

import oz.text.html.render.model.CellContent;

/**
 * The blocks a render pass is inside, innermost on top: text and new nodes go into the top
 * block. The bottom block is the document root.
 */
public class NodeStack {
    private final ArrayList<CellContent> blocks = new ArrayList<CellContent>();

    public void push(CellContent block) {
        blocks.add(block);
    }

    public CellContent pop() {
        return blocks.remove(blocks.size() - 1);
    }

    public CellContent peek() {
        return blocks.get(blocks.size() - 1);
    }

    /**
     * The bottom block, or null when the stack is empty.
     */
    public CellContent getRoot() {
        return blocks.isEmpty() ? null : blocks.get(0);
    }

    /**
     * The innermost TABLE block, or null outside tables.
     */
    CellContent findTable() {
        for (int i = blocks.size() - 1; i >= 0; i--) {
            if (blocks.get(i).tableStyle() != null) {
                return blocks.get(i);
            }
        }
        return null;
    }
}
