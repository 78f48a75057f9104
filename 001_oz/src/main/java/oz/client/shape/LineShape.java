package oz.client.shape;

/**
 * A drawn line added at run time.
 */
public class LineShape extends LineComponent {

    public LineShape(GroupComponent owner) {
        super(owner);
    }

    /**
     * A line read from a report stream, as writeTo wrote it.
     */
    public LineShape(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        super(owner, reader, version, lookup);
    }
}
