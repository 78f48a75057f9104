package oz.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import java.io.IOException;
import java.util.Properties;
import oz.LookupTable;
import oz.ObjectList;
import oz.client.util.CJOZAttributeList;
import oz.viewer.document.DocumentLoader;
import oz.viewer.layout.LayoutItem;

/**
 * The laid-out report: its pages and markers.
 * <p>
 * pages holds one Marker per report of the document (the root first, then its sub-reports). The
 * document also keeps the notes of its lines, its input highlight colours and borders, its
 * creator (author and comment) and save time, and the state it is saved and restored with.
 */
public class LayoutDocument {
    /**
     * A document of the loader's index-th view, shown on display with the viewer's config; name
     * is the document's name.
     */
    public LayoutDocument(DocumentLoader loader, int index, int display, Properties config, String name) {
        this.loader = loader;
        this.index = index;
        this.display = display;
        this.config = config;
        this.name = name == null ? "" : name;
    }

    /**
     * A document of the loader's index-th view laid out on paper of width by height, in the
     * layout mode.
     */
    public LayoutDocument(DocumentLoader loader, int index, double width, double height, int mode) {
        this.loader = loader;
        this.index = index;
        this.width = width;
        this.height = height;
        this.layoutMode = mode;
        this.name = "";
    }

    /** the reports of the document (Marker), root first */
    public ObjectList pages = new ObjectList(Marker.class);

    /** texts of the document's lines, by line index */
    public LookupTable notes = new LookupTable();

    /** the sequence number of the document's state */
    public long sequence;

    /** set while the document is being released */
    public boolean disposing;

    /** client and input modes, how tool tips are shown */
    public int clientMode;
    public int inputMode;
    public int tooltipMode;

    /** colours and borders of highlighted, required and focused input components */
    public int highlightColor;
    public int highlightBorder;
    public int requiredColor;
    public int requiredBorder;
    public int focusColor;
    public int focusBorder;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public DocumentLoader getLoader() {
        return loader;
    }

    public int getIndex() {
        return index;
    }

    public long getSequence() {
        return sequence;
    }

    public boolean isDisposed() {
        return disposing;
    }

    /**
     * The document has no report pages.
     */
    public boolean isEmptyDocument() {
        return pages.size() == 0;
    }

    /**
     * The creator name and id (or the marker text until a user saves) and the save time.
     */
    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public int getDpi() {
        return dpi;
    }

    public int getScreenTool() {
        return screenTool;
    }

    /**
     * The scope (atomic group) the changes of input components are made in.
     */
    public int getScope() {
        return scope;
    }

    public LayoutItem getLayout() {
        return layoutItem;
    }

    public boolean isFixedLayout() {
        return fixedLayout;
    }

    public boolean isGrouped() {
        return grouped;
    }

    public boolean isLargeBundle() {
        return largeBundle;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isModified() {
        return modified;
    }

    public boolean isOrientationLocked() {
        return orientationLocked;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean hasHiddenReport() {
        return hiddenReport;
    }

    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }

    public void setAutoFitSize(int autoFitSize) {
        this.autoFitSize = autoFitSize;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setPaperInfo(String paperInfo) {
        this.paperInfo = paperInfo;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    /**
     * Whether bindings changed the document since the last relayout.
     */
    public boolean hasChanges() {
        throw new UnsupportedOperationException("GAP: tell whether bound values changed the laid-out document");
    }

    /**
     * Applies the attributes of list to the shapes of page (null: all pages).
     */
    public void applyAttributes(CJOZAttributeList list, Page page) {
        throw new UnsupportedOperationException("GAP: apply attribute values to the document's shapes");
    }

    public void commitBindings() {
        throw new UnsupportedOperationException("GAP: commit the values bound to the document's shapes");
    }

    public void refreshBindings() {
        throw new UnsupportedOperationException("GAP: refresh the shapes from their bound values");
    }

    public void relayoutChildren() {
        throw new UnsupportedOperationException("GAP: lay out the document's child bands again");
    }

    public void relayoutShadows() {
        throw new UnsupportedOperationException("GAP: lay out the document's shadow shapes again");
    }

    public void relayoutText() {
        throw new UnsupportedOperationException("GAP: lay out the document's texts again");
    }

    public void reorder() {
        throw new UnsupportedOperationException("GAP: put the document's shapes in page order again");
    }

    public void update() {
        throw new UnsupportedOperationException("GAP: update the laid-out document from its reports");
    }

    public void repaint() {
        throw new UnsupportedOperationException("GAP: repaint the document's pages");
    }

    public void reset() {
        throw new UnsupportedOperationException("GAP: reset the laid-out document to its unbound state");
    }

    /**
     * Drops the document's pages and notes.
     */
    public void release() {
        pages.clear();
        notes.clear();
    }

    public void beginRestore() {
        throw new UnsupportedOperationException("GAP: start restoring the document from its saved state");
    }

    public void restoreState() {
        throw new UnsupportedOperationException("GAP: restore the document's state from its saved state");
    }

    public void restoreShapes() {
        throw new UnsupportedOperationException("GAP: restore the document's shapes from its saved state");
    }

    public void restoreLinks() {
        throw new UnsupportedOperationException("GAP: restore the links between the document's shapes");
    }

    public void prepareState() {
        throw new UnsupportedOperationException("GAP: prepare the document's state for saving");
    }

    public void prepareShapes() {
        throw new UnsupportedOperationException("GAP: prepare the document's shapes for saving");
    }

    public void prepareParams() {
        throw new UnsupportedOperationException("GAP: prepare the document's parameters for saving");
    }

    public void prepareStartup() {
        throw new UnsupportedOperationException("GAP: prepare the document's start-up data for saving");
    }

    public void prepareScripts() {
        throw new UnsupportedOperationException("GAP: prepare the document's scripts for saving");
    }

    public void prepareRebind() {
        throw new UnsupportedOperationException("GAP: prepare the document for binding its data again");
    }

    /**
     * Writes the document's state.
     */
    public void write(CJDataOutputStream out, int version) throws IOException {
        throw new UnsupportedOperationException("GAP: write the laid-out document's state");
    }

    public void read(CJDataInputStream in, int version) throws IOException {
        throw new UnsupportedOperationException("GAP: read the laid-out document's state");
    }

    public void writeParams(CJDataOutputStream out, int version) throws IOException {
        throw new UnsupportedOperationException("GAP: write the document's parameters");
    }

    public void readParams(CJDataInputStream in, int version) throws IOException {
        throw new UnsupportedOperationException("GAP: read the document's parameters");
    }

    public void writeShapes(CJDataOutputStream out, int version) throws IOException {
        throw new UnsupportedOperationException("GAP: write the document's shapes");
    }

    public void readShapes(CJDataInputStream in, int version) throws IOException {
        throw new UnsupportedOperationException("GAP: read the document's shapes");
    }

    private final DocumentLoader loader;
    private final int index;
    private int display;
    private Properties config;
    private String name;
    private String title = "";
    private double width;
    private double height;
    private int layoutMode;
    private String author = "";
    private String comment = "";
    private long saveTime;
    private int dpi = 72;
    private int screenTool;
    private int scope;
    private LayoutItem layoutItem;
    private boolean fixedLayout;
    private boolean grouped;
    private boolean largeBundle;
    private boolean locked;
    private boolean modified;
    private boolean orientationLocked;
    private boolean readOnly;
    private boolean hiddenReport;
    private boolean autoFit;
    private int autoFitSize;
    private boolean interactive;
    private String paperInfo = "";
    /** how the document is rendered (setRenderMode) */
    public int renderMode;
    private int viewWidth;
    private int viewHeight;

   public LayoutItem getCodeItem() {
       return codeItem;
   }

   private LayoutItem codeItem;

    // ---- members the viewer (ReportViewer) uses

    /** layout of the document's form (input field positions), or null */
    public oz.form.layout.FormLayout formLayout;

    /**
     * Scale of the form in percent.
     */
    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    /**
     * The document is laid out with one report only.
     */
    public boolean isSingleLayout() {
        return pages.size() <= 1;
    }

    /**
     * A layout was asked for and has not run yet.
     */
    public boolean hasPendingLayout() {
        return pendingLayout;
    }

    public void setPendingLayout(boolean pendingLayout) {
        this.pendingLayout = pendingLayout;
    }

    /**
     * The form is ready to be drawn (its input shapes are built).
     */
    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    private int scale = 100;

    // ---- members the page sinks and the exporters use ----

    /** width and height of the document's pages */
    public double getPageWidth() {
        return width;
    }

    public double getPageHeight() {
        return height;
    }

    /** the output device the document is drawn for */
    public Object device;

    /** the fonts and images the document is drawn with */
    public Object resources;

    /** the resolution settings the document is drawn with */
    public Object resolution;

    /** the user cancelled the document: producers of its pages stop */
    public volatile boolean cancelled;
    private boolean pendingLayout;
    private boolean prepared;
}
