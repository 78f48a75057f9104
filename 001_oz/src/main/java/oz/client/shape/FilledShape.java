package oz.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import oz.LookupTable;
import oz.client.graphics.ColorUtil;

/**
 * A drawn shape with a fill and an outline: rectangles, circles, lines.
 */
public class FilledShape extends Shape {

    public FilledShape(GroupComponent owner) {
        super(owner);
    }

    public FilledShape(FilledShape original, GroupComponent owner) {
        super(original, owner);
    }

    public FilledShape(GroupComponent owner, CJDataInputStream reader, int version, LookupTable lookup) throws IOException {
        super(owner, reader, version, lookup);
    }


    @Override
    public void writeTo(CJDataOutputStream writer, int version) throws IOException {
        super.writeTo(writer, version);
    }

    @Override
    public String getScriptClassName() {
        return "OZCShapeCmd";
    }

    /**
     * The opacity of the fill, 0 (clear) to 255 (opaque); 255 when none is set.
     */
    public int getOpacity() {
        return properties.contains(2229250) ? properties.getInt(2229250) : 255;
    }

    public void setOpacity(int opacity) {
        properties = properties.with(2229250, opacity);
    }

    /**
     * The opacity of the outline, 0 to 255; 255 when none is set.
     */
    public int getLineAlpha() {
        return properties.contains(2229251) ? properties.getInt(2229251) : 255;
    }

    public void setLineAlpha(int opacity) {
        properties = properties.with(2229251, opacity);
    }

    /**
     * Fills the shape's box unless it is transparent, then draws its outline.
     */
    @Override
    public void drawShape(ColorUtil util, double ox, double oy) {
        if (!isTransparent()) {
            util.fillRect(ox, oy, width, height, getBackgroundColor());
        }
        double lineWidth = getLineWidth();
        if (lineWidth > 0.0) {
            util.drawOutline(ox, oy, width, height, getLineColor(), lineWidth, null);
        }
    }

    /**
     * True when the user may move the shape in the viewer.
     */
    public boolean isMovable() {
        return properties.getBoolean(1114143);
    }

    public void setMovable(boolean movable) {
        properties = properties.with(1114143, movable);
    }

    /**
     * True when the user may edit the shape's outline (its points or corners).
     */
    public boolean isShapeEditable() {
        return properties.getBoolean(1114144);
    }

    public void setShapeEditable(boolean editable) {
        properties = properties.with(1114144, editable);
    }

    /**
     * True when the user may resize the shape.
     */
    public boolean isChangeable() {
        return properties.getBoolean(1114145);
    }

    public void setChangeable(boolean changeable) {
        properties = properties.with(1114145, changeable);
    }

    /**
     * True when the shape is left out of print and export.
     */
    public boolean isPrintHidden() {
        return properties.getBoolean(1114146);
    }

    public void setPrintHidden(boolean hidden) {
        properties = properties.with(1114146, hidden);
    }
}
