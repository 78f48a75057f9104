package oz.client.shape;

/**
 * A drawn circle or ellipse.
 */
public class CircleShape extends FilledShape {

    public CircleShape(GroupComponent owner) {
        super(owner);
    }

    /**
     * A circle read from a report stream, as writeTo wrote it.
     */
    public CircleShape(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        super(owner, reader, version, lookup);
    }

    @Override
    public String getScriptClassName() {
        return "OZCCircleCmd";
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public int getBorderAlpha() {
        return borderAlpha;
    }

    public void setBorderAlpha(int borderAlpha) {
        this.borderAlpha = borderAlpha;
    }

    private int borderAlpha;

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    private int borderColor;
}
