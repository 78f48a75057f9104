package oz.client.shape;

/**
 * A drawn circle or ellipse.
 */
public class CircleShape extends FilledShape {

    public CircleShape(GroupComponent owner) {
        super(owner);
        setShapeType(24);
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

    /**
     * Fills the ellipse of the shape's box unless it is transparent, then draws its outline.
     */
    @Override
    public void drawShape(oz.client.graphics.ColorUtil util, double ox, double oy) {
        oz.PaintStyle old = util.setPaint(isTransparent() ? null : util.createPaint(getBackgroundColor()));
        util.drawRoundRect(ox, oy, ox + width, oy + height, width / 2, height / 2, getLineWidth(), getLineColor(), getOpacity());
        util.setPaint(old);
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands: the outline's colour and opacity

    public int getBorderAlpha() {
        return getLineAlpha();
    }

    public void setBorderAlpha(int borderAlpha) {
        setLineAlpha(borderAlpha);
    }

    public int getBorderColor() {
        return getLineColor();
    }

    public void setBorderColor(int borderColor) {
        setLineColor(borderColor);
    }
}
