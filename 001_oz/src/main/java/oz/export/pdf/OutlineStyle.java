package oz.export.pdf;

/**
 * How an outline entry looks and where it leads: bold and italic title, the 0-based target
 * page and the position on it (page units from the top).
 */
public class OutlineStyle {
    private OutlineNode node;

    public boolean bold = false;
    public boolean italic = false;
    private int target = 0;
    private int alignment = 0;

    public OutlineStyle() {
    }

    /**
     * The style of node.
     */
    public OutlineStyle(OutlineNode node) {
        this.node = node;
    }

    public OutlineNode getNode() {
        return node;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int value) {
        target = value;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int value) {
        alignment = value;
    }
}
