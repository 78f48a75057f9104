package oz.client.shape;

import java.net.URL;

import org.mozilla.javascript.Scriptable;

import oz.client.ClientViewer;
import oz.client.ImageCache;
import oz.client.ResourceLoader;
import oz.client.shape.filter.StyleEntry;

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

    /**
     * Points per user unit: 1 for points (the default), 72 / 25.4 for millimetres, 72 for inches,
     * 0.75 for pixels at 96 dpi.
     */
    public void setUnitScale(double unitScale) {
        this.unitScale = unitScale;
    }

    public double getUnitScale() {
        return unitScale;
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

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    /**
     * True when the page this report is on is merged onto another report's page; the orientation
     * the caller defined does not change the answer.
     */
    public boolean isMergedPage(int definedOrientation) {
        return mergedPage;
    }

    public void setMergedPage(boolean mergedPage) {
        this.mergedPage = mergedPage;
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
    private boolean mergedPage;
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
     * Resolves the sources of images and other resources of the template.
     */
    public ResourceLoader getResourceLoader() {
        if (resourceLoader == null) {
            resourceLoader = new ResourceLoader(baseUrl);
        }
        return resourceLoader;
    }

    public void setResourceLoader(ResourceLoader resourceLoader) {
        this.resourceLoader = resourceLoader;
    }

    /**
     * The URL relative sources of the template are resolved against, or null.
     */
    public URL getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(URL baseUrl) {
        this.baseUrl = baseUrl;
        resourceLoader = null;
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
}
