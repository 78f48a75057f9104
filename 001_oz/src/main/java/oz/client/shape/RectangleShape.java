package oz.client.shape;

/**
 * A drawn rectangle added at run time: a rounded rectangle (type 23) without corner radius.
 */
public class RectangleShape extends RoundedRectShape {

    public RectangleShape(GroupComponent owner) {
        super(owner);
    }

    /**
     * A rectangle read from a report stream, as writeTo wrote it.
     */
    public RectangleShape(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        super(owner, reader, version, lookup);
    }
}
