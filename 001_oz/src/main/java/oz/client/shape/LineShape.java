package oz.client.shape;

/**
 * A drawn line (type 25), without arrow heads.
 */
public class LineShape extends ArrowShape {

    public LineShape(GroupComponent owner) {
        super(owner);
        setShapeType(25);
    }

    /**
     * A line read from a report stream, as writeTo wrote it.
     */
    public LineShape(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        super(owner, reader, version, lookup);
    }
}
