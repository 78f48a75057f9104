package oz.client.shape;

import oz.ObjectList;
import oz.client.graphics.ColorUtil;

/**
 * An input component that belongs to a group (a radio button of a radio-button group).
 */
public class ChildComponent extends BaseShape {

    public ChildComponent() {
        super();
    }

    public ChildComponent(GroupComponent owner) {
        super(owner);
    }

    /**
     * A child component read from a report stream, as writeTo wrote it.
     */
    public ChildComponent(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        super(owner, reader, version, lookup);
        checked = reader.readBoolean();
    }

    /**
     * Writes the component, then whether it is checked.
     */
    @Override
    public void writeTo(common.io.CJDataOutputStream writer, int version) throws java.io.IOException {
        super.writeTo(writer, version);
        writer.writeBoolean(checked);
    }

    @Override
    public void writeWithContext(common.io.CJDataOutputStream writer, oz.LookupTable lookup, int version) throws java.io.IOException {
        super.writeWithContext(writer, lookup, version);
        writer.writeBoolean(checked);
    }

    @Override
    public String getScriptClassName() {
        return "OZCRadioButtonCmd";
    }

    /**
     * Draws the radio button: its face, its circle, filled when checked, and its label
     * (ButtonElement.paintGlyphs).
     */
    @Override
    public void drawShape(ColorUtil util, double ox, double oy) {
        paintFace(util, ox, oy);
        paintGlyphs(util, ox, oy);
    }

    /**
     * On the screen (not forExport) the radio button's widget draws the circle and the label over
     * the face.
     */
    @Override
    public void paintLayer(ColorUtil util, boolean selected, boolean forExport, double ox, double oy, int layer) {
        if (forExport)
            super.paintLayer(util, selected, forExport, ox, oy, layer);
        else if (layer <= 0)
            paintFace(util, ox, oy);
    }

    /**
     * The value submitted for this button when it is the checked one; empty to use its text.
     */
    public String getExportValue() {
        return exportValue;
    }

    private String exportValue = "";

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    /**
     * The name the group's scripts know the button by when it has no radio name: its own name.
     */
    public String getDefaultName() {
        return getName();
    }

    public PageComponent getPageComponent() {
        return pageComponent;
    }

    /** the group the button belongs to (Marker.joinGroup) */
    void setPageComponent(PageComponent pageComponent) {
        this.pageComponent = pageComponent;
    }

    private PageComponent pageComponent;

    public String getRadioName() {
        return radioName;
    }

    private String radioName = "";

    /**
     * Checks the button when its value, its export value or else its label, is one of values and
     * unchecks it otherwise; true when it is one of them.
     */
    public boolean matches(ObjectList values) {
        boolean match = false;
        for (int i = 0; i < values.size(); i++) {
            match |= getOptionValue().equals(values.get(i));
        }
        setChecked(match);
        return match;
    }

    /**
     * The value the button gives its group when it is checked: its export value, else its label.
     */
    public String getOptionValue() {
        return getExportValue().length() != 0 ? getExportValue() : getDisplayText();
    }

    /**
     * The value as text (formatted with util when given).
     */
    public String getValueAsText(ColorUtil util) {
        return getValue();
    }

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

    /**
     * True when this button is the checked one of its group.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (pageComponent != null) {
            pageComponent.markEmpty();
        }
    }

    public boolean isIndicatorLeft() {
        return indicatorLeft;
    }

    public boolean isIndicatorRight() {
        return indicatorRight;
    }

    private int checkColor;
    private int displayMode;
    private double indicatorSize;
    private boolean checked;
    private boolean indicatorLeft;
    private boolean indicatorRight;

    // ---- members the document loader and the document cache use

    /**
     * Selects the button when its value is one of values, deselects it otherwise; true when that
     * changed the button.
     */
    public boolean applyValues(ObjectList values) {
        boolean was = isChecked();
        return matches(values) != was;
    }

    /**
     * The text shown beside the button, as laid out with context (may be null).
     */
    public String getLabel(oz.client.context.RenderContext context) {
        return getDisplayText();
    }

    /**
     * The name of the button's group; empty when it has none.
     */
    public String getGroupName() {
        return groupName;
    }

    /** the group name the button was given (RadioButtonComponent.setGroupName, its stream) */
    protected String groupName = "";

    /**
     * The path of the file the component's value was taken from, and its file name; empty when
     * none.
     */
    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFile(String path, String fileName) {
        this.path = path == null ? "" : path;
        this.fileName = fileName == null ? "" : fileName;
    }

    private String path = "";
    private String fileName = "";
}
