package oz.client.shape;

import java.net.URL;

import org.mozilla.javascript.Scriptable;

import oz.client.ClientViewer;
import oz.client.ImageCache;
import oz.client.ResourceLoader;
import oz.client.shape.filter.StyleEntry;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Wrapper;
import org.mozilla.javascript.Undefined;
import oz.BoolHolder;
import oz.ObjectList;
import oz.client.data.ComponentResolution;
import oz.client.graphics.Context;
import oz.client.util.DateTimeValue;
import oz.script.ScriptHost;
import oz.script.core.ObjectContext;
import oz.viewer.cache.PageData;
import oz.viewer.document.DocumentLoader;
import oz.base.json.JsonObject;

/**
 * The template context of one report on a page: the report template instance that its shapes
 * refer to (Shape.marker) and the host of their script objects. It knows the viewer showing the
 * report, the resources and styles of the template, the display environment and the unit the
 * scripts measure in.
 * <p>
 * Names kept where callers use several for one thing: {@link #checkModifiable(int)} is the gate
 * called before a script reads or changes a shape (also named h, g, checkAccessible, prepare,
 * setFlags, checkFeature, requireFeature, navigateTo, checkSupported, addFlag, addExtFlag,
 * addShapeMask, addModifiedMask, checkAttributeMask, checkAttribute, setFlag, ...); it records the
 * change kinds in {@link #getModifiedMask()}. {@link #environment} is also named env;
 * {@link #getResolution()} also getRenderOptions; {@link #getScale()} also getFontManager;
 * {@link #isAntiAlias()} also isAntialiased; {@link #getMode()} also getSelection;
 * {@link #isPreview()} also isAllSelected; {@link #getResourceLoader()} also getResources.
 */
public class Marker extends GroupComponent {

    public Marker() {
        super();
        marker = this;
    }

    public Marker(GroupComponent owner) {
        super(owner);
        marker = this;
    }

    // ----------------------------------------------------------------------------------------
    // Gate and change record

    /**
     * Records that a script is about to read or change something of the kinds in mask (768 the
     * look of a shape, 2816 its value, 33554458 its data and state, ...). The kinds collect in
     * the modified mask until the viewer takes them with takeModifiedMask.
     */
    public void checkModifiable(int mask) {
        modifiedMask |= mask;
    }

    /**
     * The change kinds recorded since the last takeModifiedMask.
     */
    public int getModifiedMask() {
        return modifiedMask;
    }

    /**
     * The recorded change kinds, clearing them.
     */
    public int takeModifiedMask() {
        int mask = modifiedMask;
        modifiedMask = 0;
        return mask;
    }

    private int modifiedMask;

    // ----------------------------------------------------------------------------------------
    // Units

    /**
     * Converts a length the scripts give (in the template's user unit) to internal points.
     */
    public double fromUserUnit(double value) {
        return value * unitScale;
    }

    /**
     * Converts an internal length in points to the template's user unit.
     */
    public double toUserUnit(double value) {
        return unitScale == 0.0 ? value : value / unitScale;
    }

    private double unitScale = 1.0;

    // ----------------------------------------------------------------------------------------
    // Display state

    /**
     * The display mode of the report: 0 view, other values the edit and design modes.
     */
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * True while the report is shown as a print preview, where input shapes paint as selected.
     */
    public boolean isPreview() {
        return preview;
    }

    public boolean isAntiAlias() {
        return antiAlias;
    }

    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }

    /**
     * The rendering resolution settings shapes are measured and drawn with.
     */
    public Object getResolution() {
        return resolution;
    }

    public void setResolution(Object resolution) {
        this.resolution = resolution;
    }

    /**
     * The scale settings shapes are measured and drawn with.
     */
    public Object getScale() {
        return scale;
    }

    public void setScale(Object scale) {
        this.scale = scale;
    }

    private int mode;
    private boolean preview;
    private boolean antiAlias = true;
    private Object resolution;
    private Object scale;

    /**
     * The display environment: output device, font registry and the factories shapes use.
     */
    public ShapeEnvironment environment = new ShapeEnvironment();

    // ----------------------------------------------------------------------------------------
    // Viewer, resources, styles

    /**
     * The viewer showing this report.
     */
    public ClientViewer getViewer() {
        return viewer;
    }

    public void setViewer(ClientViewer viewer) {
        this.viewer = viewer;
    }

    private ClientViewer viewer = new ClientViewer();

    /**
     * The report's shapes send their change events to the viewer showing it.
     */
    @Override
    public ClientViewer getHost() {
        return getViewer();
    }

    /**
     * Resolves the sources of images and other resources of the template.
     */
    public ResourceLoader getResourceLoader() {
        if (resourceLoader == null) {
            resourceLoader = new ResourceLoader(baseUrl);
        }
        return resourceLoader;
    }

    /**
     * The URL relative sources of the template are resolved against, or null.
     */
    public URL getBaseUrl() {
        return baseUrl;
    }

    /**
     * The images this report's viewer has read.
     */
    public ImageCache getImageCache() {
        return getViewer() != null ? getViewer().runtime.imageCache : null;
    }

    private ResourceLoader resourceLoader;
    private URL baseUrl;

    /**
     * The named style of the template (an input filter such as an image, ID-scan or seal-scan
     * filter), or null.
     */
    public StyleEntry findStyle(String name) {
        if (name == null) {
            return null;
        }
        for (int i = 0; i < styles.size(); i++) {
            StyleEntry style = (StyleEntry)styles.get(i);
            if (name.equals(style.getName())) {
                return style;
            }
        }
        return null;
    }

    public void addStyle(StyleEntry style) {
        styles.add(style);
    }

    private final oz.ObjectList styles = new oz.ObjectList(StyleEntry.class);

    // ----------------------------------------------------------------------------------------
    // Script host

    /**
     * The script scope the script objects of this report's shapes live in, or null before the
     * report's scripts are prepared.
     */
    public Scriptable getScriptScope() {
        return scriptScope;
    }

    public void setScriptScope(Scriptable scriptScope) {
        this.scriptScope = scriptScope;
    }

    private Scriptable scriptScope;

    /**
     * A new script object of the script class className wrapping shape, made in this report's
     * script scope; null when the report has no scope yet.
     */
    public Scriptable createScriptObject(String className, Shape shape) {
        if (scriptScope == null) {
            return null;
        }
        org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
        try {
            return cx.newObject(scriptScope, className, new Object[] { shape });
        } finally {
            org.mozilla.javascript.Context.exit();
        }
    }

    @Override
    public String getScriptClassName() {
        return "OZCReportTemplateCmd";
    }

    // ----------------------------------------------------------------------------------------
    // Script commands (oz.client.shape.cmd)

    /**
     * The script phase the template is in (0 none; 0x1000 while event scripts run, other bits for
     * the load, bind and layout phases); the gate masks of the script functions are tested
     * against it.
     */
    public int getModeFlags() {
        return modeFlags;
    }

    private int modeFlags;

    /**
     * The document (loader) the report is part of.
     */
    public DocumentLoader getDocumentLoader() {
        return documentLoader;
    }

    public void setDocumentLoader(DocumentLoader documentLoader) {
        this.documentLoader = documentLoader;
    }

    private DocumentLoader documentLoader;

    /**
     * Values scripts keep by key (SetUserValue, GetUserValue).
     */
    public final Map<Object, Object> userValues = new Hashtable<Object, Object>();

    /**
     * The script context of the template: the Rhino context of the running script and the
     * template's scope; null outside a script or before the scope is set.
     */
    public ObjectContext getScriptContext() {
        org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.getCurrentContext();
        if (cx == null || getScriptScope() == null) {
            return null;
        }
        return new ObjectContext(cx, getScriptScope());
    }

    /**
     * The function to call back later (as given by a script).
     */
    public Function wrap(Function function) {
        return function;
    }

    /**
     * Calls function in the template's scope with args; its result.
     */
    public Object call(Function function, Object[] args) {
        org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
        try {
            return function.call(cx, getScriptScope(), getScriptScope(), args);
        } finally {
            org.mozilla.javascript.Context.exit();
        }
    }

    /**
     * A script value as a Java value: undefined is null, wrapped Java objects are unwrapped.
     */
    public Object toVariant(Object value) {
        if (value == null || value instanceof Undefined) {
            return null;
        }
        if (value instanceof Wrapper) {
            return ((Wrapper)value).unwrap();
        }
        return value;
    }

    /**
     * A name usable as a script identifier, made from fullName: every character that cannot
     * stand in an identifier becomes '_'.
     */
    public static String makeScriptName(String fullName) {
        StringBuilder sb = new StringBuilder(fullName.length());
        for (int i = 0; i < fullName.length(); i++) {
            char c = fullName.charAt(i);
            sb.append(Character.isJavaIdentifierPart(c) && c < 128 ? c : '_');
        }
        if (sb.length() == 0 || Character.isDigit(sb.charAt(0))) {
            sb.insert(0, '_');
        }
        return sb.toString();
    }

    /**
     * Runs an event script of shape (type a property id such as 2229766 OnValueChanged, index
     * the screen) and gives its result.
     */
    public Object runEventScript(Shape shape, String script, int type, int index) {
        if (scriptScope == null || oz.OZ.isEmpty(script)) {
            return null;
        }
        org.mozilla.javascript.Context cx = ScriptHost.enter();
        int savedFlags = modeFlags;
        Shape savedShape = eventShape;
        oz.ApiContext api = oz.ApiContext.current();
        Object savedMarker = api.activeMarker;
        try {
            // script names a function defined in the scope (SetEventScript) or is the body
            String event = String.valueOf(type);
            for (Map.Entry<String, Integer> e : eventIds.entrySet()) {
                event = e.getValue().intValue() == type ? e.getKey() : event;
            }
            Function function = ScriptHost.eventFunction(cx, scriptScope, script, shape.getName() + "." + event);
            Scriptable self = shape.getScriptObject(true);
            modeFlags |= 0x1000;
            eventShape = shape;
            api.activeMarker = this;
            return toVariant(function.call(cx, scriptScope, self, new Object[] { index, self }));
        } catch (RhinoException e) {
            ScriptHost.report(this, e);
            return null;
        } finally {
            modeFlags = savedFlags;
            eventShape = savedShape;
            api.activeMarker = savedMarker;
            org.mozilla.javascript.Context.exit();
        }
    }

    /**
     * The shape whose event script runs now, or null.
     */
    public Shape getEventShape() {
        return eventShape;
    }

    private Shape eventShape;

    /**
     * A script argument as an int: a number truncated, numeric text read, true 1; anything else
     * (absent, undefined) 0.
     */
    public int parseOptions(Object value) {
        value = toVariant(value);
        if (value instanceof Number) {
            return ((Number)value).intValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean)value).booleanValue() ? 1 : 0;
        }
        if (value instanceof String) {
            try {
                return (int)Double.parseDouble(((String)value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * The screen index a script argument names (0 the main screen when absent).
     */
    public int resolveIndex(Object value) {
        return parseOptions(value);
    }

    /**
     * The screen or participant index a script argument names; used is set when the argument
     * was given.
     */
    public int resolveIndex(Object value, BoolHolder used) {
        Object v = toVariant(value);
        used.value = v != null;
        return parseOptions(v);
    }

    /**
     * The code of screen index (a value kept per screen, 0 when none was set).
     */
    public long getIndexCode(int index) {
        Long code = indexCodes.get(index);
        return code == null ? 0L : code.longValue();
    }

    private final Map<Integer, Long> indexCodes = new HashMap<Integer, Long>();

    /**
     * Records the last input of shape: the time (ms since 1970) and a value whose low 16 bits are
     * the screen index it was made on.
     */
    public void setEventMarker(Shape shape, long time, int value) {
        lastInputs.put(shape, new long[] { time, value });
    }

    /**
     * The time of the last input of shape (ms since 1970), 0 when there was none.
     */
    public double getLastInputTime(Shape shape) {
        long[] input = lastInputs.get(shape);
        return input == null ? 0 : input[0];
    }

    /**
     * The value recorded with the last input of shape (screen index in the low 16 bits).
     */
    public int getLastInputScreen(Shape shape) {
        long[] input = lastInputs.get(shape);
        return input == null ? 0 : (int)input[1];
    }

    private final Map<Shape, long[]> lastInputs = new HashMap<Shape, long[]>();

    /**
     * The participant id of name (0 when the template has no such participant).
     */
    public int resolveParticipant(String name) {
        Integer id = participants.get(name);
        return id == null ? 0 : id.intValue();
    }

    private final Map<String, Integer> participants = new HashMap<String, Integer>();

    /**
     * True for the main screen (index 0) of a multi-screen form.
     */
    public boolean isIndexEnabled(int index) {
        return index == 0;
    }

    /**
     * True for a state index other than 0 (the unsigned state of a sign pad).
     */
    public boolean isShared(int index) {
        return index != 0;
    }

    /**
     * The screen index that has the input focus.
     */
    public int getFocusIndex() {
        return focusIndex;
    }

    private int focusIndex;

    /**
     * The screen index a shape is on: 1 for a shape shown on the sub screen only, 0 otherwise. A
     * script object is read for the shape it wraps.
     */
    public int screenIndexOf(Object shape) {
        if (shape instanceof oz.client.shape.cmd.OZCmd) {
            shape = ((oz.client.shape.cmd.OZCmd)shape).m_pComp;
        }
        if (shape instanceof Shape && (((Shape)shape).getMultiscreenFlags() & 0xf0) == 0x20) {
            return 1;
        }
        return 0;
    }

    /**
     * The template's settings scripts consult.
     */
    public final TemplateSettings settings = new TemplateSettings();

    /**
     * Now, as milliseconds since 1970.
     */
    public long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * A revision value for now, for an input that has none recorded.
     */
    public DateTimeValue getCurrentTime() {
        PageData now = new PageData();
        now.createTime = now.updateTime = now.time = currentTime();
        return new DateTimeValue(now);
    }

    public void addDataSet(ComponentResolution dataSet) {
        dataSets.add(dataSet);
    }

    /**
     * The data set name of the data module odi (any when empty), or null.
     */
    public ComponentResolution findDataSet(String odi, String name) {
        ObjectList found = findDataSets(name);
        for (int i = 0; i < found.size(); i++) {
            ComponentResolution ds = (ComponentResolution)found.get(i);
            if (odi == null || odi.length() == 0 || odi.equals(ds.getParentName()) || odi.equals(dataSetModules.get(ds))) {
                return ds;
            }
        }
        return null;
    }

    /**
     * Every data set called name (compared without case).
     */
    public ObjectList findDataSets(String name) {
        ObjectList found = new ObjectList(ComponentResolution.class);
        for (int i = 0; i < dataSets.size(); i++) {
            ComponentResolution ds = (ComponentResolution)dataSets.get(i);
            if (ds.getName().equalsIgnoreCase(name)) {
                found.add(ds);
            }
        }
        return found;
    }

    /**
     * Adds dataSet as a data set of the data module odi.
     */
    public void addDataSet(String odi, ComponentResolution dataSet) {
        dataSets.add(dataSet);
        dataSetModules.put(dataSet, odi);
    }

    /**
     * Joins this report, reopened from a document's work folder without its template, to built,
     * the same report built from its template and data: the report sections (Node) built, with
     * their bands and of their kind (a PDF document's PdfComponent), take the place of those read,
     * set up for the pages as these were, and it takes the data modules, bindings and data sets.
     */
    public void join(Marker built) {
        for (int i = 0; i < getNodes().size() && i < built.getNodes().size(); i++) {
            Node node = (Node)built.getNodes().get(i), read = (Node)getNodes().get(i);
            node.owner = this;
            node.setup = read.setup;
            node.setLoader(read.getLoader());
            getNodes().set(i, node);
            claim(node);
        }
        dataModules.addAll(built.dataModules);
        getDataBindings().addAll(built.getDataBindings());
        for (int i = 0; i < built.dataSets.size(); i++)
            addDataSet(built.dataSetModules.get(built.dataSets.get(i)), (ComponentResolution)built.dataSets.get(i));
    }

    /** makes shape and the shapes in it this report's */
    private void claim(Shape shape) {
        shape.marker = this;
        for (int i = 0; shape instanceof GroupComponent && i < ((GroupComponent)shape).getShapeCount(); i++)
            claim(((GroupComponent)shape).getShape(i));
    }

    private final ObjectList dataSets = new ObjectList(ComponentResolution.class);
    private final Map<ComponentResolution, String> dataSetModules = new HashMap<ComponentResolution, String>();

    /**
     * The input groups (radio-button groups) of the template: its components (getComponents).
     */
    public ObjectList getInputGroups() {
        return components;
    }

    /**
     * The input group (PageComponent) called name, or null.
     */
    public PageComponent findInputGroup(String name) {
        for (int i = 0; i < components.size(); i++) {
            PageComponent group = (PageComponent)components.get(i);
            if (group.getName().equals(name)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Puts button, laid out from this template, into the radio-button group (PageComponent) of
     * its group name and key (isSameGroup) among the components; the group is made with the
     * first of its buttons and named by the group name, else by that button's name. The group is
     * marked empty while none of its buttons is checked.
     */
    public void joinGroup(RadioButtonComponent button) {
        PageComponent group = null;
        for (int i = 0; group == null && i < components.size(); i++) {
            PageComponent candidate = (PageComponent)components.get(i);
            ObjectList children = candidate.getChildren();
            RadioButtonComponent first = children.size() > 0 ? (RadioButtonComponent)children.get(0) : null;
            if (first != null ? first.isSameGroup(button.getGroupName(), button.getGroupKey())
                    : !oz.OZ.isBlank(button.getGroupName()) && candidate.getGroupName().equals(button.getGroupName()))
                group = candidate;
        }
        if (group == null) {
            group = new PageComponent(this);
            group.setGroupName(button.getGroupName());
            group.setName(oz.OZ.isBlank(button.getGroupName()) ? button.getName() : button.getGroupName());
            components.add(group);
        }
        group.getChildren().add(button);
        button.setPageComponent(group);
        group.markEmpty();
        // a button declared required makes its group required (the form check reads the group)
        if (button.isRequired())
            group.setRequired(true);
    }

    /**
     * The input component (BaseShape) called name among the template's shapes, searching inside
     * groups when deep is set; null when there is none.
     */
    public Shape findInputShape(String name, boolean deep) {
        return findInput(this, name, deep);
    }

    private static Shape findInput(GroupComponent group, String name, boolean deep) {
        for (int i = 0; i < group.getShapeCount(); i++) {
            Shape shape = group.getShape(i);
            if (shape instanceof BaseShape && shape.getName().equals(name)) {
                return shape;
            }
            if (deep && shape instanceof GroupComponent && shape != group) {
                Shape found = findInput((GroupComponent)shape, name, true);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The text value of the input component called name; "" when there is none.
     */
    public String getInputValue(String name) {
        Shape shape = findInputShape(name, true);
        return shape instanceof BaseShape ? ((BaseShape)shape).getInputText() : "";
    }

    /**
     * The number value of the input component called name; NaN when there is none.
     */
    public double getInputNumberValue(String name) {
        Shape shape = findInputShape(name, true);
        return shape instanceof BaseShape ? ((BaseShape)shape).getInputNumber() : Double.NaN;
    }

    /**
     * Sets the value of the input component called name (on screen index; for every participant
     * when all is set); false when there is none or the value was not taken.
     */
    public boolean setInputValue(String name, String value, int index, boolean all) {
        Shape shape = findInputShape(name, true);
        return shape instanceof BaseShape && ((BaseShape)shape).setInputValue(value);
    }

    /**
     * The page shown as active in the viewer.
     */
    public Page getActivePage() {
        return activePage;
    }

    private Page activePage;

    /**
     * Scrolls the viewer to component and selects it (flags as for PageHolder.selectComponent).
     */
    public void showComponent(ButtonElement component, int flags) {
        if (documentLoader != null && documentLoader.getViewListener() != null) {
            documentLoader.getViewListener().selectComponent(component, flags);
        }
    }

    /**
     * Marks shape changed in the ways of mask so the viewer redraws it.
     */
    public void invalidate(Shape shape, int mask) {
        shape.refresh(false, mask);
    }

    /**
     * The input components of the template (of page only, when given) as JSON, filtered by type
     * name, name, script tag and filter.
     */
    public static String listInputComponents(Marker marker, Page page, String type, String name, String tag, int filter) {
        return inputComponents(marker, page, type, name, tag, filter).toJson();
    }

    /**
     * The JSON array listInputComponents gives.
     */
    public static oz.base.json.JsonArray inputComponents(Marker marker, Page page, String type, String name, String tag, int filter) {
        oz.base.json.JsonArray list = new oz.base.json.JsonArray();
        oz.ObjectList shapes = marker.getInputShapes();
        for (int i = 0; i < shapes.size(); i++) {
            Shape shape = (Shape) shapes.get(i);
            if (!(shape instanceof BaseShape) || (page != null && shape.page != page))
                continue;
            BaseShape input = (BaseShape) shape;
            String typeName = inputTypeNames.get(shape.getShapeType());
            if (typeName == null || !matches(type, typeName) || !matches(name, shape.getName())
                    || !matches(tag, input.getTag()))
                continue;
            // filter bits: 1 only the visible, 2 only the enabled, 4 only the required, 8 only the empty
            if ((filter & 1) != 0 && !input.isVisible() || (filter & 2) != 0 && !input.isInputEnabled()
                    || (filter & 4) != 0 && !input.isRequired() || (filter & 8) != 0 && !oz.OZ.isEmpty(input.getInputText()))
                continue;
            JsonObject item = new JsonObject();
            item.put("type", new oz.base.json.JsonString(typeName));
            item.put("name", new oz.base.json.JsonString(shape.getName()));
            item.put("formid", new oz.base.json.JsonString(inputKey(input)));
            item.put("tag", new oz.base.json.JsonString(input.getTag()));
            item.put("value", new oz.base.json.JsonString(inputValue(input)));
            item.put("page", new oz.base.json.JsonString(String.valueOf(shape.page == null ? -1 : shape.page.getPageIndex())));
            list.add(item);
        }
        return list;
    }

    /**
     * True when the filter text is empty or names value: a comma-separated list of names
     * (case ignored).
     */
    private static boolean matches(String filter, String value) {
        if (oz.OZ.isBlank(filter))
            return true;
        for (String part : filter.split(","))
            if (part.trim().equalsIgnoreCase(value))
                return true;
        return false;
    }

    /**
     * The window the viewer is shown in, or null.
     */
    public Object getHostWindow() {
        return hostWindow;
    }

    private Object hostWindow;

    /**
     * What the report's shapes share at run time.
     */
    public ReportContext getReportContext() {
        return reportContext;
    }

    private final ReportContext reportContext = new ReportContext();

    /**
     * A drawing context for measuring on the screen (no graphics).
     */
    public Context getScreenContext() {
        if (screenContext == null) {
            screenContext = new Context(null, environment.device, isAntiAlias(), getResolution(), environment.fontRegistry, getScale());
        }
        return screenContext;
    }

    private Context screenContext;

    /**
     * The render options, flags, mode and state pages are painted with.
     */
    public Object getDrawOptions() {
        return drawOptions;
    }

    public int getDrawFlags() {
        return drawFlags;
    }

    public int getDrawMode() {
        return drawMode;
    }

    public Object getDrawState() {
        return drawState;
    }

    private Object drawOptions;
    private int drawFlags;
    private int drawMode;
    private Object drawState;

    /** per page of the marker: its size, scale and whether it is rotated */
    public oz.ObjectList pageSizes = new oz.ObjectList(oz.client.Point2.class);
    public oz.ObjectList pageScales = new oz.ObjectList(Double.class);
    public oz.BooleanList pageRotated = new oz.BooleanList();

    /** per view of the marker: the offset of its pages */
    public oz.ObjectList offsets = new oz.ObjectList(oz.client.Point2.class);

    /** the data modules of the marker's data bindings, by binding position */
    public oz.ObjectList dataModules = new oz.ObjectList(oz.engine.data.DataModule.class);

    /** the shapes changed by the last binding, by key; null when none is pending */
    public oz.Accessor changedShapes;

    /** the input values of the marker as JSON, and the JSON data it was bound with (or null) */
    public oz.base.json.JsonObject data;
    public oz.base.json.JsonObject jsonData;

    /** the source data the marker's pages were built from, kept for a rebuild */
    public Object sourceData;

    /** position of the marker in its document, its number and its group */
    public int index;
    public int number;
    public int groupId;

    /**
     * The anchors (Node) of the marker's pages.
     */
    public oz.ObjectList getNodes() {
        return nodes;
    }

    private final oz.ObjectList nodes = new oz.ObjectList(Node.class);

    /**
     * The marker's child markers (sub-reports).
     */
    public oz.ObjectList getChildren() {
        return children;
    }

    private final oz.ObjectList children = new oz.ObjectList(Marker.class);

    /**
     * The input components (PageComponent) of the marker.
     */
    public oz.ObjectList getComponents() {
        return components;
    }

    private final oz.ObjectList components = new oz.ObjectList(PageComponent.class);

    /**
     * The data bindings (DataBinding) of the marker.
     */
    public oz.ObjectList getDataBindings() {
        return dataBindings;
    }

    private final oz.ObjectList dataBindings = new oz.ObjectList(DataBinding.class);

    /**
     * The marker's parameters, by name.
     */
    public oz.Accessor getParams() {
        return params;
    }

    private final oz.Accessor params = new oz.Accessor();

    /**
     * Information on the marker's pages saved with each revision, or null.
     */
    public oz.base.json.JsonValue getPageInfo() {
        return pageInfo;
    }

    private oz.base.json.JsonValue pageInfo;

    /**
     * How the marker's pages are laid out (2: the pages follow the paper's orientation).
     */
    public int getLayoutMode() {
        return layoutMode;
    }

    private int layoutMode;

    /**
     * The input shapes of the marker, in page order.
     */
    public oz.ObjectList getInputShapes() {
        oz.ObjectList list = new oz.ObjectList(Shape.class);
        oz.ObjectList all = getShapes();
        for (int i = 0; i < all.size(); i++) {
            Shape shape = (Shape) all.get(i);
            if (shape instanceof BaseShape || shape instanceof ButtonElement)
                list.add(shape);
        }
        // the laid-out copies of the template's shapes are on the pages of its document
        oz.viewer.navigation.Navigator navigator = documentLoader == null ? null : documentLoader.getNavigator();
        for (int p = 0; navigator != null && p < navigator.getPageCount(false); p++) {
            Page page = navigator.getPage(p, false);
            for (int i = 0; page != null && i < page.getShapeCount(); i++) {
                Shape shape = page.getShape(i);
                if (shape.marker == this && shape instanceof BaseShape)
                    list.add(shape);
            }
        }
        return list;
    }

    /**
     * Gives shape, laid out from this template, the value the input JSON the report was opened
     * with (jsonData) holds under its key (a dotted key is a path into the JSON objects), a radio
     * button that of its group under the group's name; nothing when it holds none.
     */
    public void bindInput(BaseShape shape) {
        if (jsonData == null)
            return;
        PageComponent group = shape instanceof ChildComponent ? ((ChildComponent) shape).getPageComponent() : null;
        String key = group != null ? group.getName() : inputKey(shape);
        oz.base.json.JsonValue value = jsonData.find(oz.util.StringSplitter.split(".", key), 0);
        if (value == null && jsonData.has(key))
            value = jsonData.get(key);
        if (value == null || value.getType() == oz.base.json.JsonValue.OBJECT || value.getType() == oz.base.json.JsonValue.ARRAY)
            return;
        String text = value.getType() == oz.base.json.JsonValue.NULL ? "" : value.asString();
        if (group != null) {
            // a radio button of a group is checked when the group's value names it
            ObjectList values = new ObjectList(String.class);
            group.fillValues(text, values);
            ((ChildComponent) shape).applyValues(values);
            return;
        }
        shape.setValue(text);
    }

    /**
     * The key an input component's value goes by in the form values and the input JSON and XML:
     * its form id, or its name when it has none (as findButton knows it).
     */
    public static String inputKey(Shape shape) {
        String id = shape instanceof ButtonElement ? ((ButtonElement) shape).getFormId() : "";
        return oz.OZ.isBlank(id) ? shape.getName() : id;
    }

    /**
     * The value of an input component as the input JSON and XML give it: a check box its
     * checked or unchecked value, any other component its value.
     */
    public static String inputValue(BaseShape shape) {
        if (shape instanceof CheckBoxShape) {
            CheckBoxShape box = (CheckBoxShape) shape;
            return box.isChecked() ? box.getCheckedValue() : box.getUnCheckedValue();
        }
        return shape.getInputText();
    }

    /**
     * Writes into shape the form value values hold for it ("<data set>,<key>" keys, the data set
     * part matching the shape's data set when it has one; OZFormParam keys are parameters, not
     * inputs); true when the shape's value changed.
     */
    static boolean applyFormValue(Shape shape, oz.Accessor values) {
        if (!(shape instanceof BaseShape) || values == null)
            return false;
        BaseShape input = (BaseShape) shape;
        String key = inputKey(input);
        for (Object k : values.keySet()) {
            String name = String.valueOf(k);
            int comma = name.indexOf(',');
            String set = comma < 0 ? "" : name.substring(0, comma);
            if (set.equals("OZFormParam") || !name.substring(comma + 1).equals(key))
                continue;
            if (set.length() > 0 && !oz.OZ.isBlank(input.getDataSetName()) && !set.equals(input.getDataSetName()))
                continue;
            String value = String.valueOf(values.get(k));
            input.beginUpdate(0);
            boolean changed = input.applyValue(value);
            if (changed)
                input.notifyChanged(0);
            input.endUpdate(0);
            return changed;
        }
        return false;
    }

    /**
     * The button with key (form id) among the marker's shapes, or null; deep also searches the
     * child markers. A shape without a form id is known by its name, as the bind replies name it.
     */
    public ButtonElement findButton(String key, boolean deep) {
        oz.ObjectList shapes = getInputShapes();
        for (int i = 0; i < shapes.size(); i++) {
            Shape shape = (Shape) shapes.get(i);
            if (!(shape instanceof ButtonElement))
                continue;
            if (inputKey(shape).equals(key))
                return (ButtonElement) shape;
        }
        if (deep) {
            for (int i = 0; i < children.size(); i++) {
                ButtonElement found = ((Marker) children.get(i)).findButton(key, true);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * The component with key among the marker's components, or null: key is the component's group
     * name, or its name when it has no group name, as the bind replies name it.
     */
    public PageComponent findComponent(String key) {
        for (int i = 0; i < components.size(); i++) {
            PageComponent component = (PageComponent) components.get(i);
            String id = component.getGroupName();
            if (oz.OZ.isBlank(id))
                id = component.getName();
            if (id.equals(key))
                return component;
        }
        return null;
    }

    /**
     * Whether the pages may be rotated to fit height.
     */
    public boolean canRotate(double height) {
        for (int n = 0; n < nodes.size(); n++) {
            Node node = (Node)nodes.get(n);
            double fixed = 0.0;
            double tallest = 0.0;
            for (int i = 0; i < node.getShapeCount(); i++) {
                Shape band = node.getShape(i);
                int kind = band instanceof BandComponent && !(band instanceof DataBand) ? ((BandComponent)band).getElementType() : 0;
                if (kind == BandComponent.PAGE_HEADER || kind == BandComponent.PAGE_FOOTER)
                    fixed += band.getHeight();
                else
                    tallest = Math.max(tallest, band.getHeight());
            }
            // a page of that height must hold the page headers and footers and the tallest band
            if (fixed + tallest > height)
                return false;
        }
        return true;
    }

    /**
     * Scales the shapes of page n by sx and sy.
     */
    public void scale(double sx, double sy, int n) {
        Node node = (Node)nodes.get(n);
        for (int i = 0; i < node.getShapeCount(); i++) {
            Shape band = node.getShape(i);
            band.setWidth(band.getWidth() * sx);
            band.setHeight(band.getHeight() * sy);
            if (band instanceof GroupComponent) {
                GroupComponent group = (GroupComponent)band;
                for (int k = 0; k < group.getShapeCount(); k++) {
                    Shape shape = group.getShape(k);
                    shape.setX(shape.getX() * sx);
                    shape.setY(shape.getY() * sy);
                    shape.setWidth(shape.getWidth() * sx);
                    shape.setHeight(shape.getHeight() * sy);
                }
            }
        }
    }

    /**
     * Ends a render of the marker's pages: the change kinds recorded while it was laid out are
     * taken.
     */
    public void afterRender() {
        takeModifiedMask();
    }

    /**
     * Appends the papers of the marker's pages as JSON objects, one per report section (Node)
     * and separated by commas: {"width":w,"height":h,"margins":[left,top,right,bottom],
     * "rotation":r}, in points.
     */
    public void writePapers(oz.util.TextBuilder out) {
        for (int n = 0; n < nodes.size(); n++) {
            NodeItem paper = ((Node)nodes.get(n)).getItem(0);
            oz.client.Rect margins = paper.getMargins();
            if (n > 0)
                out.append(',');
            out.append("{\"width\":").appendNumber(paper.getSize().x);
            out.append(",\"height\":").appendNumber(paper.getSize().y);
            out.append(",\"margins\":[").appendNumber(margins.left).append(',').appendNumber(margins.top);
            out.append(',').appendNumber(margins.right).append(',').appendNumber(margins.bottom);
            out.append("],\"rotation\":").appendInt(paper.getRotation()).append('}');
        }
    }

    /**
     * Writes the marker's scripts: the event scripts of its shapes (those of its report sections,
     * their bands and components), their count, then per script the shape's name, the event's
     * name and the script.
     */
    public void writeScript(common.io.CJDataOutputStream out, int version) throws java.io.IOException {
        java.util.List<String[]> scripts = new java.util.ArrayList<String[]>();
        collectScripts(this, scripts, new java.util.IdentityHashMap<Shape, Boolean>());
        out.writeInt(scripts.size());
        for (String[] script : scripts) {
            out.writeString(script[0]);
            out.writeString(script[1]);
            out.writeString(script[2]);
        }
    }

    /** the event scripts of shape and the shapes it holds, as the script host compiles them */
    private static void collectScripts(Shape shape, java.util.List<String[]> scripts, Map<Shape, Boolean> seen) {
        if (shape == null || seen.put(shape, Boolean.TRUE) != null)
            return;
        for (Map.Entry<String, Integer> event : eventIds.entrySet()) {
            String script = shape.properties.getString(event.getValue());
            if (!oz.OZ.isEmpty(script))
                scripts.add(new String[] { shape.getName(), event.getKey(), script });
        }
        if (shape instanceof GroupComponent)
            for (int i = 0; i < ((GroupComponent) shape).getShapeCount(); i++)
                collectScripts(((GroupComponent) shape).getShape(i), scripts, seen);
        if (shape instanceof Marker)
            for (int i = 0; i < ((Marker) shape).getNodes().size(); i++)
                collectScripts((Shape) ((Marker) shape).getNodes().get(i), scripts, seen);
        if (shape instanceof PageComponent && ((PageComponent) shape).getChildren() != null)
            for (int i = 0; i < ((PageComponent) shape).getChildren().size(); i++)
                collectScripts((Shape) ((PageComponent) shape).getChildren().get(i), scripts, seen);
    }

    /**
     * The user-defined display formats of the template (format name to label), or null.
     */
    public JsonObject getUserDefinedFormats() {
        return userDefinedFormats;
    }

    private JsonObject userDefinedFormats;

    // ---- members the viewer (ReportViewer) uses

    /**
     * Extra data of the report: the table of its extended data set.
     */
    public static class ExtendedData {
        public oz.client.data.DataTable table;
    }

    /** the extended data of the report, or null */
    public ExtendedData extendedData;

    /** the form data the report was built with (its form JSON), or null */
    public oz.base.json.JsonObject formData;

    /** the report is selected (clicking it closes its view) */
    public boolean selected;

    /**
     * The data bindings (DataBinding) of the report.
     */
    public oz.ObjectList getBindings() {
        return bindings;
    }

    /**
     * The table name of the data binding dataId (case ignored), or null.
     */
    public oz.client.data.DataTable findTable(String dataId, String name) {
        for (int i = 0; i < bindings.size(); i++) {
            DataBinding b = (DataBinding) bindings.get(i);
            if (b != null && b.getName().equalsIgnoreCase(dataId) && b.dataTable != null
                    && name.equals(b.dataTable.getName()))
                return b.dataTable;
        }
        return null;
    }

    /**
     * The form fields of the report.
     */
    public oz.client.form.FieldList getFieldList() {
        return fieldList;
    }

    /**
     * The label parameters of the report: the parameters of the report item this marker shows.
     */
    public oz.engine.AttributeValue getLabelParameters() {
        DocumentLoader loader = getDocumentLoader();
        int index = loader == null ? -1 : java.util.Arrays.asList(loader.getActivePage().pages.toArray()).indexOf(this);
        return index < 0 ? new oz.engine.AttributeValue() : loader.peekPendingJob().getItem(index).getParameters();
    }

    /**
     * The memo values of the report (name to value), or null.
     */
    public oz.engine.AttributeValue getMemoValues() {
        return memoValues;
    }

    /**
     * The attribute values of the report by attribute id.
     */
    public oz.client.attr.AttributeSet getAttributes() {
        return attributes;
    }

    /**
     * The report's parameter table.
     */
    public oz.client.table.ParameterTable getParameterTable() {
        return parameterTable;
    }

    /**
     * The report's text table; resetTextTable starts it over empty.
     */
    public oz.client.table.EditableTable getTextTable() {
        return textTable;
    }

    public void resetTextTable() {
        textTable = new oz.client.table.EditableTable("OZText");
    }

    /**
     * The form values the report was given last ("<id>,<name>" to value).
     */
    public void setFormValues(oz.Accessor values) {
        formValues = values;
    }

    public oz.Accessor getFormValues() {
        return formValues;
    }

    /**
     * The participant (signer) the report is filled in by.
     */
    public void setParticipant(String participant) {
        this.participant = participant;
    }

    public String getParticipant() {
        return participant;
    }

    /**
     * Writes the form values into the report's input shapes.
     */
    public void applyValues(oz.Accessor values) {
        setFormValues(values);
        oz.ObjectList shapes = getInputShapes();
        for (int i = 0; i < shapes.size(); i++)
            applyFormValue((Shape) shapes.get(i), values);
    }

    /**
     * Puts the memo (comment XML; memoOnly: nothing else) at the placement and returns the memo
     * XML the report keeps ("null" when it keeps none).
     * <p>
     * The memo XML is the form MEMO_XML gives: one element per value, named by the value's key,
     * with the value as its text (a root element around them is read through). The values of
     * memo go into the memo values the report keeps (OZFORMPARAM), a value under a kept name
     * replacing it; with memoOnly the report keeps the values of memo only. The report's memo XML
     * (attribute 13) and the placement (attributes 14 and 15) follow.
     */
    public String applyMemo(boolean memoOnly, String memo, oz.viewer.model.AttributeInput placement) {
        oz.engine.AttributeValue kept = memoOnly || memoValues == null ? new oz.engine.AttributeValue()
                : new oz.engine.AttributeValue(memoValues);
        if (!oz.OZ.isEmpty(memo)) {
            try {
                org.w3c.dom.Element root = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new org.xml.sax.InputSource(new java.io.StringReader("<memo>" + memo + "</memo>")))
                        .getDocumentElement();
                readMemo(root, kept);
            } catch (Exception e) {
                throw new IllegalArgumentException("the memo is no memo XML: " + e.getMessage(), e);
            }
        }
        memoValues = kept;
        if (kept.size() == 0) {
            attributes.set("", 13);
            attributes.set("", 14);
            attributes.set("", 15);
            return "null";
        }
        StringBuilder xml = new StringBuilder();
        for (int i = 0; i < kept.size(); i++) {
            String name = kept.get(i).name;
            xml.append('<').append(name).append('>').append(XmlText.escape(kept.get(i).value))
                    .append("</").append(name).append('>');
        }
        attributes.set(xml.toString(), 13);
        if (placement != null) {
            attributes.set(oz.OZ.formatNumber(Double.valueOf(placement.position.x)), 14);
            attributes.set(oz.OZ.formatNumber(Double.valueOf(placement.position.y)), 15);
        }
        return xml.toString();
    }

    /** the values under element: its child elements that hold no elements, by name */
    private static void readMemo(org.w3c.dom.Element element, oz.engine.AttributeValue values) {
        for (org.w3c.dom.Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof org.w3c.dom.Element)) {
                continue;
            }
            org.w3c.dom.Element child = (org.w3c.dom.Element)n;
            if (child.getElementsByTagName("*").getLength() > 0) {
                readMemo(child, values);
            } else {
                values.put(child.getTagName(), child.getTextContent());
            }
        }
    }

    /**
     * Runs script function number function of the report with args.
     */
    public Object invoke(int function, Object[] args) {
        if (function < 0 || function >= functions.size() || functions.get(function) == null) {
            return null;
        }
        return toVariant(call(functions.get(function), args));
    }

    /** the report's script functions kept to be called later (by number, invoke) */
    protected final java.util.List<Function> functions = new java.util.ArrayList<Function>();

    private final oz.ObjectList bindings = new oz.ObjectList(DataBinding.class);
    private final oz.client.form.FieldList fieldList = new oz.client.form.FieldList();
    private oz.engine.AttributeValue memoValues;
    private final oz.client.attr.AttributeSet attributes = new oz.client.attr.AttributeSet();
    private final oz.client.table.ParameterTable parameterTable = new oz.client.table.ParameterTable("OZParam");
    private oz.client.table.EditableTable textTable = new oz.client.table.EditableTable("OZText");
    private oz.Accessor formValues;
    private String participant = "";

    /**
     * A blocking report holds back the progress notification when its pages were added.
     */
    public boolean blocking;
}
