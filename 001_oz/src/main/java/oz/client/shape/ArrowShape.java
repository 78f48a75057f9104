package oz.client.shape;

/**
 * A drawn arrow (type 49): a line with its dash settings, direction and arrow heads. The plain
 * line (LineShape, type 25) is one too, as the ODT export takes it.
 */
public class ArrowShape extends EllipseShape {

    public ArrowShape(GroupComponent owner) {
        super(owner);
        setShapeType(49);
    }

    /**
     * A arrow read from a report stream, as writeTo wrote it.
     */
    public ArrowShape(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        super(owner, reader, version, lookup);
    }
}
