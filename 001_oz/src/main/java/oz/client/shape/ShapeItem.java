package oz.client.shape;

/**
 * A row or column item of a pivot shape: a shape scripts can reach by name.
 */
public class ShapeItem extends ButtonElement {

    public ShapeItem(GroupComponent owner) {
        super(owner);
    }
}
