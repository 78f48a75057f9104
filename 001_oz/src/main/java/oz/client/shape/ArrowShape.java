package oz.client.shape;

/**
 * A drawn arrow added at run time: a line with its dash settings and direction.
 */
public class ArrowShape extends LineComponent {

    public ArrowShape(GroupComponent owner) {
        super(owner);
    }

    /**
     * A arrow read from a report stream, as writeTo wrote it.
     */
    public ArrowShape(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        super(owner, reader, version, lookup);
    }
}
