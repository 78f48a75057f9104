package oz.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import org.mozilla.javascript.Scriptable;

import oz.LookupTable;
import oz.OZ;
import oz.PropertyTable;
import oz.client.graphics.ColorUtil;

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
public class Shape {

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
     * A copy of original placed in owner: the same type, flags, geometry and properties.
     */
    public Shape(Shape original, GroupComponent owner) {
        this(owner);
        shapeType = original.shapeType;
        flags = original.flags;
        x = original.x;
        y = original.y;
        width = original.width;
        height = original.height;
        name = original.name;
        properties = original.properties;
    }

    /**
     * A shape read from a report stream, as writeTo (lookup null) or writeWithContext (lookup
     * given) wrote it.
     */
    public Shape(GroupComponent owner, CJDataInputStream reader, int version, LookupTable lookup) throws IOException {
        this(owner);
        flags = reader.readInt();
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
        }
    }

    //
    // Duplicate the shape into owner.
    //
    public Shape copy(GroupComponent owner) {
        prepareCopy();
        return new Shape(this, owner);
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
        writer.writeInt(flags);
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
        flags |= flag;
    }

    public void clearFlag(int flag) {
        flags &= ~flag;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    public int getFlags() {
        return flags;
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

    public void setDisabledColor(int color) {
        properties = properties.with(1114126, color);
    }

    /**
     * Extra behaviour flags: bit 1 shows the alternative text.
     */
    public int getExtraFlags() {
        return properties.getInt(1114127);
    }

    public void setExtraFlags(int extraFlags) {
        properties = properties.with(1114127, extraFlags);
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
    protected int flags;
    protected String name = "";
}
