package oz.client.shape;

/**
 * Where a page is anchored: the position of its anchor (Node) among the nodes of the page it
 * belongs to.
 */
public class AnchorRef {
    public AnchorRef(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    private final int index;
}
