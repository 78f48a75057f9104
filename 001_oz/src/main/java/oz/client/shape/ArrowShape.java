package oz.client.shape;

/**
 * A drawn arrow added at run time.
 */
public class ArrowShape extends FilledShape {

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

    @Override
    public String getScriptClassName() {
        return "OZCLineCmd";
    }

    // ---- members the exporters use ----
    public double getDashGap() {
        return dashGap;
    }

    public double getDashLength() {
        return dashLength;
    }

    public int getDirection() {
        return direction;
    }

    private double dashGap;
    private double dashLength;
    private int direction;
}
