package oz.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import oz.Bounds;
import oz.LookupTable;
import oz.OZ;
import oz.client.BorderThickness;
import oz.client.Rect;
import oz.client.graphics.ColorUtil;
import oz.client.util.AttributeIndex;

/**
 * An input component: a shape whose value (its source) the user or a script can change, such
 * as a text box, check box, combo box, date picker, sign pad or image picker. It adds the value,
 * the per-direction client data, the frame sides, the edit handles and the value exchange with
 * an attribute index.
 * <p>
 * Hook names kept where subclasses override one job under several names: copy (also copyFor),
 * writeWithContext (also writeToContext), drawShape (also onPress), drawOutline (also onDrag),
 * paintOverlay (also onHover), getImageUrl (also resolveImage), applyTo (also visit), readFrom
 * (also acceptResult), replaceSource (also toggleSource), getLayerType (also getRenderMode),
 * isFrameHidden (also isLocked), getSourceShape (also getBinding), applyTransform and
 * restoreTransform (also prepareImagePaint and finishImagePaint), isInMode (also isInSelection),
 * getZOrder (also getIndex), notifyChanged (also notifySourceChanged); the frame getters
 * getTopBorderThickness ... getLeftBorderColor (also getStrokeColor ... getPaddingBottom).
 */
public class BaseShape extends ButtonElement {

    public BaseShape() {
        super();
    }

    public BaseShape(GroupComponent owner) {
        super(owner);
        // no frame until the template gives one: the sides are kept as 0 wide, as the subclasses
        // that read them straight from the properties (image picker, sign pad) expect
        for (int side : new int[] { 1179649, 1179650, 1179651, 1179652 })
            properties = properties.with(side, (Object)new oz.client.BorderThickness(0.0));
    }

    public BaseShape(BaseShape original, GroupComponent owner) {
        super(original, owner);
        // a copy made this way (not by clone) keeps the element's and the component's state:
        // form id, field binding, format, required flag ...
        for (java.lang.reflect.Field field : COPIED_STATE) {
            try {
                field.set(this, field.get(original));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        disabledFor = new java.util.HashSet<Integer>(original.disabledFor);
        requiredFor = new java.util.HashSet<Integer>(original.requiredFor);
    }

    /**
     * A copy placed in owner, with participant sets of its own.
     */
    @Override
    public Shape copy(GroupComponent owner) {
        BaseShape copy = (BaseShape)super.copy(owner);
        copy.disabledFor = new java.util.HashSet<Integer>(disabledFor);
        copy.requiredFor = new java.util.HashSet<Integer>(requiredFor);
        return copy;
    }

    /**
     * The fields of the element's and the component's state a copy takes over: those
     * ButtonElement and BaseShape declare, not the static or final ones. Looked up once, not per
     * copy (a band's shapes are copied for every row laid out).
     */
    private static final java.util.List<java.lang.reflect.Field> COPIED_STATE = new java.util.ArrayList<java.lang.reflect.Field>();

    static {
        for (Class<?> type : new Class<?>[] { ButtonElement.class, BaseShape.class }) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (java.lang.reflect.Modifier.isStatic(modifiers) || java.lang.reflect.Modifier.isFinal(modifiers))
                    continue;
                field.setAccessible(true);
                COPIED_STATE.add(field);
            }
        }
    }

    public BaseShape(GroupComponent owner, CJDataInputStream reader, int version, LookupTable lookup) throws IOException {
        super(owner, reader, version, lookup);
        fieldName = reader.readString();
        required = reader.readBoolean();
    }


    /**
     * Writes the element, then the component's form field name and whether it is required.
     */
    @Override
    public void writeTo(CJDataOutputStream writer, int version) throws IOException {
        super.writeTo(writer, version);
        writer.writeString(fieldName);
        writer.writeBoolean(required);
    }

    @Override
    public void writeWithContext(CJDataOutputStream writer, LookupTable lookup, int version) throws IOException {
        super.writeWithContext(writer, lookup, version);
        writer.writeString(fieldName);
        writer.writeBoolean(required);
    }

    @Override
    public String getScriptClassName() {
        return "OZCOneICCmd";
    }

    // ----------------------------------------------------------------------------------------
    // Value

    /**
     * The value of the component; input components keep it in the text.
     */
    public String getSource() {
        return getText();
    }

    public void setSource(String value) {
        setText(value);
    }

    /**
     * Replaces the value with newSource; returns true when the value changed.
     */
    public boolean replaceSource(String newSource) {
        String old = getSource();
        setSource(newSource);
        return !old.equals(getSource());
    }

    /**
     * The location the component's image is read from for the given output kind; the value.
     */
    public String getImageUrl(int type) {
        return getSource();
    }

    /**
     * Stores the component's value for context in ai.
     */
    public void applyTo(AttributeIndex ai, int context) {
        ai.store(this, context, getSource());
    }

    /**
     * Takes the value ai holds for this component and context, when it holds one.
     */
    public void readFrom(AttributeIndex ai, int context) {
        oz.DateHolder value = new oz.DateHolder("");
        if (ai.load(this, context, value)) {
            setSource((String)value.value);
        }
    }

    /**
     * Tells the report that the value of this component changed: the viewer repaints it and
     * records the change under the given atomic group; oldZOrder is the position the component
     * had before the change.
     */
    public void notifyChanged(int atomicGroup, int oldZOrder) {
        lastChangeGroup = atomicGroup;
        if (marker != null) {
            marker.checkModifiable(2816);
            // the component's OnValueChanged runs, unless the change comes from its own event
            if (marker.getEventShape() != this) {
                fireEventScript(ON_VALUE_CHANGED, 0);
            }
        }
    }

    private int lastChangeGroup;

    /**
     * Position of the component in its group, or -1.
     */
    public int getZOrder() {
        return container != null ? container.indexOf(this) : -1;
    }

    /**
     * The shape this component's image was made from (a component shown as a transformed copy of
     * another shape), or null.
     */
    public Shape getSourceShape() {
        return sourceShape;
    }

    private Shape sourceShape;

    // ----------------------------------------------------------------------------------------
    // States

    /**
     * True when the component shows as selected for the display mode.
     */
    public boolean isInMode(int mode) {
        return mode != 0 && (mode & getSelectModes()) != 0;
    }

    /**
     * The display modes in which the component paints as selected.
     */
    public int getSelectModes() {
        return properties.getInt(1114117);
    }

    /**
     * How the empty component paints its edit handles: 0 none, 1 full box, 2 half box, 8 text
     * box.
     */
    public int getOverlayMode() {
        return properties.getInt(1114118);
    }

    /**
     * The layer the component paints on: 2 for a component made from another shape, otherwise
     * the stored layer.
     */
    public int getLayerType() {
        if (getSourceShape() != null) {
            return 2;
        }
        return properties.getInt(2162693);
    }

    /**
     * True when no frame is drawn around the component.
     */
    public boolean isFrameHidden() {
        return properties.getBoolean(1179654);
    }

    /**
     * True when the user may change the value.
     */
    public boolean isEditable() {
        return !isReadOnly();
    }

    /**
     * True when an empty value is kept as no value (null) rather than as empty text or 0.
     */
    public boolean isNullable() {
        return properties.getBoolean(1114119);
    }

    /**
     * True when the widget of the component is drawn without a border.
     */
    public boolean isBorderless() {
        return properties.getBoolean(1114120);
    }

    /**
     * The decoration drawn around the component instead of the widget's border (a style name),
     * or null.
     */
    public Object getDecoration() {
        Object decoration = properties.getObject(1114121);
        return decoration == null || "".equals(decoration) ? null : decoration;
    }

    public void setDecoration(Object decoration) {
        properties = properties.with(1114121, decoration);
    }

    /**
     * True when input is accepted in the direction (screen) of a multi-screen report.
     */
    public boolean isInputEnabled(int direction) {
        return isEditable() && isVisible(direction);
    }

    // ----------------------------------------------------------------------------------------
    // Alternative text

    /**
     * True when the alternative text is not shown in the given enabled state: bit 1 of the
     * suppress flags suppresses it while enabled, bit 2 while disabled.
     */
    public boolean isAlternativeSuppressed(boolean enabled) {
        int suppress = properties.getInt(1114123);
        return (suppress & (enabled ? 1 : 2)) != 0;
    }

    /**
     * The colour of the alternative text while enabled or disabled.
     */
    public int getAlternativeColor(boolean enabled) {
        return enabled ? properties.getInt(1114124) : properties.getInt(1114125);
    }

    // ----------------------------------------------------------------------------------------
    // Client data

    /**
     * The values the component shows in a direction (screen) of a multi-screen report, or null
     * when it shows its own.
     */
    public Object getClientData(int direction) {
        return clientData == null || direction < 0 || direction >= clientData.length ? null : clientData[direction];
    }

    private oz.PropertyTable[] clientData;

    // ----------------------------------------------------------------------------------------
    // Insets and padding

    public double getInsetLeft() {
        return getLeftBorderThickness() == null ? 0.0 : getLeftBorderThickness().getWidth();
    }

    public double getInsetTop() {
        return getTopBorderThickness() == null ? 0.0 : getTopBorderThickness().getWidth();
    }

    public double getInsetRight() {
        return getRightBorderThickness() == null ? 0.0 : getRightBorderThickness().getWidth();
    }

    public double getInsetBottom() {
        return getBottomBorderThickness() == null ? 0.0 : getBottomBorderThickness().getWidth();
    }

    /**
     * The inner margins scaled by zoom, rounded to whole pixels.
     */
    public Bounds getScaledPadding(double zoom) {
        Bounds padding = new Bounds();
        padding.left = (int)OZ.round(getLeftInternalMargin() * zoom);
        padding.top = (int)OZ.round(getTopInternalMargin() * zoom);
        padding.right = (int)OZ.round(getRightInternalMargin() * zoom);
        padding.bottom = (int)OZ.round(getBottomInternalMargin() * zoom);
        return padding;
    }

    // ----------------------------------------------------------------------------------------
    // Frame sides

    public int getBottomBorderColor() {
        return properties.getInt(1179681);
    }

    public int getRightBorderColor() {
        return properties.getInt(1179683);
    }

    public int getTopBorderColor() {
        return properties.getInt(1179682);
    }

    public int getLeftBorderColor() {
        return properties.getInt(1179684);
    }

    // ----------------------------------------------------------------------------------------
    // Drawing

    @Override
    public void drawFrame(ColorUtil util, double x, double y) {
        if (!isFrameHidden()) {
            super.drawFrame(util, x, y);
        }
    }

    /**
     * Paints what is laid over a component made from another shape; nothing by default.
     */
    public void paintOverlay(ColorUtil util, double x, double y) {
    }

    /**
     * Paints the text of the component onto target at x, y (a text layer collects the text runs
     * there); textContext: the report's text context; selected: the selection state; layer: the
     * layer painted.
     */
    public void paintText(ColorUtil target, Object textContext, boolean selected, double x, double y, int layer) {
        oz.client.text.TextCollector collector = target instanceof oz.client.graphics.Context ? ((oz.client.graphics.Context)target).textCollector : null;
        drawTextRuns(target, getDisplayText(), null, x, y, width, height, getForegroundColor(), isWordWrap(), true, collector);
    }

    /**
     * The box of the full edit handles, relative to the shape: the whole shape.
     */
    public Rect getFullBounds() {
        return new Rect(0.0, 0.0, width, height);
    }

    /**
     * The box of the half edit handles: the lower half of the shape.
     */
    public Rect getHalfBounds() {
        return new Rect(0.0, height / 2.0, width, height / 2.0);
    }

    /**
     * Draws the edit handle around the box bx, by, bw, bh (relative to ox, oy): a frame in the
     * line colour, or in the highlight colour when selected.
     */
    public void drawFullHandles(ColorUtil util, double ox, double oy, double bx, double by, double bw, double bh, boolean selected) {
        util.drawOutline(ox + bx, oy + by, bw, bh, selected ? HANDLE_SELECTED : HANDLE_COLOR, 1.0, null);
    }

    /**
     * Draws the edit handle as a line under the box.
     */
    public void drawHalfHandles(ColorUtil util, double ox, double oy, double bx, double by, double bw, double bh, boolean selected) {
        util.drawLine(ox + bx, oy + by + bh, ox + bx + bw, oy + by + bh, selected ? HANDLE_SELECTED : HANDLE_COLOR, 1.0);
    }

    /**
     * Draws the edit handle as a dashed frame around the box.
     */
    public void drawTextHandles(ColorUtil util, double ox, double oy, double bx, double by, double bw, double bh, boolean selected) {
        util.drawOutline(ox + bx, oy + by, bw, bh, selected ? HANDLE_SELECTED : HANDLE_COLOR, 1.0, new float[] { 2f, 2f });
    }

    private static final int HANDLE_COLOR = OZ.rgb(160, 160, 160);
    private static final int HANDLE_SELECTED = OZ.rgb(0, 120, 215);

    /**
     * Prepares util for drawing the content at x, y; returns the state to hand to
     * restoreTransform, or null when nothing was changed.
     */
    public Object applyTransform(ColorUtil util, double x, double y) {
        return null;
    }

    /**
     * Undoes what applyTransform did.
     */
    public void restoreTransform(Object saved, ColorUtil util) {
    }

    /**
     * The location the component's image is read from for screen output: getImageUrl(0).
     */
    public String getImageUrl() {
        return getImageUrl(0);
    }

    /**
     * The name the component's value is submitted under as a form field; empty to use the
     * shape's name.
     */
    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName == null ? "" : fieldName;
    }

    private String fieldName = "";

    // ----------------------------------------------------------------------------------------
    // Input state set and read by the script commands (OZCOneICCmd and the input commands)

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private String description = "";

    public String getDialogueFlowDescription() {
        return dialogueFlowDescription;
    }

    public void setDialogueFlowDescription(String dialogueFlowDescription) {
        this.dialogueFlowDescription = dialogueFlowDescription;
    }

    private String dialogueFlowDescription = "";

    public String getDialogueFlowQuestion() {
        return dialogueFlowQuestion;
    }

    public void setDialogueFlowQuestion(String dialogueFlowQuestion) {
        this.dialogueFlowQuestion = dialogueFlowQuestion;
    }

    private String dialogueFlowQuestion = "";

    public String getDialogueFlowSynonyms() {
        return dialogueFlowSynonyms;
    }

    public void setDialogueFlowSynonyms(String dialogueFlowSynonyms) {
        this.dialogueFlowSynonyms = dialogueFlowSynonyms;
    }

    private String dialogueFlowSynonyms = "";

    public String getDialogueFlowTitle() {
        return dialogueFlowTitle;
    }

    public void setDialogueFlowTitle(String dialogueFlowTitle) {
        this.dialogueFlowTitle = dialogueFlowTitle;
    }

    private String dialogueFlowTitle = "";

    public double getIconSize() {
        return iconSize;
    }

    public void setIconSize(double iconSize) {
        this.iconSize = iconSize;
    }

    private double iconSize;

    public int getMainExecutionType() {
        return mainExecutionType;
    }

    public void setMainExecutionType(int mainExecutionType) {
        this.mainExecutionType = mainExecutionType;
    }

    private int mainExecutionType;

    public String getNextFormId() {
        return nextFormId;
    }

    public void setNextFormId(String nextFormId) {
        this.nextFormId = nextFormId;
    }

    private String nextFormId = "";

    public String getPlaceholderText() {
        return placeholderText;
    }

    public void setPlaceholderText(String placeholderText) {
        this.placeholderText = placeholderText;
    }

    private String placeholderText = "";

    public String getPrevFormId() {
        return prevFormId;
    }

    public void setPrevFormId(String prevFormId) {
        this.prevFormId = prevFormId;
    }

    private String prevFormId = "";

    public int getSubExecutionType() {
        return subExecutionType;
    }

    public void setSubExecutionType(int subExecutionType) {
        this.subExecutionType = subExecutionType;
    }

    private int subExecutionType;

    public int getValueMeaning() {
        return valueMeaning;
    }

    public void setValueMeaning(int valueMeaning) {
        this.valueMeaning = valueMeaning;
    }

    private int valueMeaning;

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    private boolean confirmed;

    public boolean isEmptyAllowed() {
        return emptyAllowed;
    }

    public void setEmptyAllowed(boolean emptyAllowed) {
        this.emptyAllowed = emptyAllowed;
    }

    private boolean emptyAllowed;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    private boolean enable;

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    private boolean required;

    public void setCustomUi(String customUi) {
        this.customUi = customUi;
    }

    private String customUi = "";

    public void setFormPDFScript(String formPDFScript) {
        this.formPDFScript = formPDFScript;
    }

    private String formPDFScript = "";

    public void setFormPdfScript(String formPdfScript) {
        setFormPDFScript(formPdfScript);
    }

    /**
     * The value as text (the source).
     */
    public String getInputText() {
        return getSource();
    }

    /**
     * The value as a number; NaN when it is not a number.
     */
    public double getInputNumber() {
        try {
            return Double.parseDouble(getSource().trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /**
     * Sets the value; true when it was taken.
     */
    public boolean setInputValue(String value) {
        replaceSource(value == null ? "" : value);
        return true;
    }

    /**
     * True when the component is enabled for participant.
     */
    public boolean isEnabledByParticipant(int participant) {
        return !disabledFor.contains(participant);
    }

    /**
     * Enables or disables the component for participant; true when that changed the state.
     */
    public boolean setEnabledByParticipant(int participant, boolean enabled) {
        return enabled ? disabledFor.remove(participant) : disabledFor.add(participant);
    }

    private java.util.Set<Integer> disabledFor = new java.util.HashSet<Integer>();

    /**
     * True when an input is required from participant.
     */
    public boolean isRequiredByParticipant(int participant) {
        return requiredFor.contains(participant);
    }

    /**
     * Makes an input required from participant or not; true when that changed the state.
     */
    public boolean setRequiredByParticipant(int participant, boolean required) {
        return required ? requiredFor.add(participant) : requiredFor.remove(participant);
    }

    private java.util.Set<Integer> requiredFor = new java.util.HashSet<Integer>();

    /**
     * The caret position (which 1), selection start (2) or selection length (3) of the text the
     * component is edited in; flags name the screen.
     */
    public int getTextPosition(int which, int flags) {
        switch (which) {
        case 1:
            return caretPosition;
        case 2:
            return selectionStart;
        case 3:
            return selectionLength;
        default:
            return -1;
        }
    }

    /**
     * Selects length characters from start (a caret at start when length is 0).
     */
    public void setSelection(int start, int length, int flags) {
        selectionStart = start;
        selectionLength = length;
        caretPosition = start + length;
    }

    private int caretPosition;
    private int selectionStart;
    private int selectionLength;

    /**
     * Fires the named event (OnEnsureVisible ...) of the component for the screen index.
     */
    public void fireEvent(String eventName, int index) {
        // an event without a script property (OnEnsureVisible ...) has no script to run
        Integer type = eventIds.get(eventName);
        if (type != null) {
            fireEventScript(type.intValue(), index);
        }
    }

    // ---- members the exporters use ----
    public double getIndicatorWidth() {
        return indicatorWidth;
    }

    public boolean isIndicatorHidden() {
        return indicatorHidden;
    }

    private double indicatorWidth;
    private boolean indicatorHidden;

    /**
     * True when input is accepted in the direction the report is shown in.
     */
    public boolean isInputEnabled() {
        return isInputEnabled(report != null ? report.getDirection() : 0);
    }

    // ---- members the document loader and the document cache use

    /**
     * Tells the report that the value of this component changed, under the given atomic group,
     * the component keeping its place.
     */
    public void notifyChanged(int atomicGroup) {
        notifyChanged(atomicGroup, getZOrder());
    }

    /**
     * Starts a change of the value under the given atomic group; the component is redrawn when
     * the outermost change ends (endUpdate).
     */
    public void beginUpdate(int atomicGroup) {
        updateDepth++;
    }

    public void endUpdate(int atomicGroup) {
        if (updateDepth > 0 && --updateDepth == 0) {
            refresh(false);
        }
    }

    private int updateDepth;

    /**
     * The label the component is named by in messages about it (a required field ...).
     */
    public String getLabel() {
        return label.length() > 0 ? label : getToolTipText();
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    private String label = "";

    /**
     * The name of the group the component belongs to; empty for a component of its own.
     */
    public String getParentName() {
        return "";
    }

    /**
     * True when the component is printed for the screen direction.
     */
    public boolean isPrintable(int direction) {
        return !isPrintSuppressed();
    }

    /**
     * True when the component has no value for the screen direction.
     */
    public boolean isEmpty(int direction) {
        return OZ.isEmpty(getInputText());
    }

    /**
     * True when an input is required for the screen direction.
     */
    public boolean isRequired(int direction) {
        return isRequired();
    }

    /**
     * True when the component takes input on the page at pageIndex.
     */
    public boolean isEnabledOn(int pageIndex) {
        return isInputEnabled();
    }

    /**
     * The component's input is locked (its value may not change).
     */
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    private boolean locked;

    /**
     * Checks the value against the check bits of checks (format, range ...); 0 when it passes,
     * otherwise the error code.
     */
    public int validate(int checks) {
        String value = getInputText();
        // an empty value is the required check's (bit 1), which the caller makes itself
        if (OZ.isEmpty(value))
            return 0;
        if ((checks & CHECK_FORMAT) != 0) {
            if (this instanceof NumericUpDown && Double.isNaN(getInputNumber())
                    || this instanceof DateShape && ((DateShape)this).parseDate(value) == null)
                return CHECK_FORMAT;
        }
        if ((checks & CHECK_RANGE) != 0 && this instanceof NumericUpDown) {
            double number = getInputNumber();
            NumericUpDown spinner = (NumericUpDown)this;
            if (number < spinner.getMinVal() || number > spinner.getMaxVal())
                return CHECK_RANGE;
        }
        if ((checks & CHECK_LENGTH) != 0 && this instanceof TextFieldShape) {
            int max = ((TextFieldShape)this).getMaxLength();
            if (max > 0 && value.length() > max)
                return CHECK_LENGTH;
        }
        return 0;
    }

    /** the checks of validate (FieldValue.getErrorName names their error codes, the same bits) */
    public static final int CHECK_FORMAT = 2;
    public static final int CHECK_RANGE = 4;
    public static final int CHECK_LENGTH = 8;
}
