package oz.client.shape;

/**
 * One entry of a pivot shape's list of row or column items: the item and the next entry.
 */
public class ItemNode {

    public ItemNode(ShapeItem item, ItemNode next) {
        this.item = item;
        this.next = next;
    }

    public ShapeItem getItem() {
        return item;
    }

    public ItemNode next() {
        return next;
    }

    private final ShapeItem item;
    private final ItemNode next;
}
