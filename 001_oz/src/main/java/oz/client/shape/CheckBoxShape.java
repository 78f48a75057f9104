/*
 * Models a check box whose checked state is not a separate flag but a comparison of the shape's
 * text with a stored checked value. setChecked writes either the checked or the unchecked value
 * into the text, and isChecked compares the text with the checked value. Both values live in the
 * shared properties map and fall back to "true" and "false". The many style fields below are plain
 * holders that script commands set and exporters read, and drawing never consults them here.
 */
package oz.client.shape;

import oz.client.graphics.ColorUtil;

/**
 * A check box (shape type 53).
 */
public class CheckBoxShape extends BaseShape {

    public CheckBoxShape() {
        super();
    }

    public CheckBoxShape(GroupComponent owner) {
        super(owner);
    }

    /**
     * A check box read from a report stream, as writeTo wrote it.
     */
    public CheckBoxShape(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        // Reads only what the base shape reads, so every style field below keeps its Java default
        // (0, false or "") until a script command sets it.
        super(owner, reader, version, lookup);
    }

    @Override
    public String getScriptClassName() {
        return "OZCCheckBoxCmd";
    }

    /**
     * Draws the check box: its face and its box, checked or not; its text is its value, which is
     * not drawn (ButtonElement.paintGlyphs).
     */
    @Override
    public void drawShape(ColorUtil util, double ox, double oy) {
        // The face is painted first so the box and mark that paintGlyphs draws land on top of it,
        // not under it.
        paintFace(util, ox, oy);
        paintGlyphs(util, ox, oy);
    }

    /**
     * On the screen (not forExport) the check box's widget draws the box over the face.
     */
    @Override
    public void paintLayer(ColorUtil util, boolean selected, boolean forExport, double ox, double oy, int layer) {
        // For export, the base class decides what each layer draws. On screen, only layers 0 and
        // below paint the face, and higher layers draw nothing, leaving the box to the widget.
        if (forExport)
            super.paintLayer(util, selected, forExport, ox, oy, layer);
        else if (layer <= 0)
            paintFace(util, ox, oy);
    }

    /**
     * True when the value is the checked value.
     */
    public boolean isChecked() {
        // The comparison is exact and case-sensitive. With no checked value stored, the text
        // "TRUE" is unchecked, because only "true" matches. If both stored values are equal, the
        // box counts as checked in either state.
        return getText().equals(getCheckedValue());
    }

    /**
     * Sets the value to the checked or the unchecked value.
     */
    public void setChecked(boolean checked) {
        // The box is checked afterwards only if the text is stored exactly as given. isChecked
        // then compares it with the same getCheckedValue result.
        setText(checked ? getCheckedValue() : getUnCheckedValue());
    }

    /**
     * The value the checked state stands for; "true" when none is set.
     */
    public String getCheckedValue() {
        // A stored value is returned even when it is the empty string. The default "true" applies
        // only when the key is absent.
        return properties.contains(1114133) ? properties.getString(1114133) : "true";
    }

    public void setCheckedValue(String value) {
        // The cast selects the with overload that takes an Object, unlike the int overload used
        // for integer properties such as a combo box's text direction.
        properties = properties.with(1114133, (Object)value);
    }

    /**
     * The value the unchecked state stands for; "false" when none is set.
     */
    public String getUnCheckedValue() {
        // As with the checked value, a stored empty string wins over the "false" default.
        return properties.contains(1114134) ? properties.getString(1114134) : "false";
    }

    public void setUnCheckedValue(String value) {
        properties = properties.with(1114134, (Object)value);
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public int getCheckFrameBackgroundColor() {
        return checkFrameBackgroundColor;
    }

    public void setCheckFrameBackgroundColor(int checkFrameBackgroundColor) {
        this.checkFrameBackgroundColor = checkFrameBackgroundColor;
    }

    private int checkFrameBackgroundColor;

    public int getCheckFrameBackgroundColorAfterCheck() {
        return checkFrameBackgroundColorAfterCheck;
    }

    public void setCheckFrameBackgroundColorAfterCheck(int checkFrameBackgroundColorAfterCheck) {
        this.checkFrameBackgroundColorAfterCheck = checkFrameBackgroundColorAfterCheck;
    }

    /**
     * CheckBoxComponent overrides this field's accessors with its own field, so for such objects
     * this field is never read or written through them.
     */
    private int checkFrameBackgroundColorAfterCheck;

    public int getCheckFrameColor() {
        return checkFrameColor;
    }

    public void setCheckFrameColor(int checkFrameColor) {
        this.checkFrameColor = checkFrameColor;
    }

    private int checkFrameColor;

    public int getCheckFrameColorAfterCheck() {
        return checkFrameColorAfterCheck;
    }

    public void setCheckFrameColorAfterCheck(int checkFrameColorAfterCheck) {
        this.checkFrameColorAfterCheck = checkFrameColorAfterCheck;
    }

    private int checkFrameColorAfterCheck;

    public double getCheckFrameSize() {
        return checkFrameSize;
    }

    public void setCheckFrameSize(double checkFrameSize) {
        this.checkFrameSize = checkFrameSize;
    }

    /**
     * A double, so fractional sizes are kept, and it is 0 until set.
     */
    private double checkFrameSize;

    public int getCheckFrameStyle() {
        return checkFrameStyle;
    }

    public void setCheckFrameStyle(int checkFrameStyle) {
        this.checkFrameStyle = checkFrameStyle;
    }

    private int checkFrameStyle;

    public double getCheckFrameThickness() {
        return checkFrameThickness;
    }

    public void setCheckFrameThickness(double checkFrameThickness) {
        this.checkFrameThickness = checkFrameThickness;
    }

    private double checkFrameThickness;

    public double getCheckFrameThicknessAfterCheck() {
        return checkFrameThicknessAfterCheck;
    }

    public void setCheckFrameThicknessAfterCheck(double checkFrameThicknessAfterCheck) {
        this.checkFrameThicknessAfterCheck = checkFrameThicknessAfterCheck;
    }

    private double checkFrameThicknessAfterCheck;

    public int getCheckMarkColor() {
        return checkMarkColor;
    }

    public void setCheckMarkColor(int checkMarkColor) {
        this.checkMarkColor = checkMarkColor;
    }

    private int checkMarkColor;

    public int getCheckStyle() {
        return checkStyle;
    }

    public void setCheckStyle(int checkStyle) {
        this.checkStyle = checkStyle;
    }

    private int checkStyle;

    public String getDialogueFlowCheckTextJSON() {
        return dialogueFlowCheckTextJSON;
    }

    public void setDialogueFlowCheckTextJSON(String dialogueFlowCheckTextJSON) {
        this.dialogueFlowCheckTextJSON = dialogueFlowCheckTextJSON;
    }

    /**
     * Starts as the empty string, so the getter returns null only after a caller passes null to
     * the setter.
     */
    private String dialogueFlowCheckTextJSON = "";

    public int getDialogueFlowDisplayType() {
        return dialogueFlowDisplayType;
    }

    public void setDialogueFlowDisplayType(int dialogueFlowDisplayType) {
        this.dialogueFlowDisplayType = dialogueFlowDisplayType;
    }

    private int dialogueFlowDisplayType;

    public int getHorizontalCheckAlignment() {
        return horizontalCheckAlignment;
    }

    public void setHorizontalCheckAlignment(int horizontalCheckAlignment) {
        this.horizontalCheckAlignment = horizontalCheckAlignment;
    }

    private int horizontalCheckAlignment;

    public boolean isDialogueFlowShowCheckMark() {
        return dialogueFlowShowCheckMark;
    }

    public void setDialogueFlowShowCheckMark(boolean dialogueFlowShowCheckMark) {
        this.dialogueFlowShowCheckMark = dialogueFlowShowCheckMark;
    }

    private boolean dialogueFlowShowCheckMark;

    // ---- members the exporters use ----
    public int getCheckColor() {
        return checkColor;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public double getIndicatorSize() {
        return indicatorSize;
    }

    public boolean isIndicatorLeft() {
        return indicatorLeft;
    }

    public boolean isIndicatorRight() {
        return indicatorRight;
    }

    /**
     * Nothing in this class assigns these exporter fields, so through this class they read 0 or
     * false.
     */
    private int checkColor;
    private int displayMode;
    private double indicatorSize;
    /**
     * The two flags are independent: both may be false, or both true, and nothing here makes them
     * exclusive.
     */
    private boolean indicatorLeft;
    private boolean indicatorRight;
}
