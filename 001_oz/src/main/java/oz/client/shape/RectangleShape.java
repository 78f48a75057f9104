package oz.client.shape;

/**
 * A drawn rectangle added at run time: a rounded rectangle (type 23) without corner radius.
 */
public class RectangleShape extends RoundedRectShape {

    public RectangleShape(GroupComponent owner) {
        super(owner);
    }
}
