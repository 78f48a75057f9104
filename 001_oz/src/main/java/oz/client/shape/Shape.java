package oz.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import org.mozilla.javascript.Scriptable;

import oz.LookupTable;
import oz.OZ;
import oz.PropertyTable;
import oz.client.graphics.ColorUtil;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import oz.IntHolder;
import oz.client.data.DataTable;

/**
 * An element placed on a report page, at a position relative to the page's printable area. Every
 * component of a report is a Shape: the report template (Marker, ReportTemplate), report nodes
 * (Node), pages (Page), groups (GroupComponent), drawn shapes (FilledShape), text shapes
 * (ButtonElement) and input components (BaseShape).
 * <p>
 * Names kept where callers use several for one thing:
 * <ul>
 * <li>{@link #marker}: the template context the shape belongs to (call sites also name it E,
 * document, page, reportViewer, viewer, context, modifyInfo, modification, changes, doc, flags,
 * ctx).</li>
 * <li>{@link #properties}: the property table (also props).</li>
 * <li>{@link #getShapeType()}: the component type code (also getType, getComponentType, cT).</li>
 * <li>{@link #getScriptObject(boolean)}: the script object of the shape (also e, toScriptable,
 * getScriptable).</li>
 * </ul>
 * Properties are kept in an immutable {@link PropertyTable}; setters store the table that
 * properties.with(...) returns.
 */
public class Shape implements Cloneable {

    /**
     * Flag 1: the shape has no content (an input shape with an empty value).
     */
    public static final int FLAG_EMPTY = 1;

    /**
     * A shape of type 0 with no owner, used for shapes built by code.
     */
    public Shape() {
        properties = new PropertyTable();
    }

    /**
     * A new shape placed in owner; it shares the owner's template context and report.
     */
    public Shape(GroupComponent owner) {
        this();
        attachTo(owner);
    }

    /**
     * A copy of original placed in owner: the same type, flags, geometry, properties and the
     * participants it is hidden for.
     */
    public Shape(Shape original, GroupComponent owner) {
        this(owner);
        shapeType = original.shapeType;
        stateFlags = original.stateFlags;
        x = original.x;
        y = original.y;
        width = original.width;
        height = original.height;
        name = original.name;
        properties = original.properties;
        hiddenFor.addAll(original.hiddenFor);
    }

    /**
     * A shape read from a report stream, as writeTo (lookup null) or writeWithContext (lookup
     * given) wrote it.
     */
    public Shape(GroupComponent owner, CJDataInputStream reader, int version, LookupTable lookup) throws IOException {
        this(owner);
        stateFlags = reader.readInt();
        name = reader.readString();
        x = OZ.readFloat(reader);
        y = OZ.readFloat(reader);
        width = OZ.readFloat(reader);
        height = OZ.readFloat(reader);
        if (lookup == null) {
            properties = PropertyCodec.read(reader);
        } else {
            Object shared = lookup.get(reader.readInt());
            properties = shared instanceof PropertyTable ? (PropertyTable)shared : new PropertyTable();
        }
    }

    private void attachTo(GroupComponent owner) {
        this.owner = owner;
        this.container = owner;
        if (owner != null) {
            marker = owner.marker;
            report = owner.report;
            page = owner instanceof Page ? (Page)owner : owner.page;
        }
    }

    //
    // Duplicate the shape into owner.
    //
    public Shape copy(GroupComponent owner) {
        prepareCopy();
        try {
            // the copy is of the shape's own class, with all its state; it gets its own script
            // object and its place in owner
            Shape copy = (Shape)clone();
            copy.scriptObject = null;
            copy.hiddenFor = new HashSet<Integer>(hiddenFor);
            copy.attachTo(owner);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Called before a copy is made, so state held outside the property table is settled first.
     */
    public void prepareCopy() {
    }

    //
    // Write the contents of the shape to the specified stream: flags, name, geometry, then the
    // property table inline.
    //
    public void writeTo(CJDataOutputStream writer, int version) throws IOException {
        writeHeader(writer);
        PropertyCodec.write(writer, properties);
    }

    /**
     * Writes the shape with its property table kept in lookup: the table is stored there under a
     * key, and only the key goes inline. Equal tables share one key.
     */
    public void writeWithContext(CJDataOutputStream writer, LookupTable lookup, int version) throws IOException {
        writeHeader(writer);
        writer.writeInt(PropertyCodec.share(lookup, properties));
    }

    private void writeHeader(CJDataOutputStream writer) throws IOException {
        writer.writeInt(stateFlags);
        writer.writeString(name);
        OZ.writeFloat(writer, (float)x);
        OZ.writeFloat(writer, (float)y);
        OZ.writeFloat(writer, (float)width);
        OZ.writeFloat(writer, (float)height);
    }

    // ----------------------------------------------------------------------------------------
    // Type, name, flags

    public void setShapeType(int type) {
        shapeType = type;
    }

    /**
     * The component type code (23 rounded rectangle, 51 to 60 and 82 to 89 input components,
     * 57 sign pad, 82 image picker, ...).
     */
    public int getShapeType() {
        return shapeType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public void setFlag(int flag) {
        stateFlags |= flag;
    }

    public void clearFlag(int flag) {
        stateFlags &= ~flag;
    }

    public boolean hasFlag(int flag) {
        return (stateFlags & flag) == flag;
    }

    public int getFlags() {
        return stateFlags;
    }

    // ----------------------------------------------------------------------------------------
    // Geometry

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    // ----------------------------------------------------------------------------------------
    // Common properties

    /**
     * Bit 5 of the flags word (property 65539) holds the transparent state.
     */
    public boolean isTransparent() {
        return (properties.getInt(65539) >>> 5 & 1) == 1;
    }

    public void setTransparent(boolean transparent) {
        int word = properties.getInt(65539);
        properties = properties.with(65539, transparent ? word | 1 << 5 : word & ~(1 << 5));
    }

    public int getBackgroundColor() {
        return properties.getInt(1179657);
    }

    public void setBackgroundColor(int color) {
        properties = properties.with(1179657, color);
    }

    public int getLineColor() {
        return properties.getInt(1179656);
    }

    public void setLineColor(int color) {
        properties = properties.with(1179656, color);
    }

    /**
     * The pen width of lines and frames in points.
     */
    public double getLineWidth() {
        return properties.getDouble(2229249);
    }

    public void setLineWidth(double lineWidth) {
        properties = properties.with(2229249, lineWidth);
    }

    /**
     * The text colour.
     */
    public int getForegroundColor() {
        return properties.getInt(1179658);
    }

    public void setForegroundColor(int color) {
        properties = properties.with(1179658, color);
    }

    public String getToolTipText() {
        return properties.getString(65543);
    }

    public void setToolTipText(String text) {
        properties = properties.with(65543, text);
    }

    /**
     * The colour text is drawn in while the shape is disabled.
     */
    public int getDisabledColor() {
        return properties.contains(1114126) ? properties.getInt(1114126) : OZ.rgb(128, 128, 128);
    }

    /**
     * Extra behaviour flags: bit 1 shows the alternative text.
     */
    public int getExtraFlags() {
        return properties.getInt(1114127);
    }

    public boolean isReadOnly() {
        return properties.getBoolean(1114128);
    }

    public void setReadOnly(boolean readOnly) {
        properties = properties.with(1114128, readOnly);
    }

    // ----------------------------------------------------------------------------------------
    // Directions (screens of a multi-screen report)

    /**
     * Directions (bit per screen) in which the shape is hidden; bit 31 hides it everywhere.
     */
    public int getHiddenDirections() {
        return properties.getInt(1114129);
    }

    public void setHiddenDirections(int mask) {
        properties = properties.with(1114129, mask);
    }

    /**
     * True when the shape shows in direction (a screen of a multi-screen report; 0 the first).
     */
    public boolean isVisible(int direction) {
        int hidden = getHiddenDirections();
        if ((hidden & 0x80000000) != 0) {
            return false;
        }
        return direction < 0 || direction >= 31 || (hidden & 1 << direction) == 0;
    }

    /**
     * True when the shape can be edited in direction: shown there and not read-only.
     */
    public boolean isEditable(int direction) {
        return isVisible(direction) && !isReadOnly();
    }

    /**
     * Puts the per-direction data (a property table) in place of the shape's properties while a
     * view is built, when overwrite is set and there is data. Returns what restoreClientData needs
     * to put the shape's own properties back, or null when nothing was changed.
     */
    public Object[] applyClientData(boolean overwrite, Object data) {
        if (!overwrite || !(data instanceof PropertyTable)) {
            return null;
        }
        Object[] saved = new Object[] { properties };
        properties = (PropertyTable)data;
        return saved;
    }

    /**
     * Undoes applyClientData.
     */
    public void restoreClientData(Object[] saved) {
        if (saved != null && saved.length > 0 && saved[0] instanceof PropertyTable) {
            properties = (PropertyTable)saved[0];
        }
    }

    // ----------------------------------------------------------------------------------------
    // Property kinds and line types

    /**
     * Line type code for a name: "solid" 1, "dash" 2, "dot" 3, "dashdot" 4, "dashdotdot" 5,
     * compared without case; 0 for an unknown name.
     */
    public static int parseLineType(String name) {
        if (name == null) {
            return 0;
        }
        for (int i = 1; i < LINE_TYPES.length; i++) {
            if (LINE_TYPES[i].equalsIgnoreCase(name.trim())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The name parseLineType reads for code; "" for an unknown code.
     */
    public static String lineTypeName(Integer code) {
        if (code == null || code < 1 || code >= LINE_TYPES.length) {
            return "";
        }
        return LINE_TYPES[code];
    }

    private static final String[] LINE_TYPES = { "", "solid", "dash", "dot", "dashdot", "dashdotdot" };

    /**
     * The value kind of every property id that can be set by name.
     */
    public static final PropertyKinds propertyTypes = new PropertyKinds();

    // ----------------------------------------------------------------------------------------
    // Drawing

    /**
     * Draws the shape at ox, oy on util.
     */
    public void drawShape(ColorUtil util, double ox, double oy) {
    }

    /**
     * Draws the shape's outline (drag feedback) at ox, oy.
     */
    public void drawOutline(ColorUtil util, double ox, double oy) {
    }

    /**
     * Paints one layer of the shape; selected shows the selection state, forExport paints for
     * output rather than the screen.
     */
    public void paintLayer(ColorUtil util, boolean selected, boolean forExport, double ox, double oy, int layer) {
        if (layer <= 0) {
            drawShape(util, ox, oy);
        }
    }

    // ----------------------------------------------------------------------------------------
    // Script object

    /**
     * The script object wrapping this shape. With create set, it is made on first use through the
     * template's script host; without, null is returned until then.
     */
    public Scriptable getScriptObject(boolean create) {
        if (scriptObject == null && create && marker != null) {
            scriptObject = marker.createScriptObject(getScriptClassName(), this);
        }
        return scriptObject;
    }

    /**
     * The script class (an OZC...Cmd class name) whose objects wrap this kind of shape.
     */
    public String getScriptClassName() {
        return "OZCCompCmd";
    }

    private Scriptable scriptObject;

    // ----------------------------------------------------------------------------------------
    // Links

    /**
     * The template context (report template) this shape belongs to.
     */
    public Marker marker;

    /**
     * The report node this shape is laid out in.
     */
    public Node report;

    /**
     * The group this shape was created in.
     */
    public GroupComponent owner;

    /**
     * A copy laid out from a band over a table (Node.place): the table, the first and end
     * (exclusive) row of the band's group (all the table's rows when none) and the row it shows.
     */
    public DataTable layoutData;
    public int[] layoutRows;

    /**
     * The group holding this shape in its list of shapes.
     */
    public GroupComponent container;

    /**
     * The shape's properties by id.
     */
    public PropertyTable properties;

    public double x;
    public double y;
    public double width;
    public double height;

    protected int shapeType;
    /**
     * State flags (setFlag, clearFlag): flag 1 marks an input component without a value.
     */
    protected int stateFlags;
    protected String name = "";

    // ----------------------------------------------------------------------------------------
    // Script commands (oz.client.shape.cmd)

    /**
     * The page this shape is laid out on, or null.
     */
    public Page page;

    /**
     * The group holding this shape (its container), or null for a top shape.
     */
    public Shape getParent() {
        return container;
    }

    /**
     * The link of the shape, or null when it has none.
     */
    public HitResult getLink() {
        return link;
    }

    /**
     * The link of the shape as a link of kind (see HitResult), replacing a link of another kind.
     */
    public HitResult ensureLink(int kind) {
        if (link == null || link.getKind() != kind) {
            link = new HitResult(kind);
        }
        return link;
    }

    /**
     * The link hit at x, y of the shape: the shape's link, which covers the whole shape.
     */
    public HitResult hitTest(double x, double y) {
        return link;
    }

    private HitResult link;

    /**
     * Marks the shape changed so the viewer redraws it; relayout also asks for a new layout.
     */
    public void refresh(boolean relayout) {
        refresh(relayout, 0);
    }

    /**
     * Marks the shape changed in the ways of mask (15 its look, 61440 its geometry, 65552 its
     * screen settings, ...) so the viewer redraws it; relayout also asks for a new layout. The
     * marks collect until the viewer takes them with takeChangeMask.
     */
    public void refresh(boolean relayout, int mask) {
        changeMask |= mask | CHANGED;
        if (relayout) {
            changeMask |= RELAYOUT;
        }
        // while a binding is applied, its reply names every shape changed (by form id or name)
        if (marker != null && marker.changedShapes != null) {
            marker.changedShapes.put(Marker.inputKey(this), this);
        }
    }

    /**
     * Marks the layout of the shape out of date in the ways of mask (16 its text, 61440 its
     * geometry).
     */
    public void invalidateLayout(int mask) {
        changeMask |= mask | RELAYOUT;
    }

    /**
     * The change marks set since the last call, clearing them; RELAYOUT when a new layout is
     * needed.
     */
    public int takeChangeMask() {
        int mask = changeMask;
        changeMask = 0;
        return mask;
    }

    /**
     * True when the shape was changed (refresh) since its marks were last taken.
     */
    public boolean isChanged() {
        return (changeMask & CHANGED) != 0;
    }

    /** change mark: the shape was changed */
    public static final int CHANGED = 0x40000000;
    /** change mark: the shape needs a new layout */
    public static final int RELAYOUT = 0x20000000;

    private int changeMask;

    /**
     * The export formats the shape goes to (bits of OZCCompCmd.s_convert_export_option; 268374014
     * all formats, 4096 by the printable setting, 0 none).
     */
    public int getExportOption() {
        return exportOption;
    }

    public void setExportOption(int exportOption) {
        this.exportOption = exportOption;
    }

    /**
     * When set, the shape is exported only when it is visible.
     */
    public void setExportByVisibility(boolean exportByVisibility) {
        this.exportByVisibility = exportByVisibility;
    }

    private int exportOption = 268374014;
    private boolean exportByVisibility;

    /**
     * The export properties (a text the exporters read).
     */
    public String getExportProperties() {
        return exportProperties;
    }

    public void setExportProperties(String exportProperties) {
        this.exportProperties = exportProperties == null ? "" : exportProperties;
    }

    private String exportProperties = "";

    /**
     * The alternative text (read out in place of the shape).
     */
    public String getAlternativeText() {
        return alternativeText;
    }

    public void setAlternativeText(String alternativeText) {
        this.alternativeText = alternativeText == null ? "" : alternativeText;
    }

    private String alternativeText = "";

    /**
     * The style (CSS) class name the shape is exported with.
     */
    public String getStyleClassName() {
        return styleClassName;
    }

    public void setStyleClassName(String styleClassName) {
        this.styleClassName = styleClassName == null ? "" : styleClassName;
    }

    private String styleClassName = "";

    /**
     * The braille text of the shape, as JSON.
     */
    public String getBrailleTextJson() {
        return brailleTextJson;
    }

    public void setBrailleTextJson(String brailleTextJson) {
        this.brailleTextJson = brailleTextJson == null ? "" : brailleTextJson;
    }

    private String brailleTextJson = "";

    /**
     * The multi-screen settings: bits 0x0f the input type, 0xf0 the screens the shape shows on
     * (0x10 main only, 0x20 sub only, 0 or 0xf0 always), 0x1f00 the screens it is enabled on.
     */
    public int getMultiscreenFlags() {
        return multiscreenFlags;
    }

    public void setMultiscreenFlags(int multiscreenFlags) {
        this.multiscreenFlags = multiscreenFlags;
    }

    private int multiscreenFlags;

    /**
     * True when the shape shows for participant (a participant id of the template; 0 everyone).
     */
    public boolean isVisibleFor(int participant) {
        return !hiddenFor.contains(participant);
    }

    public void setVisibleFor(int participant, boolean visible) {
        if (visible) {
            hiddenFor.remove(participant);
        } else {
            hiddenFor.add(participant);
        }
    }

    private Set<Integer> hiddenFor = new HashSet<Integer>();

    /**
     * The name script functions made for this shape are qualified with.
     */
    public String getScriptName() {
        return getName();
    }

    /**
     * The key of this shape's user value in the template's userValues.
     */
    public Object getUserKey() {
        return getName();
    }

    /**
     * The width in pixels at 72 dpi (one pixel per point).
     */
    public int getPixelWidth() {
        return (int)Math.round(getWidth());
    }

    public int getPixelHeight() {
        return (int)Math.round(getHeight());
    }

    /**
     * The data table the shape reads from and, in source, the source (master row) it reads at:
     * those of the nearest band above it that is bound to a table; null when there is none.
     */
    public DataTable resolveTable(IntHolder source) {
        for (Shape s = getParent(); s != null; s = s.getParent()) {
            if (s instanceof BandComponent && ((BandComponent)s).getDataTable() != null) {
                source.value = ((BandComponent)s).getSourceIndex();
                return ((BandComponent)s).getDataTable();
            }
            if (s == s.getParent()) {
                break;
            }
        }
        source.value = 0;
        return null;
    }

    /**
     * Runs the event script of type (a property id such as 2229766 OnValueChanged) for this
     * shape, for the screen index; the script's result.
     */
    public Object runEventScript(String script, int type, int index) {
        return marker == null ? null : marker.runEventScript(this, script, type, index);
    }

    /**
     * Runs the event script of type for this shape and gives its result (OnCheckValidity).
     */
    public Object evaluateEventScript(String script, int type) {
        return runEventScript(script, type, -1);
    }

    /** the event script properties: the script run when the event happens, by property id */
    public static final int ON_VALUE_CHANGED = 2229766;
    public static final int ON_CLICK = 2229771;
    public static final int ON_CHECK_VALIDITY = 2229772;
    public static final int ON_FOCUS = 2229774;
    public static final int ON_KILL_FOCUS = 2229775;
    public static final int ON_KEY_RETURN = 2229788;

    /**
     * The event script property ids by event name, as the scripts name the events.
     */
    public static final Map<String, Integer> eventIds = new LinkedHashMap<String, Integer>();

    static {
        eventIds.put("OnValueChanged", ON_VALUE_CHANGED);
        eventIds.put("OnClick", ON_CLICK);
        eventIds.put("OnCheckValidity", ON_CHECK_VALIDITY);
        eventIds.put("OnFocus", ON_FOCUS);
        eventIds.put("OnKillFocus", ON_KILL_FOCUS);
        eventIds.put("OnKeyReturn", ON_KEY_RETURN);
    }

    /**
     * Fires the event of type (an event script property id) for the screen index: runs the
     * shape's script for it, when it has one, and gives the script's result (null when none ran).
     * A value change is first stamped as the shape's last input, with its children when it is a
     * radio-button group (type 81), as TriggerEvent does.
     */
    public Object fireEventScript(int type, int index) {
        String script = properties.getString(type);
        if (marker == null || OZ.isEmpty(script)) {
            return null;
        }
        if (type == ON_VALUE_CHANGED) {
            long now = System.currentTimeMillis();
            int value = (index & 0xffff) | (int)(marker.getIndexCode(index) & 0xffff) << 16;
            marker.setEventMarker(this, now, value);
            if (getShapeType() == 81) {
                oz.ObjectList children = ((PageComponent)this).getChildren();
                for (int i = 0; i < children.size(); i++) {
                    marker.setEventMarker((Shape)children.get(i), now, value);
                }
            }
        }
        return runEventScript(script, type, index);
    }

    /**
     * The component called name as a script names it: this shape or, climbing from it to the
     * top, the nearest group holding one (as GetComponentByName searches), then the template's;
     * null when there is none.
     */
    public Shape findNearest(String name) {
        for (Shape s = this; s != null; s = s.getParent()) {
            if (name.equals(s.getName())) {
                return s;
            }
            Shape found = findIn(s, name);
            if (found != null) {
                return found;
            }
            if (s == s.getParent()) {
                break;
            }
        }
        return marker != null && marker != this ? findIn(marker, name) : null;
    }

    /**
     * The shape called name among group's shapes, then inside the groups among them (a Marker's
     * own findComponent only knows its radio-button groups); null when there is none.
     */
    private static Shape findIn(Shape group, String name) {
        if (!(group instanceof GroupComponent)) {
            return null;
        }
        GroupComponent g = (GroupComponent)group;
        for (int i = 0; i < g.getShapeCount(); i++) {
            if (name.equals(g.getShape(i).getName())) {
                return g.getShape(i);
            }
        }
        for (int i = 0; i < g.getShapeCount(); i++) {
            Shape found = g.getShape(i) != g ? findIn(g.getShape(i), name) : null;
            if (found != null) {
                return found;
            }
        }
        // a template's reports (Node) may be kept as its nodes rather than its shapes
        for (int i = 0; group instanceof Marker && i < ((Marker)group).getNodes().size(); i++) {
            Shape node = (Shape)((Marker)group).getNodes().get(i);
            Shape found = name.equals(node.getName()) ? node : findIn(node, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The input type names by component type, as the scripts name them.
     */
    public static final Map<Integer, String> inputTypeNames = new HashMap<Integer, String>();

    static {
        inputTypeNames.put(51, "Button");
        inputTypeNames.put(52, "RadioButton");
        inputTypeNames.put(53, "CheckBox");
        inputTypeNames.put(54, "TextBox");
        inputTypeNames.put(55, "ComboBox");
        inputTypeNames.put(57, "SignPad");
        inputTypeNames.put(58, "VoiceRecorder");
        inputTypeNames.put(59, "DateTimePicker");
        inputTypeNames.put(60, "NumericUpDown");
        inputTypeNames.put(82, "ImagePicker");
        inputTypeNames.put(87, "ToggleButton");
        inputTypeNames.put(88, "VideoPlayer");
        inputTypeNames.put(89, "AttachmentButton");
    }

    /**
     * Marks the shape changed so the viewer redraws it (after a change of its values, such as the
     * template's user values).
     */
    public void refresh() {
        refresh(false);
    }

    /**
     * True unless the shape is hidden in every direction.
     */
    public boolean isVisible() {
        return isVisible(-1);
    }

    /**
     * True when the shape is hidden in every direction (bit 31 of the hidden directions).
     */
    public boolean isHidden() {
        return (getHiddenDirections() & 0x80000000) != 0;
    }

    public void setHidden(boolean hidden) {
        setHiddenDirections(hidden ? getHiddenDirections() | 0x80000000 : getHiddenDirections() & 0x7fffffff);
    }

    public void setVisible(boolean visible) {
        setHidden(!visible);
    }

    /**
     * The group holding this shape in its list of shapes.
     */
    public GroupComponent getContainer() {
        return container;
    }

    // ---- members the exporters use ----
    public int getId() {
        return id;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isVectorImage() {
        return vectorImage;
    }

    /**
     * Draws the shape on target at its own position.
     */
    public void paint(ColorUtil target) {
        drawShape(target, x, y);
    }

    private int id;
    private int orientation;
    private boolean vectorImage;
}
