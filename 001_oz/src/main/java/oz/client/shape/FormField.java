package oz.client.shape;

import oz.OZ;
import oz.client.graphics.ColorUtil;

/**
 * A form field of a template (type 51): an input component whose value is typed into a box; also
 * the base of the input components that show as a field box.
 */
public class FormField extends BaseShape {

    public FormField() {
        super();
    }

    public FormField(GroupComponent owner) {
        super(owner);
    }

    /**
     * A form field read from a report stream, as writeTo wrote it.
     */
    public FormField(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        super(owner, reader, version, lookup);
    }

    public FormField(FormField original, GroupComponent owner) {
        super(original, owner);
    }


    /**
     * Paints the box of an empty field at x, y: a frame in the line colour (at least one point
     * wide) with a thin baseline inside its bottom edge, where the value will be written.
     */
    public static void paintPlaceholder(BaseShape shape, ColorUtil util, double x, double y) {
        double lineWidth = Math.max(1.0, shape.getLineWidth());
        int color = shape.getLineColor();
        util.drawOutline(x, y, shape.width, shape.height, color, lineWidth, null);
        double inset = Math.min(4.0, shape.height / 4.0);
        util.drawLine(x + inset, y + shape.height - inset, x + shape.width - inset, y + shape.height - inset, OZ.rgb(192, 192, 192), 0.5);
    }

    /**
     * What the field is written as in a PDF: 1 a signature field, 2 a signature field that is
     * flattened once signed, 3 a form object.
     */
    public int getFieldKind() {
        return fieldKind;
    }

    /**
     * Text of the field's action: the address a signed signature field is submitted to; empty
     * for none.
     */
    public String getDefaultText() {
        return defaultText;
    }

    private int fieldKind;

    private String defaultText = "";

    /**
     * The style the field box is drawn in: 0 flat, 1 standard.
     */
    public int getFlatStyle() {
        return flatStyle;
    }

    public void setFlatStyle(int flatStyle) {
        this.flatStyle = flatStyle;
    }

    private int flatStyle;

    // ---- members the document loader uses

    /**
     * The form may be submitted as far as this field is concerned: its OnCheckValidity script
     * (property 2229772) returns true, or it has none.
     */
    public boolean isSubmittable() {
        String script = properties.getString(ON_CHECK_VALIDITY);
        return OZ.isEmpty(script) || org.mozilla.javascript.Context.toBoolean(evaluateEventScript(script, ON_CHECK_VALIDITY));
    }

    /**
     * True when data (the field data of the template) holds a value for this field: under its
     * field name, or its name when it has no field name.
     */
    public boolean hasValue(oz.base.json.JsonObject data) {
        if (data == null)
            return false;
        String key = OZ.isEmpty(getFieldName()) ? getName() : getFieldName();
        return data.has(key);
    }
}
