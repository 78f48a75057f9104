/*
 * Keeps one report document of the viewer: the laid-out LayoutDocument built from its templates,
 * the Navigator that pages through it, per-page caches of form attributes, string variables and
 * stored bytes, and the zoom and offset state used to draw it. render and rebuildPages build the
 * document through one PageElement per report and hand it to the navigator. openDocument either
 * loads through the navigator or reads a saved document back from gzip files under ApiContext
 * workPath/docs/<rotation>, which initDocumentFiles, saveDocument, savePage and saveWorkFolder
 * write. The ApiContext flags of the current call decide which files are written and read, and
 * each reader and writer pair must keep the same field order and version checks. Every zoom method
 * ends in the six-argument setZoom, which recomputes drawState and formatState before the view is
 * redrawn.
 */
package oz.viewer.document;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.IoRuntimeException;
import common.io.file.CJFile;
import common.io.file.PathInputStream;
import common.io.file.PathOutputStream;
import common.io.settings.GlobalSettings;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import oz.Accessor;
import oz.ApiContext;
import oz.BooleanList;
import oz.Bounds;
import oz.Buffer;
import oz.DateHolder;
import oz.DebugLog;
import oz.Dimension2D;
import oz.IntHolder;
import oz.IntIterator;
import oz.LookupTable;
import oz.OZ;
import oz.OZByteArray;
import oz.ObjectList;
import oz.PropertyIterator;
import oz.api.OZReportAPI;
import oz.util.ByteConverter;
import oz.base.Calendar;
import oz.base.geometry.ShapeBounds;
import oz.base.json.JsonObject;
import oz.base.json.JsonValue;
import oz.base.storage.ReportStorage;
import oz.cframework.cp.client.DataServerClient;
import oz.cframework.cp.client.OZDataManager;
import oz.cframework.cp.io.Environment;
import oz.client.ChangeTracker;
import oz.client.Point2;
import oz.client.Rect;
import oz.client.context.RenderContext;
import oz.client.geometry.ShapeGeometry;
import oz.client.doc.DocInfo;
import oz.client.properties.PageEventRegistry;
import oz.client.shape.BaseShape;
import oz.client.shape.ButtonElement;
import oz.client.shape.CheckBoxShape;
import oz.client.shape.ChildComponent;
import oz.client.shape.ComboShape;
import oz.client.shape.ComponentTypes;
import oz.client.shape.DateShape;
import oz.client.shape.FormField;
import oz.client.shape.ImageShape;
import oz.client.shape.KeyboardTypeUtil;
import oz.client.shape.LabelShape;
import oz.client.shape.LayoutDocument;
import oz.client.shape.Marker;
import oz.client.shape.MemoShape;
import oz.client.shape.Node;
import oz.client.shape.NodeItem;
import oz.client.shape.NumericUpDown;
import oz.client.shape.Page;
import oz.client.shape.PageComponent;
import oz.client.shape.Shape;
import oz.client.shape.ShapeItem;
import oz.client.shape.filter.Offset;
import oz.client.util.AttributeIndex;
import oz.client.util.CJOZAttributeList;
import oz.client.util.DataChunkEntry;
import oz.client.util.DateTimeValue;
import oz.client.util.PageRecord;
import oz.client.util.Selection;
import oz.util.StringSplitter;
import oz.util.TextBuilder;
import oz.engine.AttributeValue;
import oz.value.NamedValue;
import oz.viewer.cache.ReportCache;
import ozdoc.core.archive.EntryHistory;
import oz.viewer.control.Controller;
import oz.viewer.data.DataChunk;
import oz.viewer.data.DataSource;
import oz.viewer.data.PageDataSource;
import oz.viewer.data.ParamSerializer;
import oz.viewer.edit.ReportEditor;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportException;
import oz.viewer.error.ViewerException;
import oz.viewer.export.ExportController;
import oz.viewer.gui.toolbar.Labels;
import oz.viewer.item.ItemAttribute;
import oz.viewer.layout.DrawHelper;
import oz.viewer.layout.LayoutItem;
import oz.viewer.model.ModelItem;
import oz.viewer.model.ViewerOptions;
import oz.viewer.navigation.Navigator;
import oz.viewer.options.PageMetrics;
import oz.viewer.output.Output;
import oz.viewer.page.PageElement;
import oz.viewer.parser.ReportParser;
import oz.viewer.parser.input.ParseInput;
import oz.viewer.report.ReportViewer;
import oz.viewer.text.Messages;
import oz.viewer.settings.DocSettings;
import oz.viewer.settings.ViewModes;
import oz.viewer.params.ChangeSet;
import oz.viewer.util.NumberFormatter;
import oz.viewer.util.FieldValue;
import oz.viewer.view.PageHolder;
import report.model.part.ReportPart;
import report.model.part.ReportPartLink;
import report.document.model.history.ReportDecoder;
import core.error.DataSetIndexException;
import oz.client.properties.ShapeChangeLog;

/**
 * Loads, manages, and renders a report document for display in the viewer.
 * Keeps a loaded report document, its pages and the form values read from them.
 * Saves and restores the state of a viewer document in files below the work directory.
 */
public class DocumentLoader {

    /**
     * Gap between neighbouring pages along x, in view pixels, returned by getZoomX and multiplied
     * by the gap counts of computePageLayout. setZoomEnabled also uses it as its on/off state: 0
     * means the gaps are switched off.
     */
    private int defaultColumns = 10;

    /**
     * Gap between page rows along y, in view pixels, returned by getZoomY; set to 10 or 0 together
     * with defaultColumns by setZoomEnabled.
     */
    private int defaultRows = 10;

    public int currentPage = -1;

    public int firstPage = 0;

    /**
     * Id of this report among the viewer's reports; getId and setId read and write it.
     */
    public int documentId = 0;

    /**
     * The laid-out document. rebuildPages replaces it on each build and readInitData replaces it
     * on restore; most methods read it without a null check, so one of those must have run first.
     */
    private LayoutDocument document;

    /**
     * Settings of the pending job. Most methods read options from it without a null check, so
     * setPendingJob, applyParams or loadFromInitData must set it first; the copy constructor
     * leaves it null.
     */
    private DocSettings context;

    /**
     * Repository agent handed to each data manager that getDataManager creates. resetDocInfo and
     * readInitData replace it, so resetDocInfo also clears the managers that still point to the
     * old one.
     */
    private DocInfo docInfo = new DocInfo();

    /**
     * Data managers by view index, grown on demand by getDataManager and cleared by resetDocInfo.
     */
    private ObjectList dataManagers = new ObjectList(OZDataManager.class);

    /** The main viewer */
    public ReportViewer viewer;

    /**
     * One name/value record per page, grown by getRecord; loadPageData fills it from the
     * "name=value" pairs of each page's form text, and exportReport clears it before a label
     * export.
     */
    public ObjectList dataRecords = new ObjectList(Accessor.class);

    /**
     * string Variables.
     */
    private ObjectList stringCache = new ObjectList(String.class);

    /**
     * tables of strings.
     */
    private ObjectList repositoryGroups = new ObjectList(ObjectList.class);

    /** the data sets the document's reports were built from (ReportState.getCacheManager) */
    private final oz.viewer.navigation.DataCache dataCache = new oz.viewer.navigation.DataCache();

    /**
     * The data sets the reports were built from; saveWorkFolder writes them to DATA_FILE and
     * joinReports reads them back into this cache.
     */
    public oz.viewer.navigation.DataCache getDataCache() {
        return dataCache;
    }

    /**
     * Screen resolution in dots per inch, 72 until applyLayoutSettings sets it. Layout sizes are
     * in points, so dpi / 72 turns points into pixels: at 96 dpi one point is 1.333 pixels.
     */
    private int dpi;

    /**
     * Extra pixel multiplier used in every points-to-pixels conversion of this class; it stays 1.0
     * in the shown code and getZoom returns it.
     */
    private double pixelScale;

    /**
     * Holds the value of setRotation and getRotation, which names the work-folder subdirectory
     * docs/<value> that every save and load method uses.
     */
    private int formVersion = 0;
    /**
     * Value of setSelectedIndex. It picks the child data source when the source is split or
     * grouped, and it is the first value writeInitData writes.
     */
    private int pendingIndex = 0;
    /**
     * Value of setSuspended; nothing else in this class reads it.
     */
    private boolean fitPending = false;
    /**
     * The report's outline storage, returned by getOutline. createOutline makes a new one,
     * readInitData reuses a storage of another report with the same id, and writeInitData writes
     * it when it is set.
     */
    private ReportStorage reportStorage;
    /**
     * The document being replaced while render runs. applyLayout and fetchPage read it to copy
     * each old page's sizes, scales and rotation into the rebuilt pages; render clears it once the
     * new pages are in place.
     */
    private LayoutDocument pendingRoot;
    /**
     * Margins chosen by applyLayout for the last page it laid out. getPrintSettings returns this
     * object itself, so scaleShapes changes it in place when applyOffsetShift passes it.
     */
    private Rect pageBounds = new Rect();
    /** The scale */
    private double scale;
    /**
     * Returned by isInitialized. applyLayout stores here whether a page could be rotated
     * (Marker.canRotate), and sets it false for fixed layouts or a locked orientation; resetScale
     * also clears it.
     */
    private boolean cellHeight;
    /**
     * Load failure flag, read by isModified2 and set by setModified, reportLoadFailure and
     * rebuildPages. While it is set, computePageLayout, computeTargetOffsets and
     * createViewPosition do nothing.
     */
    private boolean failed;
    private String title;
    /**
     * Pages through the document. initNavigator creates it on the first build and afterwards only
     * rebinds it to the new document.
     */
    private Navigator navigator;

    /**
     * Total drawing size in document units, as computePageLayout last computed it;
     * computePixelOffset turns it into pixels and setZoom fits it into the view.
     */
    public Point2 drawState = new Point2();

    /**
     * The view this loader draws into. Both constructors attach this loader to it, so view and
     * loader refer to each other from the start.
     */
    private PageHolder renderListener;
    /**
     * One PageElement per report index; entry 0 is the main report. It is padded with nulls when a
     * higher index is asked for, and getEntityCache and getPageElements return it.
     */
    private ObjectList annotations = new ObjectList(PageElement.class);

    /**
     * Origin offset of the first page in document units, set by computeTargetOffsets according to
     * the facing mode, view mode and alignment options.
     */
    public ChangeTracker formatState = new ChangeTracker();

    /**
     * Zoom percent of the previous setZoom call, starting at 100; setZoom compares the new zoom
     * with it to report "zoomin", "zoomout" or "" as the user action.
     */
    private double lastScale;
    /**
     * Drawing helper for the current data source, made again by createViewPosition after each
     * successful load.
     */
    private DrawHelper overlay;
    /**
     * Page metrics dialog set by setPageLayout; close2 hides it, removes it from its parent and
     * disposes it.
     */
    private PageMetrics dialog;

    public boolean busy = false;
    public boolean busy2;
    public Object lock;
    public Object attachment;

    /**
     * Page objects (AttributeIndex) by page index. When it is null getPageObject returns null, so
     * applyReportLinks and loadPageData create it before they use page objects.
     */
    public ObjectList pageCache;
    /**
     * Page objects that hold snapshot data, by page index, with null where a page has none.
     * readHeader and loadPageData fill it with the same objects as pageCache; it is never grown by
     * getSnapshotObject.
     */
    public ObjectList labelCache;

    /**
     * Hidden flag of the report: setHidden writes it, and isHidden and isModified return it.
     * writeInitData saves it and readInitData restores it.
     */
    private boolean autoFit;

    /**
     * Save time handed to each new layout document by rebuildPages through getSaveTime.
     */
    private long timestamp;
    /**
     * Author handed to each new layout document. It starts as a placeholder marker string that
     * stays until setAuthor replaces it.
     */
    private String author;
    /**
     * Value of getComment and setComment, handed to each new layout document; it starts as the
     * same placeholder marker as the author.
     */
    private String author2;

    /** The report bytes last loaded */
    public byte[] buffer;
    /**
     * Image bytes by page index, padded with nulls by setPageImage.
     */
    public ObjectList imageTypes = new ObjectList(byte[].class);
    /** Set once report bytes have been loaded */
    public boolean previewReady;

    /**
     * Zoom most recently asked for through computeZoomStep, resetZoom or setZoomPercent.
     */
    private double lastRequestedZoom;
    /**
     * The dirty argument of the last render, returned by isForceRefresh. When it is set,
     * applyLayout flips the rotation of each page again on later builds.
     */
    public boolean dirty;

    /**
     * Whether the pages share one page setup. applyLayout starts it true for the first report and
     * turns it off when any page differs from the first page in size, fit to page or margins; the
     * fixed-margin choice and applyOffsetShift read it.
     */
    public boolean autoSave;
    /**
     * Lists by page index, grown with empty lists by getPageObjectList; readHeader refills them,
     * and applyReportLinks replaces a page's list with its part's revisions.
     */
    public ObjectList lists = new ObjectList(ObjectList.class);
    /**
     * One boolean per page, false when unknown. loadPageData stores whether the page's data was
     * incremental, and readHeader and writeHeader keep the list.
     */
    public BooleanList pageFlags = new BooleanList();

    /**
     * Selection of this document; the copy constructor shares the same object with the source
     * loader.
     */
    private Selection drawContext;
    /**
     * Document title cached by getTitle2 and filled from the settings while empty; readInitData
     * restores it.
     */
    private String pageLabel;
    /**
     * Application name cached by getProducer, replaced from the options only while it still equals
     * its initial value.
     */
    private String appName;
    /**
     * Subject cached by getSubject, filled from the options while empty.
     */
    private String creator;
    private String keywords;
    /**
     * Page count cached by getPageCount; -1 marks a count not yet known.
     */
    private int loadStage;
    /** Status code kept with this document */
    private int errorCode;
    /**
     * Cached print-allowed flag of isPrintAllowed. Only a true value stays cached, so while it is
     * false the options are read on every call.
     */
    private boolean loaded;

    /**
     * Layer index, -1 until set by other classes.
     */
    public int layerIndex;
    /**
     * Stored form bytes by page index, read by getPageData and loadFormAttributes;
     * loadFormAttributes sets its page's entry back to null once it has parsed the bytes.
     */
    public ObjectList byteBuffers = new ObjectList(byte[].class);
    /** Form attribute lists by page index, filled on demand */
    private ObjectList attributeLists;
    /**
     * Set by setImageFailed and read by getImageFailed; waitForCompletion also stops waiting when
     * it is set.
     */
    public boolean closed = false;
    /**
     * Set when a script failed. writeViewState saves it, readViewState restores it, and a reopen
     * with check mode "all" throws when it is set.
     */
    public boolean scriptFailed = false;
    /**
     * Text of the last image download error (setImageError), appended by getImageErrorMessage.
     */
    public String baseUrl = "";
    /**
     * Text of the last script error (setScriptError). getScriptErrorMessage appends it, and
     * writeViewState saves it as the script error text.
     */
    public String footer = "";
    /**
     * Text of the last image or script error, whichever was set last.
     */
    public String description = "";
    private long lastPaintTime;
    public String statusText = "";
    public String comment = "";
    /**
     * Value of setViewMode; nothing else in this class reads it.
     */
    private int activeField;
    /**
     * Report storage that exportReport writes the report data into; its entries are decoded back
     * into report parts.
     */
    public ReportStorage bookmarkTree;
    /**
     * Storage key of the last exportReport call.
     */
    public String appletName = "";

    public boolean enabled = false;
    public String caption = "";
    public String label = "";
    public String hint = "";
    public Controller controller;
    public Object tag;
    public String note = "";
    private double viewOffsetX;
    private double viewOffsetY;
    public Object userData;
    private String documentName;
    private int m_formVersion;
    public Object lastActiveObject;


    /**
     * The view must not be null: it is attached to this loader before any other field is set.
     */
    public DocumentLoader(PageHolder renderListener) {
        this.pageCache = null;
        this.labelCache = null;
        timestamp = 0L;
        autoFit = false;
        this.renderListener = renderListener;
        this.renderListener.attach(this);
        cellHeight = true;
        viewer = null;
        context = null;
        dpi = 72;
        pixelScale = 1.0;
        formVersion = 0;
        pendingIndex = 0;
        fitPending = false;
        navigator = null;
        failed = false;
        scale = 1.0;
        title = "";
        // Zoom percent the first setZoom compares against to name the change.
        lastScale = 100.0;
        buffer = null;
        pageLabel = "";
        appName = "Oz";
        creator = "";
        keywords = "";
        // -1 makes getPageCount take the count from the options on its first call.
        loadStage = -1;
        loaded = false;
        errorCode = 0;
        formatState.x = 0.0;
        formatState.y = 0.0;
        lastRequestedZoom = 0.0;
        dirty = false;
        autoSave = true;
        // Both author and comment start as the same placeholder marker; rebuildPages passes them
        // to each new layout document until setAuthor or setComment replaces them.
        author = "#oz*CreatorValue=Init#oz*";
        author2 = "#oz*CreatorValue=Init#oz*";
        drawContext = new Selection();
        layerIndex = -1;
        // No form attributes are parsed yet; loadFormAttributes creates the list on first use.
        attributeLists = null;
        lastPaintTime = 0L;
        activeField = -1;
    }


    /**
     * Copies the settings, annotations and string variables of another loader.
     */
    public DocumentLoader(DocumentLoader other) {
        // Unlike the other constructor, a copy starts with an empty page cache rather than null,
        // so getPageObject returns objects right away.
        pageCache = new ObjectList(AttributeIndex.class);
        labelCache = null;
        timestamp = other.timestamp;
        autoFit = other.autoFit;
        cellHeight = other.cellHeight;

        // Each copy draws into its own new view, not into the source loader's PageHolder.
        renderListener = new PageHolder();
        renderListener.attach(this);
        // No settings are carried over, so setPendingJob must run before any method that reads
        // options.
        context = null;

        navigator = null;
        overlay = null;
        failed = false;
        dialog = null;

        // Each page element is copied through PageElement's copy constructor, so the copy can
        // build its reports without touching the source's elements.
        for (int idx = 0; idx < other.annotations.size(); ++idx) {
            annotations.add(new PageElement((PageElement) other.annotations.get(idx)));
        }

        formVersion = 0;
        pendingIndex = 0;
        fitPending = false;

        title = other.title;

        // String variables are copied by value in index order, so indices stay the same.
        for (int idx = 0; idx < other.stringCache.size(); ++idx) {
            stringCache.add(other.stringCache.get(idx));
        }

        reportStorage = null;
        lastScale = other.lastScale;
        busy2 = other.busy2;

        scale = other.scale;
        dpi = other.dpi;
        pixelScale = 1.0;
        buffer = null;

        formatState.x = 0.0;
        formatState.y = 0.0;
        lastRequestedZoom = 0.0;
        dirty = false;
        autoSave = true;
        author = other.author;
        author2 = other.author2;
        // The selection is shared, not copied: both loaders see the same selection object.
        drawContext = other.drawContext;
        layerIndex = -1;
        attributeLists = null;
        lastPaintTime = 0L;
    }

    /**
     * Releases what the document holds, in this order: the page metrics dialog, the layout
     * document (marked as disposing before it is released), the view's document, the parsed form
     * attribute lists and the stored page bytes.
     */
    public void close2() {
        if (dialog != null) {
            dialog.setVisible(false);
            if (dialog.getParent() != null) {
                dialog.getParent().remove(dialog);
            }
            dialog.dispose();
            dialog = null;
        }

        if (document != null) {
            // The disposing flag is set before release so the document's own release code can tell
            // it is being torn down.
            document.disposing = true;
            document.release();
        }

        if (renderListener != null) {
            renderListener.closeDocument();
        }
        if (attributeLists != null) {
            // Each parsed list is cleared before the list itself is dropped, so other holders of a
            // list see it empty.
            for (int i = 0; i < attributeLists.size(); ++i) {
                ((CJOZAttributeList) attributeLists.get(i)).clear();
            }
            attributeLists = null;
        }

        if (byteBuffers != null) {
            byteBuffers.clear();
        }
    }


    public void setSelectedIndex(int value) {
        pendingIndex = value;
    }


    public int getSelectedIndex() {
        return pendingIndex;
    }


    public void setSuspended(boolean value) {
        fitPending = value;
    }

    /**
     * The value chooses the work folder: setRotation(3) makes every save and load use
     * workPath/docs/3.
     */
    public void setRotation(int value) {
        formVersion = value;
    }


    public int getRotation() {
        return formVersion;
    }


    /**
     * A null context is stored as well; pushRepositoryAttributes is then skipped, since it reads
     * server entry 0 of the settings.
     */
    public void setPendingJob(DocSettings context) {
        this.context = context;
        // the repository agent takes the server of the new settings
        if (context != null)
            pushRepositoryAttributes();
    }

    /**
     * Returns the pending settings and clears them.
     */
    public DocSettings takePendingJob() {
        // Hands the settings to the caller and leaves this loader without any, so the next method
        // that reads options needs setPendingJob again.
        DocSettings value = context;
        context = null;
        return value;
    }


    /**
     * Sets the viewer and registers this document with it
     */
    public void setViewer(ReportViewer value) {
        // value must not be null. The document registers itself with the viewer first, then its
        // view and its repository agent learn of the viewer.
        viewer = value;
        viewer.addDocument(this);

        getViewListener().setViewer(viewer);

        docInfo.setApplet(viewer.applet);
    }


    /**
     * Returns the render listener
     */
    public PageHolder getViewListener() {
        return this.renderListener;
    }


    public LayoutDocument getActivePage() {
        return this.document;
    }


    /**
     * Handles interaction with a repository.
     */
    public DocInfo getRepositoryAgent() {
        return docInfo;
    }


    /**
     * Returns the data manager for the given index, creating any missing ones.
     *
     * @param viewIndex zero based index of the data manager
     */
    public OZDataManager getDataManager(int viewIndex) {

        // Asking for index 2 on an empty list creates three managers (indices 0, 1 and 2), each
        // linked to the current docInfo, and returns the third.
        while (dataManagers.size() <= viewIndex) {
            OZDataManager provider = new OZDataManager();
            provider.setRepositoryAgent(docInfo);
            dataManagers.add(provider);
        }
        return ((OZDataManager) dataManagers.get(viewIndex));
    }


    /**
     * Returns the page object for the given index, creating any missing ones.
     *
     * @param pageNo zero based index
     * @return null if there is no page cache
     */
    public AttributeIndex getPageObject(int pageNo) {
        if (pageCache == null) {
            return null;
        }
        // Fills every gap up to pageNo with empty page objects: asking for page 3 when two exist
        // adds objects for pages 2 and 3.
        while (pageCache.size() <= pageNo) {
            AttributeIndex cmd = new AttributeIndex();
            pageCache.add(cmd);
        }

        return (AttributeIndex) pageCache.get(pageNo);
    }


    /**
     * Returns the snapshot object for the given index.
     *
     * @param viewNum zero based index
     * @return null if there is no label cache or the index is out of range
     */
    public AttributeIndex getSnapshotObject(int viewNum) {
        if (labelCache == null) {
            return null;
        }

        // Never grows the list; an index past its end gives null, as does a null entry.
        if (labelCache.size() <= viewNum) {
            return null;
        }

        return (AttributeIndex) labelCache.get(viewNum);
    }


    public ObjectList getPageObjectList(int pageNumber) {
        // Pads with empty lists, so every index up to pageNumber has a list afterwards.
        while (lists.size() <= pageNumber) {
            ObjectList list = new ObjectList(DateTimeValue.class);
            lists.add(list);
        }
        return (ObjectList) lists.get(pageNumber);
    }


    public boolean isPageFlag(int viewNum) {
        // Pads with false, so a page with no recorded flag reads false and the list grows to
        // viewNum + 1 entries.
        while (pageFlags.size() <= viewNum) {
            this.pageFlags.add(false);
        }
        return pageFlags.get(viewNum);
    }

    public DataSource getRenderInfo(boolean reset) {
        // Null before initNavigator has run; reset is passed on to the navigator's getDataSource.
        if (navigator == null) {
            return null;
        }
        return (navigator.getDataSource(reset));
    }

    /**
     * Returns the value of a string variable
     *
     * @param valueIndex zero based offset of this string in the cache
     * @return "" if a non-existent variable is specified
     */
    public String getStringValue(int valueIndex) {
        // An index past the end reads as "" without growing the cache.
        if (stringCache.size() <= valueIndex) {
            return "";
        }

        return (String) stringCache.get(valueIndex);
    }

    /**
     * Sets the value of a string variable, filling any gap with ""
     *
     * @param idx zero based offset of this string in the cache
     */
    public void setStringValue(int idx, String Value) {
        // Setting index 3 on an empty cache adds "" at 0 to 3 and then stores the value at 3.
        while (stringCache.size() <= idx) {
            stringCache.add("");
        }

        stringCache.set(idx, Value);
    }

    public ObjectList getStringList(int idx) {
        // Grows the groups with empty string lists; writeRepository later loads every name held in
        // these lists through docInfo.
        while (repositoryGroups.size() <= idx) {
            repositoryGroups.add(new ObjectList(String.class));
        }
        return (ObjectList) repositoryGroups.get(idx);
    }

    public int getResolution() {
        return dpi;
    }

    public void setResolution(int dpi) {

        this.dpi = dpi;
    }

    public double getZoom() {
        return pixelScale;
    }


    public DocSettings peekPendingJob() {
        return context;
    }

    public ReportStorage getOutline() {
        return reportStorage;
    }


    public ReportStorage createOutline() {
        reportStorage = new ReportStorage();
        return reportStorage;
    }

    public void setReportStorage(ReportStorage outline) {
        this.reportStorage = outline;
    }


    public Rect getPrintSettings() {
        return pageBounds;
    }


    public void setPrintSettings(Rect value) {
        // Stores a copy, so later changes to value do not reach pageBounds.
        pageBounds = new Rect(value);
    }


    public double getScale() {
        return scale;
    }


    public boolean isInitialized() {
        return cellHeight;
    }


    public boolean isModified2() {
        return failed;
    }


    public void setModified(boolean value) {
        failed = value;
    }


    public void setPageItem(Marker c, int itemNo, Point2 value) {
        // When pageSizes is empty one entry is added so that index 0 can be set; for any other
        // index the entry must already exist.
        if (c.pageSizes.size() == 0) {
            c.pageSizes.add(new Point2(value));
        }

        c.pageSizes.set(itemNo, new Point2(value));
    }


    /**
     * document must be set. Reads the rotation flag of the first view of the first page; false
     * when there are no pages or no flags recorded yet.
     */
    public boolean hasPendingSelection() {

        // no elements
        if (document.pages.size() < 1) {
            return false;
        }
        Marker c = (Marker) document.pages.elementAt(0);

        if (c.pageRotated.size() < 1) {
            return false;
        }

        return c.pageRotated.get(0);
    }


    public boolean isForceRefresh() {
        return dirty;
    }



    /**
     * Creates elements from the markup
     *
     * @param reset true to call resetRender first
     * @param dirty true to clear the caches of the view listeners
     */

    public boolean render(boolean reset, boolean saveState, ObjectList images, boolean dirty, boolean notify, ObjectList tables) throws IOException {

        // In a run mode above 0x200000 (a document reopened from the work folder), rendering is
        // skipped and true is returned: the pages are read back from the work folder instead.
        if (ApiContext.current().flags > 2097152) {
            return true;
        }

        // At debug level 3 the user parameters are logged with each "$oz$" separator turned into a
        // line break.
        if (peekPendingJob().getDebugOptions().getLevel() == 3) {
            OZ.SEND_DEBUG("--------------------------------------------------------------------");
            OZ.SEND_DEBUG("User Defined Parameters");
            OZ.SEND_DEBUG("");
            String str = OZ.replace(peekPendingJob().getUserParameters(), "$oz$", "\r\n");
            OZ.SEND_DEBUG("\r\n" + str);
            OZ.SEND_DEBUG("--------------------------------------------------------------------");
        }

        // reset drops what the navigator built last time before the pages are built again.
        if (reset) {
            resetRender();
        }

        // The current document becomes pendingRoot so applyLayout and fetchPage can copy each old
        // page's sizes, scales and rotation into the rebuilt pages.
        pendingRoot = document;

        if (dirty) {
            // When dirty, in multi-view or continuous view the page caches of every report's view
            // are cleared; otherwise only this view's pages are.
            if (viewer.getReport().getViewSettings().isMultiView() || viewer.getReport().getViewSettings().isContinuous()) {
                for (int i = 0, m = viewer.getReportCount(); i < m; ++i) {
                    viewer.getReportAt(i).getViewListener().clearPages();
                }
            } else {
                renderListener.clearPages();
            }
        }

        this.dirty = dirty;

        // Collects the data JSON of each old page as the page definitions for rebuildPages; on a
        // first render pendingRoot is null and the list stays empty.
        ObjectList fieldsList = new ObjectList(JsonObject.class);
        if (pendingRoot != null) {
            for (int i = 0; i < pendingRoot.pages.size(); ++i) {
                fieldsList.add(((Marker) pendingRoot.pages.elementAt(i)).data);
            }
        }

        // The arguments land in rebuildPages as preserveBounds = reset, resetBounds = saveState,
        // force = dirty, update = notify, pageDefs = the old pages' data, itemReports = tables and
        // pageItems = images.
        if (!rebuildPages(reset, saveState, dirty, notify, fieldsList, tables, images)) {
            return false;
        }

        // Page gaps are switched on or off to match the options before the navigator lays out the
        // pages.
        setZoomEnabled(context.getOptions().isZoomEnabled());

        // When the first page already has children and the viewer is not ready for this document,
        // the page number display is brought up to date first.
        if (((Marker) document.pages.get(0)).getChildren().size() > 0 && viewer.isReadyFor(this) == false) {
            viewer.updatePageNumber(this);
        }

        try {

            // buffer is null unless rebuildPages ran with update, in which case it holds the
            // report base written from the old navigator; a length of 0 is passed for null.
            navigator.loadPages(buffer, buffer != null ? buffer.length : 0, previewReady);
            // The navigator is shown only if it is enabled, set visible, not set hidden, and the
            // document is not empty.
            if (context.getOptions().isNavigatorEnabled() == false) {
                navigator.setVisible(false);
            } else {
                navigator.setVisible(context.getOptions().isNavigatorVisible() && context.getOptions().isNavigatorHidden() == false && document.isEmptyDocument() == false);
            }

        } catch (Throwable t) {
            // Any failure while loading pages is reported with the options' error settings, and
            // render returns false with pendingRoot still set.
            ReportException.printStackTrace_Debug(t);
            ErrorReporter.report(1020070000, 1020070003, ErrorReporter.describe(t), context.getOptions());
            return false;
        }

        // Each built page gets its after-render step once the navigator holds the pages.
        for (int i = 0; i < document.pages.size(); ++i) {
            ((Marker) document.pages.get(i)).afterRender();
        }
        // an e-form bot run (bind and export) hands back the input values of the bound document
        if (ApiContext.current().exportCommand == 12561) {
            ApiContext.current().result = viewer.getShapeFormJson(this, null);
            // and keeps the document in its work folder for the steps that reopen it
            if (ApiContext.current().workPath != null)
                saveWorkFolder();
        }

        // Sets failed from whether the navigator loaded, then lays the view out again; the
        // isModified2 check below reads that flag.
        reportLoadFailure();

        if (isModified2()) {
            return (false);
        }

        viewer.refreshCurrentPage(false);

        // Cleared only here, once the new pages are in place; the earlier returns leave it as it
        // was.
        pendingRoot = null;

        // Refresh-on-load posts message 2126 only when the viewer is not yet ready for this
        // document and saveState is false; rebuild passes saveState true for its mode 1, so a data
        // rebuild asks for no refresh.
        if (peekPendingJob().getOptions().isRefreshOnLoad() && (viewer.isReadyFor(this) == false) && (saveState == false)) {
            viewer.postMessage(2126, this, Boolean.valueOf(true));
        }

        return (true);
    }



    /**
     * Queues source on the navigator; a ReportException is reported and gives false, and otherwise
     * the result follows the same load check as render.
     */
    public boolean renderFrom(Output source) {
        try {
            navigator.enqueue(source);
        } catch (ReportException e) {
            ReportException.printStackTrace_Debug(e);
            ErrorReporter.report(1020070000, 1020070003, ErrorReporter.describe(e), context.getOptions());
            return false;
        }

        reportLoadFailure();

        if (isModified2()) {
            return (false);
        }

        return true;
    }

    public boolean openDocument(ExportController exporter, boolean template) {
        // Starts empty and is not changed below.
        String jsonBase = "";

        //  read back the single page selected by the page index
        if ((ApiContext.current().flags & 0x1010) == 4112 && (ApiContext.current().flags & 0xf00) == 0) {
            ObjectList pages = new ObjectList(Page.class);    //  new object list for one page
            CJDataInputStream dataStream = null;
            int blanks = 0;
            try {
                // true only for the exact flags value 2101264; then no end-page file is read and
                // the page is marked ended with state -1.
                boolean bad = ApiContext.current().flags == 2101264;
                // Page files are bucketed by thousands of the page index: page 2345 is read from
                // ingpageinfo/2/2345.data.
                String path = ApiContext.current().workPath + "/docs/" + getRotation()  + "/ingpageinfo/" + Integer.toString(ApiContext.current().pageIndex / 1000);
                dataStream = new CJDataInputStream(new BufferedInputStream(new GZIPInputStream(new PathInputStream(path + "/" + ApiContext.current().pageIndex + ".data"))));
                // The first int is the stream version savePage wrote (Page.STREAM_VERSION);
                // Page.read needs it to read the fields in the right form.
                int version = dataStream.readInt();
                Page page = Page.read(ApiContext.current().pageIndex, navigator.getLayoutDocument(), dataStream, version, bad);
                dataStream.close();
                dataStream = null;

                page.setLoaded(true);

                if (bad) {
                    page.setEndState(-1, true, true);
                } else {
                    path =  ApiContext.current().workPath + "/docs/" + getRotation()  + "/endpageinfo/" + Integer.toString(ApiContext.current().pageIndex / 1000);
                    dataStream = new CJDataInputStream(new BufferedInputStream(new GZIPInputStream(new PathInputStream(path + "/" + ApiContext.current().pageIndex + ".data"))));
                    version = dataStream.readInt();
                    // The end-page file holds the version, the end state and then the end
                    // information, in the order savePage writes them.
                    page.setEndState(dataStream.readInt(), true, page.readEndInfo(dataStream, version));
                }
                pages.add(page);    //  adds page to the pages list
                // Pages that are not filled are counted and handed to the navigator with the
                // segment.
                if (!page.isFilled()) {
                    blanks++;
                }
            } catch (Error e) {
                // Errors pass through unchanged; any other failure is wrapped in a
                // ReportException.
                throw e;
            } catch ( Throwable e ) {
                throw new oz.viewer.error.ReportException ( e );
            } finally {
                // The stream is closed even after a failure, and close errors are ignored.
                try { if (dataStream != null) dataStream.close(); } catch ( Throwable ig ) { }
                dataStream = null;
            }

            // The single page forms a segment of its own; the data source is brought up to date
            // and the result exported to the default target before returning.
            navigator.addSegment(pages, blanks);
            navigator.getDataSource(false).update();
            exporter.exportToDefault();
            return true;
        }

        //  load the document through the navigator
        if ((ApiContext.current().flags & 0x402000) != 4202496 && (ApiContext.current().flags & 0xf00) == 0) {
            // With exactly 1048592 the work-folder directories and init files are written before
            // the load, and the document files after it unless the report is deferred.
            if (ApiContext.current().flags == 1048592) {
                initDocumentFiles();
            }

            try {
                // A ReportException from the load is reported with the settings' title and gives
                // false; reportLoadFailure does not run in that case.
                navigator.load(exporter, template);
            } catch (oz.viewer.error.ReportException e) {
                oz.viewer.error.ReportException.printStackTrace_Debug(e);
                ErrorReporter.report(1020070000, 1020070003, ErrorReporter.describe(e), context.getTitle());
                return false;
            }

            reportLoadFailure();

            // Saving comes before the failure check, so the files are written even when the
            // navigator did not finish loading.
            if (ApiContext.current().flags == 1048592 && !viewer.getReport().getOptions().isDeferred()) {
                saveDocument();
            }
            if (isModified2()) {
                return false;
            }
            return true;
        }

        //  reopen a saved document from its files
        int blanks = 0;
        CJDataInputStream dataStream = null;
        int pageCount;
        // The rest reopens a saved document. doc_end.data holds, in order, the version, the view
        // state, the page count, the navigator state and, from version 1004 on, the notes, which
        // is how saveDocument writes them.
        try {    //  open doc_end.data as a data input stream
            dataStream = new CJDataInputStream(new BufferedInputStream(new GZIPInputStream(new PathInputStream(ApiContext.current().workPath + "/docs/" + getRotation() + "/doc_end.data"))));

            int version = dataStream.readInt();
            // The view state must come first: its length depends on the version (nothing before
            // 1001, the script failure fields from 1003 on).
            readViewState(dataStream, version);
            pageCount = dataStream.readInt();
            navigator.readState(dataStream, version);

            if (version > 1003) {
                // Notes are a count followed by (line index, text) pairs, stored into the
                // document's notes table by line index.
                int count = dataStream.readInt();
                for (int v = 0; v < count; v++) {
                    int id = dataStream.readInt();
                    String value = dataStream.readString();
                    document.notes.put(id, value);
                }
            }
        } catch (Error e) {
            throw e;
        } catch ( Throwable e ) {
            throw new oz.viewer.error.ReportException ( e );
        } finally {
            try { if (dataStream != null) dataStream.close(); } catch ( Throwable ig ) { }
            dataStream = null;
        }

        // With a nonzero 0xf00 field the document restores its state. Any value other than 0x100
        // also reads the shapes, startup bindings and parameter files and restores shapes and
        // links; 0x400 also reads the repository file; the reports are then joined to their
        // templates.
        if ((ApiContext.current().flags & 0xf00) != 0) {
            document.beginRestore();
            document.restoreState();
            if ((ApiContext.current().flags & 0xf00) != 256) {
                loadShapes();
                loadStartup();
                loadParams();
                document.restoreShapes();
                document.restoreLinks();
            }

            if ((ApiContext.current().flags & 0xf00) == 1024) {
                loadRepository();
            }
            try {
                // An I/O failure while joining the reports is passed on as a ReportException.
                joinReports();
            } catch (IOException e) {
                throw new oz.viewer.error.ReportException(e);
            }
        }

        // reload needs bits 0x400000, 0x1000 and 0x100 all set, as in 0x401100; only then are end
        // states applied to the reread pages and the bound value applied to its shape afterwards.
        boolean reload = ((ApiContext.current().flags & 0x401100) == 4198656);
        int result = 0;
        int logout = 0;
        ObjectList pages = new ObjectList(Page.class);
        // Every page recorded in doc_end.data is read in index order from its ingpageinfo and
        // endpageinfo files, bucketed by thousands as savePage writes them.
        for (int i = 0; i < pageCount; i++) {
            try {    //  open the page info specific to the page
                String path = ApiContext.current().workPath + "/docs/" + getRotation() + "/ingpageinfo/" + Integer.toString(i / 1000);
                dataStream = new CJDataInputStream(new BufferedInputStream(new GZIPInputStream(new PathInputStream(path + "/" + i + ".data"))));

                int version = dataStream.readInt();
                Page page = Page.read(i, navigator.getLayoutDocument(), dataStream, version, false);
                dataStream.close();
                dataStream = null;

                //  set the load flag of a page to true once it's loaded
                page.setLoaded(true);

                path = ApiContext.current().workPath + "/docs/" + getRotation() + "/endpageinfo/" + Integer.toString(i / 1000);
                dataStream = new CJDataInputStream(new BufferedInputStream(new GZIPInputStream(new PathInputStream(path + "/" + i + ".data"))));
                version = dataStream.readInt();
                result = dataStream.readInt();
                boolean endInfo = page.readEndInfo(dataStream, version);

                // Without reload the end state is read, to keep the stream in step, but not
                // applied.
                if (reload)
                    page.setEndState(result, true, endInfo);
                pages.add(page);    //  adds page to the pages list
                if (!page.isFilled()) {
                    logout++;
                }
                //  the last page of a segment hands the collected pages to the navigator
                if (page.getSegmentIndex() + 1 == page.getSegmentSize()) {
                    // The collected pages and their count of unfilled pages go to the navigator as
                    // one segment; after the last page no new list is started.
                    navigator.addSegment(pages, logout);
                    logout = 0;
                    if (i == pageCount - 1)
                        pages = null;
                    else
                        pages = new ObjectList(Page.class);
                }
            } catch (Error e) {
                throw e;
            } catch ( Throwable e ) {
                throw new oz.viewer.error.ReportException ( e );
            } finally {
                try { if (dataStream != null) dataStream.close(); } catch ( Throwable ig ) { }
                dataStream = null;
            }
        }
        // With check mode "all", a script failure recorded in the saved view state stops the
        // reopen with the script error text.
        if (OZ.compare(peekPendingJob().getSettings().getCheckMode(), "all") == 0 && getScriptFailed()) {
            throw new DataSetIndexException(getScriptErrorMessage(true));
        }
        // The data source is brought up to date only after all segments are handed over.
        navigator.getDataSource(false).update();

        //  apply the bound value to the shape or component with the bind key
        if (reload) {
            // Files the rebound pages are saved under again; this is the same folder the pages
            // were read from.
            String documentBasePath = ApiContext.current().workPath + "/docs/" + getRotation();
            LookupTable boundObjects = new LookupTable();
            String key = ApiContext.current().bindKey;
            String value  = ApiContext.current().bindValue;
            String retval = value;
            Marker marker = null;
            ButtonElement button = null;
            for (int i = 0; i < document.pages.count(); i++) {
                marker = (Marker)document.pages.get(i);
                // Buttons are searched first, page by page. The first page holding one with the
                // key gets a fresh changedShapes table, which collects the shapes changed during
                // the update for the JSON response below.
                button = marker.findButton(key, true);
                if (button != null) {
                    marker.changedShapes = new Accessor();
                    break;
                }
                marker = null;
            }

            // If no shape has the key, a page component (a group of child shapes) is searched
            // instead. Its children are updated together between beginUpdate and endUpdate so that
            // change notifications fire once at the end.
            if (button == null) {
                PageComponent component = null;
                for (int i = 0; i < document.pages.count(); i++) {
                    marker = (Marker)document.pages.get(i);
                    component = marker.findComponent(key);
                    if (component != null) {
                        marker.changedShapes = new Accessor();
                        break;
                    }
                    marker = null;
                }
                if (component != null) {
                    ObjectList children = component.getChildren();
                    for (int i = 0; i < children.size(); i++) (((ChildComponent)children.get(i))).beginUpdate(document.getScope());
                    ObjectList setids = new ObjectList(String.class);
                    // fillValues turns the value into the ids to set, and each child applies those
                    // ids; a child that changes marks its page modified and records it once by
                    // page key.
                    component.fillValues(value, setids);
                    boolean modified = false;
                    for (int i = 0; i < children.size(); i++) {
                        ChildComponent child = ((ChildComponent)children.get(i));
                        if (child.applyValues(setids)) {
                            modified = true;
                            if (child.page != null)
                                child.page.setModified(true);
                            boundObjects.put(child.page.getKey(), child.page);
                        }
                    }
                    // The component is told of the change only when at least one child changed.
                    if (modified)
                        component.notifyChanged(document.getScope());
                    for (int i = 0; i < children.size(); i++) {
                        ((ChildComponent)children.get(i)).endUpdate(document.getScope());
                    }
                    // The reply carries the component's value text after the update, not the raw
                    // input.
                    retval = component.getValueText(false);
                }

            } else {
                int type = button.getShapeType();
                // The handling depends on the shape type found. Type 44 only applies the value,
                // and it does not run the begin/end update or notify steps the other types run.
                switch (type) {

                case 44:
                    if (button.applyValue(value) ) {
                        if (button.page != null)
                            button.page.setModified(true);
                        boundObjects.put(button.page.getKey(), button.page);
                    }
                    break;
                case 53:    //  value is "true" or "false"
                    ((BaseShape)button).beginUpdate(document.getScope());
                    // A shape with no field name has its value reset before the new value goes in;
                    // this step repeats in the cases below.
                    if (OZ.isEmpty(((BaseShape)button).getFieldName()))
                        button.resetValue();
                    boolean oldValue = ((CheckBoxShape)button).isChecked();
                    // Only the exact text "true" checks the box; "TRUE" or "1" leave it unchecked,
                    // since the comparison is case-sensitive.
                    if (value.equals("true"))
                        ((CheckBoxShape)button).setChecked(true);
                    else
                        ((CheckBoxShape)button).setChecked(false);
                    // Check whether applying the value has made our shape modified
                    if (oldValue != ((CheckBoxShape)button).isChecked()) {
                        if (button.page != null)
                            button.page.setModified(true);
                        ((BaseShape)button).notifyChanged(document.getScope());
                        // Add this object to the list of bound objects
                        boundObjects.put(button.page.getKey(), button.page);
                    }
                    ((BaseShape)button).endUpdate(document.getScope());
                    // The reply gives the resulting state as "true" or "false", whatever text was
                    // passed.
                    retval = ((CheckBoxShape)button).isChecked() ? "true" : "false";
                    break;
                case 54:    //  sets value using a filter
                    ((BaseShape)button).beginUpdate(document.getScope());
                    // The text filter and length limit run only when the new value differs from
                    // the current input text.
                    String oldInputValue = ((BaseShape)button).getInputText();
                    // Check if current value is different from our new value
                    if (!oldInputValue.equals(value)) {
                        Offset offset = ((KeyboardTypeUtil)button).getTextFilter();
                        if (offset != null)
                            value = offset.apply(value, new IntHolder(0), false, "", true);    //  applies the filter
                    // Cut the value to the maximum length
                        if (((KeyboardTypeUtil)button).getMaxLength() > 0) {
                            // The value is cut to the maximum length: with a limit of 5,
                            // "abcdefgh" becomes "abcde".
                            if (value.length() > ((KeyboardTypeUtil)button).getMaxLength())
                                value = value.substring(0, ((KeyboardTypeUtil)button).getMaxLength());
                        }
                    }
                    // Recheck the value, cause with the filter it may match again
                    if (!oldInputValue.equals(value)) {
                        if (OZ.isEmpty(((BaseShape)button).getFieldName()))
                            button.resetValue();
                        ((BaseShape)button).setInputValue(value);    //  sets the input value of the button
                        if (button.page != null)
                            button.page.setModified(true);
                        ((BaseShape)button).notifyChanged(document.getScope());
                        // Add this object to the list of bound objects
                        boundObjects.put(button.page.getKey(), button.page);
                    }
                    ((BaseShape)button).endUpdate(document.getScope());
                    retval = button.getValue();
                    break;
                case 55:
                // Types 55, 60 and 87 skip an empty value unless the shape allows empty values; a
                // skipped value leaves the shape unchanged but still replies with its current
                // value.
                case 60:
                case 87:
                    ((BaseShape)button).beginUpdate(document.getScope());
                    if (((BaseShape)button).isEmptyAllowed() || !OZ.isEmpty(value)) {
                        if (OZ.isEmpty(((BaseShape)button).getFieldName()))
                            button.resetValue();
                        if (button.applyValue(value)) {    //  sets the value of the button to the new value
                            if (button.page != null)
                                button.page.setModified(true);
                            ((BaseShape)button).notifyChanged(document.getScope());
                            // Add this object to the list of bound objects
                            boundObjects.put(button.page.getKey(), button.page);
                        }
                    }
                    ((BaseShape)button).endUpdate(document.getScope());
                    retval = button.getValue();
                    break;
                case 57:
                case 58:
                case 82:
                case 89:
                    ((BaseShape)button).beginUpdate(document.getScope());
                    if (OZ.isEmpty(((BaseShape)button).getFieldName()))
                        button.resetValue();
                    if (button.applyValue(value)) {
                        if (button.page != null)
                            button.page.setModified(true);
                        ((BaseShape)button).notifyChanged(document.getScope());
                        // Add this object to the list of bound objects
                        boundObjects.put(button.page.getKey(), button.page);
                        // Type 89 also passes the new value to the other laid-out copies of its
                        // component (applyLinkedValues).
                        if (type == 89)
                            applyLinkedValues((BaseShape)button);
                    }
                    ((BaseShape)button).endUpdate(document.getScope());
                    retval = button.getValue();
                    break;
                case 59:
                    // The value arrives as a decimal count of milliseconds; Long.parseLong throws
                    // a NumberFormatException for anything else. It is formatted with the shape's
                    // own date format before it is applied.
                    DateShape dateShape = (DateShape)button;
                    ((BaseShape)button).beginUpdate(document.getScope());
                    if (((BaseShape)button).isEmptyAllowed() || !OZ.isEmpty(value)) {
                        if (OZ.isEmpty(((BaseShape)button).getFieldName()))
                            button.resetValue();
                        if (button.applyValue(dateShape.formatDate(new Calendar(Long.parseLong(value))))) {    //  sets the value of the button to the new value
                            if (button.page != null)
                                button.page.setModified(true);
                            ((BaseShape)button).notifyChanged(document.getScope());
                            // Add this object to the list of bound objects
                            boundObjects.put(button.page.getKey(), button.page);
                        }
                    }
                    ((BaseShape)button).endUpdate(document.getScope());
                    // The reply converts the shape's value back to milliseconds, so the caller
                    // gets the date as the shape holds it after formatting.
                    retval = Long.toString(dateShape.parseDate(button.getValue()).getTime());
                    break;
                default:
                    break;
                }
            }

            // When the viewer's bind queue takes over, the change table is dropped and nothing
            // more is built or saved here.
            if (this.viewer.processBindQueue(this, exporter))
            {
                if (marker != null)
                    marker.changedShapes = null;
                return true;
            }

            // The reply is a JSON object such as {"id" : "f1_bind", "applied_value" : "12",
            // "change_focus" : null, "components" : [...]}, built only when the caller asked for a
            // bind response.
            if (ApiContext.current().bindResponse != null) {
                StringBuffer jsonBuf = new StringBuffer();
                jsonBuf.append("{\"id\" : ");
                jsonBuf.append(JsonObject.quote(ApiContext.current().bindId + "_bind"));
                jsonBuf.append(", ");
                //  output the applied value
                jsonBuf.append("\"applied_value\" : ");
                jsonBuf.append(JsonObject.quote(retval));
                jsonBuf.append(", ");
                jsonBuf.append("\"change_focus\" : ");
                // An empty or missing focus target is written as JSON null.
                if (ApiContext.current().changeFocus != null && !ApiContext.current().changeFocus.equals(""))
                    jsonBuf.append(JsonObject.quote(ApiContext.current().changeFocus));
                else
                    jsonBuf.append("null");
                jsonBuf.append(", ");
                jsonBuf.append("\"components\" : [");
                if (marker != null) {
                    Accessor objTable = new Accessor();
                    int ac = 0;
                    // Each changed shape is described by buildComponentJson; empty descriptions
                    // (buttons, shapes that are not form shapes, radio groups already described)
                    // are skipped, and commas go only between descriptions written.
                    for (String c : (Set<String>) marker.changedShapes.keySet()) {
                        Shape component = (Shape)marker.changedShapes.get(c);
                        String state = buildComponentJson(component, objTable);
                        if (state.length() > 0) {
                            if (ac > 0) jsonBuf.append(",");
                            jsonBuf.append(state);
                            ac++;
                        }
                    }
                }
                jsonBuf.append("]}");
                ApiContext.current().bindResponse = jsonBuf.toString();
            }
            if (marker != null)
                marker.changedShapes = null;
            // Bindings are committed and refreshed before any page is saved, so the saved pages
            // hold the new values.
            document.commitBindings();
            document.refreshBindings();
            // an e-form bot run (setComponent_eformbot) hands back the values of the bound document
            if (ApiContext.current().exportCommand == 12561)
                ApiContext.current().result = viewer.getShapeFormJson(this, null);
            // When the change affects the layout, the whole document is laid out again and every
            // page of every segment is rewritten to the work folder; otherwise only the pages of
            // bound shapes are.
            if (document.hasChanges()) {
                document.relayoutChildren();
                document.relayoutShadows();
                document.relayoutText();

                DataSource source = getRenderInfo(false);
                int segments = source.getRowCount();    //  number of segments
                for (int s = 0; s < segments; s++) {    //  for each segment
                    ObjectList list = source.getRowPages(s);    //  page list in the segment
                    if (list != null) {
                        int segmentPages = source.getColumnCount(s);    //  number of pages in a segment
                        for (int i = 0; i < segmentPages; i++) {    //  for each page
                            Page page = (Page)list.get(i);    //  get the page
                            if (page != null) {
                                if (page.hasImage()) {
                                    // the page's image is kept under its index, as its page files
                                    page.saveImage(documentBasePath, page.getPageIndex(), true);
                                }
                                if (page.isDirty()) {
                                    page.invalidate(true, true);
                                }
                                // the page is kept in the work folder as it is laid out now
                                savePage(page, page.getPageIndex());
                            }
                        }
                    }
                }
                return true;
            } else {
                // Otherwise only the pages of the bound objects are refreshed
                PropertyIterator itr = boundObjects.entries().iterator();
                while (itr.hasNext()) {
                    Page page = (Page)itr.next().getValue();
                    if (page.isDirty())
                        page.invalidate(true, true);
                    // the bound page is kept in the work folder with its new values
                    savePage(page, page.getPageIndex());
                }
                return true;
            }
        }

        // A plain navigator load or a reopen without reload ends by exporting to the default
        // target, unless the report is deferred.
        if (!viewer.getReport().getOptions().isDeferred()) {
            exporter.exportToDefault();
        }
        return true;
    }

    /**
     * Writes the starting files of workPath/docs/<rotation>: the folder, doc_init.data, the page
     * subfolders for bucket 0, and doc_init.json and an empty doc_init.mark depending on the
     * flags. Any failure other than an Error is thrown as a ReportException.
     */
    public void initDocumentFiles() {
        OutputStream dataStream = null;
        try {
            String docpath = ApiContext.current().workPath + "/docs/" + getRotation();
            // mkdir makes one level only, so workPath/docs must already exist; saveWorkFolder
            // creates it first.
            new CJFile ( docpath ).mkdir();

            saveInitData();

            // Bit 0x2000 clear: the paperinfo folder is made here and doc_init.json is written
            // below.
            if ((ApiContext.current().flags & 0x2000) == 0) {
                new CJFile ( docpath + "/paperinfo" ).mkdir();
            }
            // Bit 0x1000 clear: the ingpages folder is made here and doc_init.mark is written
            // below.
            if ((ApiContext.current().flags & 0x1000) == 0) {
                new CJFile ( docpath + "/ingpages/0" ).mkdirs();
            }

            new CJFile ( docpath + "/ingpageinfo/0" ).mkdirs();
            new CJFile ( docpath + "/endpageinfo/0" ).mkdirs();
            new CJFile ( docpath + "/endpages/0" ).mkdirs();

            //  Create json init file
            if ((ApiContext.current().flags & 0x2000) == 0) {
                TextBuilder result = new TextBuilder();
                // Parameters are written as one flat array of alternating names and values, for
                // example {"params":["p1","a","p2","b"],"type":3,...}.
                result.append("{\"params\":[");
                Accessor paramTable = ((Marker)document.pages.get(0)).getParams();
                Iterator<String> paramStrings = paramTable.keySet().iterator();
                boolean first = true;
                while(paramStrings.hasNext()){
                    String paramName = paramStrings.next();
                    String paramValue = (String)paramTable.get(paramName);
                    if (first)
                        first = false;
                    else
                        result.append(",");
                    result.append(JsonObject.quote(paramName));
                    result.append(",");
                    result.append(JsonObject.quote(paramValue));
                }
                result.append("],\"type\":");
                result.appendInt(((Marker)document.pages.get(0)).getShapeType());
                result.append(",\"largebundle\":");
                result.append(document.isLargeBundle() ? "true" : "false");
                result.append(",\"screentool\":");
                result.appendInt(document.getScreenTool());
                result.append(",\"hidden\":");
                // "hidden" comes from isModified, which returns the report's hidden flag.
                result.append(isModified() ? "true" : "false");
                result.append(",\"title\":");
                result.append(JsonObject.quote(document.getTitle()));
                result.append(",\"dname\":");
                result.append(JsonObject.quote(peekPendingJob().getItem(0).getFormName()));
                result.append(",\"ddpi\":");
                result.appendInt(document.getDpi());
                // The key appears only when the document has a hidden report; readers must treat a
                // missing key as false.
                if (document.hasHiddenReport())
                    result.append(",\"has_hidden_report\":true");
                result.append(",\"papers\":[");
                ((Marker)document.pages.get(0)).writePapers(result);
                result.append("]}");
                dataStream = new PathOutputStream ( docpath + "/doc_init.json" );
                dataStream.write(result.toString().getBytes("UTF-8"));
                dataStream.close();
                dataStream = null;
            }

            if ((ApiContext.current().flags & 0x1000) == 0) {
                dataStream = new PathOutputStream ( docpath + "/doc_init.mark" );    //  empty marker file
                dataStream.close();
                dataStream = null;
            }
        } catch ( Error e ) {
            throw e;
        } catch ( Throwable e ) {
            throw new oz.viewer.error.ReportException ( e );
        } finally {
            try { if ( dataStream != null ) dataStream.close (); } catch ( Throwable e ) { }
            dataStream = null;
        }
    }

	/**
	 * Writes the end files of workPath/docs/<rotation> according to the flags: paper info,
	 * doc_end.data with all page files, the restore files, doc_end.json, doc_end.mark and the bind
	 * response. Each failure is reported and does not stop the files that follow.
	 */
	public void saveDocument() {
		String dir = ApiContext.current().workPath + "/docs/" + getRotation();

		if ((ApiContext.current().flags & 0x2000) == 0) {
			// With bit 0x2000 clear and bit 0x1000 set, the paper information of the current paper
			// index goes to paperinfo/<index>.json, with "]" appended to the navigator's paper
			// text.
			if ((ApiContext.current().flags & 0x1000) != 0) {
				if (navigator.paperIndex >= 0) {
					OutputStream paperOut = null;
					try {
						paperOut = new PathOutputStream(dir + "/paperinfo/" + OZ.numberText(Integer.valueOf(navigator.paperIndex)) + ".json");
						paperOut.write((navigator.paperInfo.toString() + "]").getBytes("UTF-8"));
						paperOut.close();
						paperOut = null;
					} catch (final IOException e) {
						if (paperOut != null) {
							try {
								paperOut.close();
							} catch (Throwable t) {
							}
						}
						// Unlike the other writes here, a failed paper file is thrown as an
						// IoRuntimeException.
						throw new IoRuntimeException(e);
					}
				}
			}
		}

		{
			CJDataOutputStream out = null;
			try {
				out = new CJDataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new PathOutputStream(dir + "/doc_end.data"))));
				// Version 1004 makes openDocument read the notes that follow the page count.
				int version = 1004;
				out.writeInt(version);

				writeViewState(out, version);

				DataSource source = navigator.getDataSource(false);
				// For a split source only the selected child's pages are saved, so the page count
				// written matches the page files.
				if (source.isSplit()) {
					source = source.getChild(getSelectedIndex());
				}
				out.writeInt(source.getPageCount());
				navigator.write(out, version);
				// the page files go with the page count doc_end.data gives
				savePages(source);

				int noteCount = document.notes.size();
				// Notes follow as a count and then (line index, text) pairs, read back by
				// openDocument for versions above 1003.
				out.writeInt(noteCount);
				if (noteCount > 0) {
					IntIterator keys = document.notes.keys().iterator();
					while (keys.hasNext()) {
						int lineIndex = keys.nextKey();
						String text = (String) document.notes.get(lineIndex);
						out.writeInt(lineIndex);
						out.writeString(text);
					}
				}
			} catch (final Throwable e) {
				// The failure is reported with the settings' title; the remaining files are still
				// written.
				ErrorReporter.report(1020070000, 1020070003,
						ErrorReporter.describe(e), context.getTitle());
			} finally {
				try {
					if (out != null)
						out.close();
				} catch (Throwable e) {
				}
				out = null;
			}

			// Any of the low 12 flag bits writes the restore files. 0xf0f gives doc_4ozd.data,
			// doc_4param.data and doc_4startup.data; 0x00f adds doc_4repository.data; 0xf00 adds
			// doc_4script<page number>.data for each page and doc_4rebind.data.
			if ((ApiContext.current().flags & 0xfff) != 0) {
				// The document prepares its state and shapes before the header writes them.
				document.prepareState();
				document.prepareShapes();

				if ((ApiContext.current().flags & 0xf0f) != 0) {
					try {
						out = new CJDataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new PathOutputStream(dir + "/doc_4ozd.data"))));
						// Version 1006 is at least 1005, so readHeader reads back the orientation
						// that writeHeader always writes.
						int version = 1006;
						out.writeInt(version);
						writeHeader(out, version);
					} catch (final Throwable e) {
						ErrorReporter.report(1020070000, 1020070003,
								ErrorReporter.describe(e), context.getTitle());
					} finally {
						try {
							if (out != null)
								out.close();
						} catch (Throwable e) {
						}
						out = null;
					}

					// The parameters are saved before the document prepares its parameters and
					// startup data, and the startup bindings after.
					saveParams();

					document.prepareParams();
					document.prepareStartup();

					saveStartup();

					if ((ApiContext.current().flags & 0xf) != 0) {
						try {
							out = new CJDataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new PathOutputStream(dir + "/doc_4repository.data"))));
							int version = 1001;
							out.writeInt(version);
							writeRepository(out, version);
						} catch (final Throwable e) {
							ErrorReporter.report(1020070000, 1020070003,
									ErrorReporter.describe(e), context.getTitle());
						} finally {
							try {
								if (out != null)
									out.close();
							} catch (Throwable e) {
							}
							out = null;
						}
					}

					if ((ApiContext.current().flags & 0xf00) != 0) {
						document.prepareScripts();
						document.prepareRebind();
						for (int i1 = 0; i1 < document.pages.size(); i1++) {
							Marker page = ((Marker) document.pages.get(i1));
							try {
								// One script file per page, named by the page's number.
								out = new CJDataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new PathOutputStream(dir + "/doc_4script" + page.number + ".data"))));
								int version = 1001;
								out.writeInt(version);
								page.writeScript(out, version);
							} catch (final Throwable e) {
								ErrorReporter.report(1020070000, 1020070003,
										ErrorReporter.describe(e), context.getTitle());
							} finally {
								try {
									if (out != null)
										out.close();
								} catch (Throwable e) {
								}
								out = null;
							}
						}
						try {
							// doc_4rebind.data holds the settings items, page setup, document name
							// and saved option strings of writeState2.
							out = new CJDataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new PathOutputStream(dir + "/doc_4rebind.data"))));

							int version = 1003;
							out.writeInt(version);
							writeState2(out, version);

						} catch (final Throwable e) {
							ErrorReporter.report(1020070000, 1020070003,
									ErrorReporter.describe(e), context.getTitle());
						} finally {
							try {
								if (out != null)
									out.close();
							} catch (Throwable e) {
							}
							out = null;
						}
					}
				}
			}
		}
		OutputStream fileOut = null;
		try {
			if ((ApiContext.current().flags & 0x2000) == 0) {
				// Bit 0x2000 clear: doc_end.json holds the table of contents with the document
				// title and the display name of settings item 0.
				TextBuilder toc = new TextBuilder();
				toc.append("{\"toc\":[");
				getNavigator().appendToc(toc);
				toc.append("],\"title\":");
				toc.append(JsonObject.quote(document.getTitle()));
				toc.append(",\"dname\":");
				toc.append(JsonObject.quote(peekPendingJob().getItem(0).getDisplayName()));
				toc.append("}");
				fileOut = new PathOutputStream(dir + "/doc_end.json");
				fileOut.write(toc.toString().getBytes("UTF-8"));
				fileOut.close();
			}
			fileOut = null;
			// Bit 0x1000 clear: an empty doc_end.mark is written after the other end files.
			if ((ApiContext.current().flags & 0x1000) == 0) {
				fileOut = new PathOutputStream(dir + "/doc_end.mark");
				fileOut.close();
				fileOut = null;//create sentinel file
			}

			// The bind response lists every shape of the first page that buildComponentJson
			// describes, replacing any response set earlier.
			if (ApiContext.current().bindResponse != null) {

				StringBuffer json = new StringBuffer();
				json.append("{\"id\" : \"");json.append(ApiContext.current().bindId);json.append("_bind\", ");
				json.append("\"components\" : [");
				int count = 0;
				Accessor accessor = new Accessor();
				ObjectList shapes = ((Marker) document.pages.elementAt(0)).getShapes();
				for (int index = 0; index < shapes.length(); index++) {
					final Shape shape = (Shape) shapes.get(index);
					final String bind = buildComponentJson(shape, accessor);
					if (bind.length() > 0) {
						if (count > 0) {
							json.append(",");
						}
						++count;
						json.append(bind);
					}
				}
				json.append("]}");
				ApiContext.current().bindResponse = json.toString();
			}
		} catch (final Throwable e) {
			ErrorReporter.report(1020070000, 1020070003,
					ErrorReporter.describe(e), context.getTitle());
		} finally {
			try {
				if (fileOut != null)
					fileOut.close();
			} catch (Throwable e) {
			}
			fileOut = null;
		}

	}

	/**
	 * The mode a document is kept in its work folder with (saveWorkFolder): a render into the work
	 * folder (1048592) that also writes the repository (0x1) and the scripts and rebind state
	 * (0x100), so every reopen mode finds its files.
	 */
	private static final int KEEP_MODE = 1048592 | 0x101;

	/**
	 * Keeps the laid-out document in its work folder (workPath/docs/rotation), as a render into the
	 * work folder writes it: the init files, the document files and the page files.
	 */
	public void saveWorkFolder() {
		// The caller's flags are swapped for KEEP_MODE (1048592 | 0x101 = 0x100111) for the whole
		// save and restored in finally, even if a write throws.
		int flags = ApiContext.current().flags;
		ApiContext.current().flags = KEEP_MODE;
		try {
			// Creates workPath/docs first, since initDocumentFiles makes only the last folder
			// level.
			new CJFile(ApiContext.current().workPath + "/docs").mkdirs();
			initDocumentFiles();
			saveDocument();
			// and the data sets its reports were built from, which reopening joins them to again
			ReportStorage data = new ReportStorage();
			// The data cache is exported into a new storage, serialized into DATA_FILE of the
			// document folder, and read back by joinReports when the document is reopened.
			dataCache.exportTo(data, "", true);
			try (OutputStream out = new PathOutputStream(ApiContext.current().workPath + "/docs/" + getRotation() + "/" + DATA_FILE)) {
				out.write(oz.base.storage.DocumentArchive.writeEntries(data));
			} catch (IOException e) {
				// An I/O failure of the data file is thrown as an IoRuntimeException after the
				// flags are restored.
				throw new IoRuntimeException(e);
			}
		} finally {
			ApiContext.current().flags = flags;
		}
	}

	/** the file of the work folder that keeps the document's data sets (saveWorkFolder) */
	private static final String DATA_FILE = "doc_4datacache.data";

	/**
	 * Joins the reports of a document reopened from its work folder to their templates and data
	 * as a built report is joined (rebuildPages): each is built again through its page element,
	 * its data sets read from those the document was kept with (else from its server), and takes
	 * the bands and data sets of the built one (Marker.join).
	 */
	private void joinReports() throws IOException {
		// When the document was kept with its data sets, they are registered in the data cache
		// under the file's path, which becomes the current key so the reports' data come from
		// there.
		java.io.File kept = new java.io.File(ApiContext.current().workPath + "/docs/" + getRotation() + "/" + DATA_FILE);
		if (kept.isFile()) {
			ReportStorage data = new ReportStorage();
			oz.base.storage.DocumentArchive.readEntries(java.nio.file.Files.readAllBytes(kept.toPath()), data);
			dataCache.putStorage(kept.getPath(), data);
			dataCache.currentKey = kept.getPath();
		}
		// the template each report was built from, as its start-up data names it
		if (OZ.isEmpty(context.getItem(0).getReportName()))
			loadStartup();
		for (int i = 0; i < document.pages.size(); i++) {
			// Page elements are padded with nulls so index i can be set.
			while (annotations.size() <= i)
				annotations.add(null);
			// Each report gets a new page element with all bound and lock flags false and no page
			// data, built against the reopened document.
			PageElement element = new PageElement(this, i, context.getItem(i), false, false, false, false, viewer, context.getOptions(), null, null, false, null, null);
			annotations.set(i, element);
			Marker built = element.build(document);
			// Only a report that builds is joined; a failed build leaves the reopened page as it
			// was read.
			if (built != null)
				((Marker) document.pages.get(i)).join(built);
		}
	}

	/**
	 * Writes the page files of every page of source, numbered over its segments (rows) from 0;
	 * each page learns its place in its segment, by which openDocument hands the segments back.
	 */
	private void savePages(DataSource source) {
		// Numbers pages over all segments from 0: rows of 3 and 2 pages become files 0 to 4, and
		// page 4 learns setSegment(1, 2), so openDocument ends the second segment after reading
		// it.
		int index = 0;
		for (int r = 0; r < source.getRowCount(); r++) {
			for (int c = 0; c < source.getColumnCount(r); c++) {
				Page page = source.getPage(r, c);
				page.setSegment(c, source.getColumnCount(r));
				savePage(page, index++);
			}
		}
	}

	/**
	 * Writes the page files of the document's page index into its work folder, read back by
	 * openDocument: ingpageinfo/(index / 1000)/index.data, the stream version and the page
	 * (Page.write), and endpageinfo/(index / 1000)/index.data, the version, the page's end state
	 * and its end information (Page.writeEndInfo). Failures are reported, as saveDocument does.
	 */
	public void savePage(Page page, int index) {
		// Files are bucketed by thousands: index 2345 is written to ingpageinfo/2/2345.data and
		// endpageinfo/2/2345.data, the bucket folder made first.
		String dir = ApiContext.current().workPath + "/docs/" + getRotation();
		String bucket = "/" + Integer.toString(index / 1000);
		CJDataOutputStream out = null;
		try {
			new CJFile(dir + "/ingpageinfo" + bucket).mkdirs();
			out = new CJDataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new PathOutputStream(dir + "/ingpageinfo" + bucket + "/" + index + ".data"))));
			// The stream version comes first so openDocument can pass it to Page.read.
			out.writeInt(Page.STREAM_VERSION);
			page.write(out, true, -1, -1, true);
			out.close();
			new CJFile(dir + "/endpageinfo" + bucket).mkdirs();
			out = new CJDataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new PathOutputStream(dir + "/endpageinfo" + bucket + "/" + index + ".data"))));
			int version = 1001;
			out.writeInt(version);
			// The end state is written right after the version, where openDocument reads it.
			out.writeInt(page.getEndState());
			page.writeEndInfo(out, version);
			out.close();
			out = null;
		} catch (final Throwable e) {
			// A failure is reported with the settings' title and not thrown, so the other pages
			// are still written.
			ErrorReporter.report(1020070000, 1020070003, ErrorReporter.describe(e), context.getTitle());
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Reads doc_4ozd.data, version first, into the settings, caches and shapes through readHeader.
	 * Unlike the save methods, a failure is thrown as a ReportException.
	 */
	public void loadShapes() {
		String dir = ApiContext.current().workPath + "/docs/" + getRotation();
		CJDataInputStream in = null;
		try {
			in = new CJDataInputStream(new BufferedInputStream(new GZIPInputStream(new PathInputStream(dir + "/doc_4ozd.data"))));
			int version = in.readInt();
			readHeader(in, version);

		} catch (Error e) {
			throw e;
		} catch (final Throwable e) {
			throw new ReportException(e);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Throwable e) {
			}
			in = null;
		}
	}

	/**
	 * Reads doc_4startup.data, version first, through readBindings; a failure is thrown as a
	 * ReportException.
	 */
	public void loadStartup() {
		String dir = ApiContext.current().workPath + "/docs/" + getRotation();
		CJDataInputStream in = null;
		try {
			in = new CJDataInputStream(new BufferedInputStream(new GZIPInputStream(new PathInputStream(dir + "/doc_4startup.data"))));
			int version = in.readInt();
			readBindings(in, version);

		} catch (Error e) {
			throw e;
		} catch (final Throwable e) {
			throw new ReportException(e);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Throwable e) {
			}
			in = null;
		}
	}

	/**
	 * Reads doc_4param.data, version first, into the document's parameters; a failure is thrown as
	 * a ReportException.
	 */
	public void loadParams() {
		String dir = ApiContext.current().workPath + "/docs/" + getRotation();
		CJDataInputStream in = null;
		try {
			in = new CJDataInputStream(new BufferedInputStream(new GZIPInputStream(new PathInputStream(dir + "/doc_4param.data"))));
			int version = in.readInt();
			document.readParams(in, version);
		} catch (Error e) {
			throw e;
		} catch (final Throwable e) {
			throw new ReportException(e);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Throwable e) {
			}
			in = null;
		}
	}

	/**
	 * Reads doc_4repository.data, version first, into docInfo; a failure is thrown as a
	 * ReportException.
	 */
	public void loadRepository() {
		String dir = ApiContext.current().workPath + "/docs/" + getRotation();
		CJDataInputStream in = null;
		try {
			in = new CJDataInputStream(new BufferedInputStream(new GZIPInputStream(new PathInputStream(dir + "/doc_4repository.data"))));
			int version = in.readInt();
			readRepository(in, version);

		} catch (Error e) {
			throw e;
		} catch (final Throwable e) {
			throw new ReportException(e);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Throwable e) {
			}
			in = null;
		}
	}

	/**
	 * Writes doc_4param.data with version 1001 and the document's parameters; a failure is
	 * reported, not thrown.
	 */
	public void saveParams() {
		String dir = ApiContext.current().workPath + "/docs/" + getRotation();
		CJDataOutputStream out = null;
		try {
			out = new CJDataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new PathOutputStream(dir + "/doc_4param.data"))));
			int version = 1001;
			out.writeInt(version);
			document.writeParams(out, version);
		} catch (final Throwable e) {
			ErrorReporter.report(1020070000, 1020070003,
					ErrorReporter.describe(e), context.getTitle());
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Throwable e) {
			}
			out = null;
		}
	}

	/**
	 * Writes doc_4startup.data with version 1001 and one report info block per page; a failure is
	 * reported, not thrown.
	 */
	public void saveStartup() {
		String dir = ApiContext.current().workPath + "/docs/" + getRotation();
		CJDataOutputStream out = null;
		try {
			out = new CJDataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new PathOutputStream(dir + "/doc_4startup.data"))));
			int version = 1001;
			out.writeInt(version);
			writeBindings(out, version);
		} catch (final Throwable e) {
			ErrorReporter.report(1020070000, 1020070003,
					ErrorReporter.describe(e), context.getTitle());
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Throwable e) {
			}
			out = null;
		}
	}

	/**
	 * Reads in writeHeader's order: option values, page flags, date lists, page and snapshot
	 * objects, page bytes, form attribute lists and finally the shapes. Any read out of order
	 * shifts every later field.
	 */
	private void readHeader(CJDataInputStream in, int version) throws IOException {

		context.getOptions().setCaption(in.readUTF2());
		context.getOptions().setShown(in.readBoolean());
		context.getOptions().setFixed(in.readBoolean());
		// Files before version 1005 hold no orientation.
		if (version >= 1005) {
			context.getOptions().setOrientation(in.readInt());
		}
		context.getOptions().setWidth(in.readInt());
		context.getOptions().setHeight(in.readInt());
		context.getOptions().setScaled(in.readBoolean());
		context.getOptions().setPrinted(in.readBoolean());

		// Page flags and date lists are replaced, not merged with what this loader held.
		pageFlags.clear();
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			pageFlags.add(in.readBoolean());
		}

		count = in.readInt();
		lists.clear();
		for (int i = 0; i < count; i++) {
			int valueCount = in.readInt();

			ObjectList values = new ObjectList(DateTimeValue.class);
			lists.add(values);

			for (int i3 = 0; i3 < valueCount; i3++) {
				values.add(new DateTimeValue(in, version));
			}
		}

		// The page-object block is a presence flag, a count and then, per page, a presence flag,
		// the object and a snapshot flag. A snapshot page stores the same object in both caches;
		// an absent page gets null in both.
		if (in.readBoolean()) {
			pageCache = new ObjectList(AttributeIndex.class);
			labelCache = new ObjectList(AttributeIndex.class);
			count = in.readInt();
			AttributeIndex attrIndex;
			for (int i = 0; i < count; i++) {
				if (in.readBoolean()) {
					attrIndex = new AttributeIndex(in, version);
					pageCache.add(attrIndex);
					if (in.readBoolean()) {
						labelCache.add(attrIndex);
					} else {
						labelCache.add(null);
					}
				} else {
					pageCache.add(null);
					labelCache.add(null);
				}
			}
		} else {
			pageCache = null;
			labelCache = null;
		}

		// A stored length of 0 gives a null entry, so empty and missing page bytes read back the
		// same.
		byteBuffers.clear();
		count = in.readInt();
		int length;
		for (int i = 0; i < count; i++) {

			length = in.readInt();
			byte[] byteArray = null;
			if (length > 0) {
				byteArray = new byte[length];
				in.read(byteArray);
			}
			byteBuffers.add(byteArray);
		}

		// The attribute-list count comes before its presence flag, as writeHeader writes them: no
		// lists are stored as 0 followed by false.
		length = in.readInt();
		if (in.readBoolean()) {
			attributeLists = new ObjectList(CJOZAttributeList.class);
			for (int i = 0; i < length; i++) {

				if (in.readBoolean()) {
					CJOZAttributeList at = new CJOZAttributeList();
					at.read(in);
					attributeLists.add(at);
				} else {
					attributeLists.add(null);
				}
			}
		}
		else
			attributeLists = null;

		// The shapes come last and belong to the document.
		document.readShapes(in, version);

	}

	/**
	 * Writes the header that readHeader reads, in the same order; the orientation is always
	 * written, which needs version 1005 or later.
	 */
	private void writeHeader(CJDataOutputStream out, int version) throws IOException {

		out.writeUTF2(context.getOptions().getCaption());
		out.writeBoolean(context.getOptions().isShown());
		out.writeBoolean(context.getOptions().isFixed());
		out.writeInt(context.getOptions().getOrientation());
		out.writeInt(context.getOptions().getWidth());
		out.writeInt(context.getOptions().getHeight());
		out.writeBoolean(context.getOptions().isScaled());
		out.writeBoolean(context.getOptions().isPrinted());

		out.writeInt(pageFlags.size());
		for (int i = 0; i < pageFlags.size(); i++) {
			out.writeBoolean(pageFlags.get(i));
		}

		out.writeInt(lists.size());
		for (int i = 0; i < lists.size(); i++) {
			ObjectList values = (ObjectList) lists.elementAt(i);

			out.writeInt(values.count());

			for (int i3 = 0; i3 < values.count(); i3++) {
				((DateTimeValue) values.get(i3)).write(out, version);
			}
		}

		if (pageCache != null) {
			out.writeBoolean(true);
			out.writeInt(pageCache.size());
			for (int i = 0; i < pageCache.size(); i++) {
				AttributeIndex attrIndex = (AttributeIndex) pageCache.elementAt(i);
				if (attrIndex != null) {
					out.writeBoolean(true);
					attrIndex.write(out, version);
					// Only whether the page has a snapshot object is stored; readHeader rebuilds
					// the snapshot from the page object itself.
					AttributeIndex label = getSnapshotObject(i);
					out.writeBoolean(label != null);
				} else {
					out.writeBoolean(false);
				}
			}

		} else {
			out.writeBoolean(false);
		}

		out.writeInt(byteBuffers.size());
		for (int i = 0; i < byteBuffers.size(); i++) {
			byte[] bytes = (byte[]) byteBuffers.elementAt(i);

			// A null entry is written as length 0 and no bytes.
			if (bytes != null) {
				out.writeInt(bytes != null ? bytes.length : 0);
				out.write(bytes, 0, bytes.length);
			} else {
				out.writeInt(0);
			}
		}
		if (attributeLists != null) {

			out.writeInt(attributeLists.size());
			// readHeader expects a presence flag after the count
			out.writeBoolean(true);
			for (int i = 0; i < attributeLists.size(); i++) {

				CJOZAttributeList at = (CJOZAttributeList) attributeLists.elementAt(i);
				if (at != null) {
					out.writeBoolean(true);
					at.write(out);
				} else {
					out.writeBoolean(false);
				}
			}
		}
		else {
			out.writeInt(0);
			out.writeBoolean(false);
		}

		document.writeShapes(out, version);

	}

	/**
	 * One entry per page: a length and the report info bytes, decoded and parsed into settings
	 * item i. A length of 0 leaves that item as it was.
	 */
	private void readBindings(CJDataInputStream in, int version) throws IOException {

		int length;
		int count = in.readInt();
		for (int i = 0; i < count; i++) {

			length = in.readInt();
			byte[] bytes = null;
			if (length > 0) {
				bytes = new byte[length];
				in.read(bytes);
				ReportCache.parseReportInfo(OZ.decode(bytes), this, context.getItem(i), i);
			}
		}

	}

	/**
	 * Writes one report info block per page, built from settings item i and the navigator;
	 * omitting parameters follows the settings.
	 */
	private void writeBindings(CJDataOutputStream out, int version) throws IOException {

		out.writeInt(document.pages.size());
		for (int i = 0; i < document.pages.size(); i++) {

			byte[] bytes = ReportCache.buildReportInfo(context.getItem(i), i, navigator, context.getSettings().isOmitParameters());
			out.writeInt(bytes.length);
			out.write(bytes);
		}

	}

	private void readRepository(CJDataInputStream in, int version) throws IOException {

		docInfo.read(in, version);
	}

	/**
	 * Each name in the string lists is loaded through docInfo before it is written. A failed load
	 * is logged and skipped, and any stream the load left in the holder is closed and the holder
	 * cleared for the next name.
	 */
	private void writeRepository(CJDataOutputStream out, int version) throws IOException {

		DateHolder holder = new DateHolder(null);
		for (int i = 0; i < repositoryGroups.size(); i++) {
			final ObjectList group = (ObjectList) repositoryGroups.get(i);

			int count = group.getCount();
			for (int ti = 0; ti < count; ti++) {
				final String dname = (String) group.elementAt(ti);
				try {
					docInfo.load(new DateHolder(dname), holder, true, false, true);
				} catch (final Throwable thw) {
					ErrorReporter.log(1020040000, 1020040008, ErrorReporter.describe(thw));
				} finally {
					if (holder.value != null) {
						try {
							((CJDataInputStream) holder.value).close();
						} catch (IOException e) {
						}
						holder.value = null;
					}
				}
			}
		}

		docInfo.write(out, version);

	}

	/**
	 * Reads one settings item per page, the page setup, the document name and the saved state and
	 * info strings; the extra string exists from version 1002 on.
	 */
	public void readState(CJDataInputStream in, int version) throws IOException {
		for (int i = 0; i < document.pages.size(); i++) {
			context.getItem(i).read(in, version);
		}
		context.getPageSetup().read(in, version);
		context.getDocumentName().setValue(in.readUTF2());
		context.getOptions().setSavedState(in.readUTF2());
		context.getOptions().setSavedInfo(in.readUTF2());
		if (version >= 1002) {
			context.getOptions().setSavedExtra(in.readUTF2());
		}
	}

	/**
	 * Writes the layout readState reads; the extra string is always written, so this needs version
	 * 1002 or later.
	 */
	private void writeState2(CJDataOutputStream out, int version) throws IOException {
		for (int i = 0; i < document.pages.size(); i++) {
			context.getItem(i).write(out, version);
		}
		context.getPageSetup().write(out, version);
		out.writeUTF2(context.getDocumentName().getValue());
		out.writeUTF2(context.getOptions().getSavedState());
		out.writeUTF2(context.getOptions().getSavedInfo());
		out.writeUTF2(context.getOptions().getSavedExtra());
	}

	/**
	 * Creates or updates the page element of every page, then builds a new
	 * layout document from the first one and applies its page layout.
	 */
	public boolean rebuildPages(boolean preserveBounds, boolean resetBounds, boolean force, boolean update, ObjectList pageDefs, ObjectList itemReports, ObjectList pageItems) throws IOException {
		// The pages are locked when the settings are in design, edit or input mode.
		boolean isLocked = false;
		if (context.getMode().isDesignMode() || context.getMode().isEditMode() || context.getInput().isInputMode()) {
			isLocked = true;
		}
		boolean isReadOnly = context.getOptions().isReadOnly();
		// One page element per index up to the longest of the three lists, at least 1: lists of
		// sizes 2, 0 and 3 give elements 0, 1 and 2.
		int maxPages = 1;
		if (pageDefs.size() > maxPages) maxPages = pageDefs.size();
		if (itemReports.size() > maxPages) maxPages = itemReports.size();
		if (pageItems.size() > maxPages) maxPages = pageItems.size();
		for (int i = 0; i < maxPages; i++) {
			JsonObject parentObj = null;
			if (pageDefs.size() > i) {
				parentObj = (JsonObject) pageDefs.get(i);
			}
			JsonObject xmlNode = null;
			if (itemReports.size() > i) {
				xmlNode = (JsonObject) itemReports.get(i);
			}
			Accessor element = null;
			if (pageItems.size() > i) {
				element = (Accessor) pageItems.get(i);
			}
			Marker untypedShape = null;
			if (this.document != null) {
				if (this.document.pages.size() > i) {
					untypedShape = (Marker) this.document.pages.get(i);
				}
			}
			// Page elements are padded with nulls; an existing element is updated rather than
			// rebuilt, keeping what it built before.
			while (this.annotations.size() <= i) {
				this.annotations.add(null);
			}
			PageElement pageEntry = (PageElement)this.annotations.get(i);
			if (pageEntry == null) {
				pageEntry = new PageElement(this, i, context.getItem(i), preserveBounds, resetBounds, isReadOnly, isLocked, viewer, context.getOptions(), parentObj, xmlNode, update, element, untypedShape);
				this.annotations.set(i, pageEntry);
			}
			else {
				pageEntry.update(this, context.getItem(i), preserveBounds, resetBounds, !isReadOnly, isLocked, context.getOptions(), parentObj, xmlNode, update, element, untypedShape);
			}
			// With bits 0x400000, 0x1000 and 0x100 all set and no bound reset, the element takes
			// the old page's source data.
			if ((ApiContext.current().flags & 0x401100) == 0x401100	&& !resetBounds) {
				if (untypedShape != null && untypedShape.sourceData != null) {
					pageEntry.sourceData = untypedShape.sourceData;
				}
			}
		}
		// Element 0 is the main report; its build makes the new document's first page.
		PageElement reportEntry = (PageElement)this.annotations.get(0);
		try {
			long savedSeq = 0;
			if (this.document != null) {
				// When a document exists, the page objects start afresh and the buffer is cleared.
				this.pageCache = new ObjectList(AttributeIndex.class);
				this.buffer = null;
				if (update) {
					// With update, each old page's shapes and components are passed with a fresh
					// page object to applyShapeEffects before the report base is written from the
					// old navigator.
					for (int i = 0; i < this.document.pages.size(); i++) {
						Marker widget = (Marker) this.document.pages.elementAt(i);
						AttributeIndex binding = getPageObject(i);
						applyShapeEffects(widget, binding, binding.context);
					}
					// The navigator of render loads its pages from this buffer; previewReady false
					// marks it as not a page preview.
					this.buffer = ReportCache.writeReportBase(this.getNavigator(), false);
					this.previewReady = false;
					savedSeq = this.document.getSequence();
					// the sequence is not kept if a page already recorded it
					for (int i = 0; i < this.document.pages.size(); i++) {
						ObjectList bindings = this.getPageObjectList(i);
						if (bindings.size() > 0) {
							PageRecord last = (PageRecord) bindings.get(bindings.size() - 1);
							if (last.sequence == savedSeq) {
								savedSeq = 0;
								break;
							}
						}
					}
				}
			}
			// always a fresh layout document
			LayoutDocument parsed = new LayoutDocument(this, this.getRotation(), this.viewer.app.getDisplay(), this.viewer.app.getConfig(), this.peekPendingJob().getDocumentName().getValue());
			// The new document takes the save time, author and comment of this loader.
			parsed.setSaveTime(this.getSaveTime());
			parsed.setAuthor(this.getAuthor());
			parsed.setComment(this.getComment());
			if (savedSeq != 0) {
				parsed.sequence = savedSeq;
			}
			parsed.setPaperInfo(this.peekPendingJob().getPageSetup().getPaperInfo());
			parsed.setRenderMode(this.peekPendingJob().getRenderSettings().getMode());
			// The main report is built into the new document; its scripts are then prepared in the
			// viewer's script host.
			Marker shape = reportEntry.build(parsed);
			// the template's scripts live in the viewer's script host
			if (shape != null)
				oz.script.ScriptHost.forViewer(this.viewer).prepare(shape, this);
			// the input values the report is opened with (connection.inputjson) fill its input components
			if (shape != null && !OZ.isBlank(this.peekPendingJob().getItem(0).getInputJson())) {
				JsonValue input = new oz.base.json.JsonParser(this.peekPendingJob().getItem(0).getInputJson()).parse();
				// Input JSON that is not an object leaves the page without JSON data.
				shape.jsonData = input != null && input.getType() == JsonValue.OBJECT ? (JsonObject) input : null;
			}
			// Build errors are shown with message 1020010020 before them, and each non-empty line
			// is sent as an error; a report that built is still used.
			String topLeftFieldName = reportEntry.getErrors();
			if (!OZ.isEmpty(topLeftFieldName)) {
				topLeftFieldName = ErrorReporter.getMessage(1020010020) + "\n\n" + topLeftFieldName;
				Labels.uniqueSub(null, topLeftFieldName);
				StringTokenizer tokenizer = new StringTokenizer(topLeftFieldName, "\n");
				while (tokenizer.hasMoreTokens()) {
					String bottomRightFieldName = tokenizer.nextToken();
					if (!OZ.isEmpty(bottomRightFieldName)) {
						OZ.SEND_ERROR(bottomRightFieldName);
					}
				}
			}
			// No main page: the load is marked failed and the old document stays.
			if (shape == null) {
				this.failed = true;
				return false;
			}
			// The new document replaces the old one only after the main page built; the navigator
			// is rebound before the page layout is applied.
			this.document = parsed;
			this.document.pages.add(shape);
			if (!this.initNavigator(true)) {
				this.failed = true;
				return false;
			}
			this.applyLayout(shape);
		}
		catch (ReportException e) {
			// A ReportException during the build is reported with code 1020070004 and marks the
			// load failed.
			ReportException.printStackTrace_Debug(e);
			ErrorReporter.report(1020070000, 1020070004, ErrorReporter.describe(e), this.context.getOptions());
			this.failed = true;
			return false;
		}
		// A failure flag still set at this point is reported with code 1020070002, but true is
		// returned.
		if (this.failed) {
			ErrorReporter.report(1020070000, 1020070002);
		}
		return true;
	}

	/**
	 * Builds the report at the given index, taking its settings, header and
	 * footer from the given report source if there is one, and appends it to
	 * the layout document. Returns null if it cannot be built.
	 */
	public Marker fetchPage(int headerFieldName, String footerFieldName, String headerRows) {
		String headerText = "";
		String footerText = "";
		if (footerFieldName.length() != 0) {
			ReportParser input = new ReportParser();
			ParseInput parseInput = new ParseInput(null, "");
			parseInput.setCommand(footerFieldName, headerRows);
			DocSettings xmlNode = input.parse(parseInput);
			ModelItem nestedElements = xmlNode.getItem(0);
			ModelItem topLeft = context.getItem(headerFieldName);
			// The source's template replaces the item's template as a copy.
			AttributeValue templateList = nestedElements.getTemplate();
			if (templateList != null) {
				AttributeValue templateArgs = new AttributeValue(templateList);
				topLeft.setTemplate(templateArgs);
			}
			AttributeValue itemFetchSrcArgs = nestedElements.getFetchArguments();
			if (itemFetchSrcArgs != null) {
				String itemFetchSrcName = "";
				CJOZAttributeList args = new CJOZAttributeList();
				for (int m = 0; m < itemFetchSrcArgs.size(); m++) {
					NamedValue itemFetchSrcArg = itemFetchSrcArgs.get(m);
					// Each fetch argument becomes a repository parameter named
					// "repository_agent.item_fetch_src.args." followed by the argument name.
					args.put(String.format("repository_agent.item_fetch_src.args.%s", itemFetchSrcArg.name), itemFetchSrcArg.value);
				}
				this.getRepositoryAgent().getParameters().putAll(args);
			}
			// Override bits choose what is copied: 0x1 primary size, 0x2 secondary size, 0x10
			// tertiary size, 0x20 primary option, 0x40 secondary option.
			if ((nestedElements.getOverrideFlags() & 0x1) != 0) {
				topLeft.setPrimarySize(ShapeGeometry.toSize(nestedElements.getPrimaryUnitValue(), nestedElements.getPrimaryUnit()));
			}
			if ((nestedElements.getOverrideFlags() & 0x2) != 0) {
				topLeft.setSecondarySize(ShapeGeometry.toSize(nestedElements.getSecondaryUnitValue(), nestedElements.getSecondaryUnit()));
			}
			if ((nestedElements.getOverrideFlags() & 0x10) != 0) {
				topLeft.setTertiarySize(ShapeGeometry.toSize(nestedElements.getTertiaryUnitValue(), nestedElements.getTertiaryUnit()));
			}
			if ((nestedElements.getOverrideFlags() & 0x20) != 0) {
				topLeft.setPrimaryOption(nestedElements.getPrimaryOption());
			}
			if ((nestedElements.getOverrideFlags() & 0x40) != 0) {
				topLeft.setSecondaryOption(nestedElements.getSecondaryOption());
			}
			// The source's attributes are copied into the item's attribute list, replacing values
			// of names already there and adding the others.
			ObjectList nestedAttributes = xmlNode.getOdiInfo(0).getNames();
			if (nestedAttributes != null) {
				for (int k = 0; k < nestedAttributes.size(); k++) {
					String keyName = (String)nestedAttributes.get(k);
					AttributeValue nestedValue = xmlNode.getOdiInfo(0).getAttribute(keyName).getValue();
					if (nestedValue != null) {
						if (this.context.getOdiInfo(headerFieldName).getAttribute(keyName) == null) {
							ItemAttribute topLeftAttrNew = new ItemAttribute();
							topLeftAttrNew.setName(keyName);
							topLeftAttrNew.setValue(new AttributeValue(nestedValue));
							this.context.getOdiInfo(headerFieldName).add(topLeftAttrNew);
						}
						else {
							this.context.getOdiInfo(headerFieldName).getAttribute(keyName).setValue(new AttributeValue(nestedValue));
						}
					}
				}
			}
			headerText = xmlNode.getOptions().getHeaderText();
			String allHeaderFooterText = xmlNode.getOptions().getHeaderSources();
			// Only when no header text is given are the header sources fetched, each appended on a
			// new line. A failed fetch returns null at once.
			if (headerText.length() == 0 && allHeaderFooterText.length() != 0) {
				// the header sources are separated by '|'
				String[] parts = StringSplitter.split(124, allHeaderFooterText);
				for (int j = 0; j < parts.length; j++) {
					boolean success = true;
					DateHolder generator = new DateHolder(null);
					try {
						DateHolder fetchSource = new DateHolder("");
						if (this.getRepositoryAgent() != null) {
							if (parts[j].length() != 0) {
								try {
									fetchSource.value = parts[j];
									this.getRepositoryAgent().fetch(fetchSource, generator, false);
								}
								catch (Exception e) {
									ReportException.printStackTrace_Debug(e);
									success = false;
								}
							}
						}
						if (generator != null) {
							if (headerText.length() > 0) {
								headerText += "\n";
							}
							headerText += OZ.toText(((OZByteArray)generator.value).toArray());
							generator = null;
						}
					}
					catch (Exception e) {
					}
					if (!success) {
						return null;
					}
				}
			}
			// The footer text is fetched from its source; a failed fetch returns null.
			String footerFetchSrc = xmlNode.getOptions().getFooterSource();
			if (!OZ.isEmpty(footerFetchSrc)) {
				boolean r = true;
				DateHolder generator = new DateHolder(null);
				DateHolder fetchSource = new DateHolder("");
				try {
					if (this.getRepositoryAgent() != null) {
						if (footerFetchSrc.length() != 0) {
							try {
								fetchSource.value = footerFetchSrc;
								this.getRepositoryAgent().fetch(fetchSource, generator, false);
							}
							catch (Exception e) {
								r = false;
							}
						}
					}
					if (generator != null) {
						footerText = OZ.toText(((OZByteArray)generator.value).toArray());
						generator = null;
					}
				}
				catch (Exception e) {
				}
				if (!r) {
					return null;
				}
			}
			if (xmlNode != null) {
				xmlNode = null;
			}
		}
		while (this.annotations.size() <= headerFieldName) {
			this.annotations.add(null);
		}
		// A missing page element is created with the bound, reset and update flags of element 0,
		// or false, true and true when there is none.
		PageElement existing = (PageElement)this.annotations.get(headerFieldName);
		if (existing == null) {
			boolean isLocked = false;
			if (context.getMode().isDesignMode() || context.getMode().isEditMode() || context.getInput().isInputMode()) {
				isLocked = true;
			}
			boolean isReadOnly = context.getOptions().isReadOnly();
			boolean preserveBounds = false;
			boolean resetBounds = true;
			boolean normalizeTonedLines = true;
			PageElement template = (PageElement)this.annotations.get(0);
			if (template != null) {
				preserveBounds = template.preserveBounds;
				resetBounds = template.resetBounds;
				normalizeTonedLines = template.updateData;
			}
			Marker untypedShape = null;
			// The old page at this index is passed to the element when a render is in progress.
			if (this.pendingRoot != null) {
				if (this.pendingRoot.pages.size() > headerFieldName) {
					untypedShape = (Marker) this.pendingRoot.pages.get(headerFieldName);
				}
			}
			existing = new PageElement(this, headerFieldName, context.getItem(headerFieldName), preserveBounds, resetBounds, isReadOnly, isLocked, viewer, context.getOptions(), null, null, normalizeTonedLines, null, untypedShape);
			this.annotations.set(headerFieldName, existing);
		}
		if (!OZ.isEmpty(headerText)) {
			existing.headerText = headerText;
		}
		if (!OZ.isEmpty(footerText)) {
			existing.footerText = footerText;
		}
		boolean headerFooterOptionCellSize = true;
		boolean headerFooterOptionLabelFit = true;
		boolean headerFooterOptionCellSizeSaved = context.getOptions().isCellSizeOption();
		boolean headerFooterOptionLabelFitSaved = context.getOptions().isLabelFitOption();
		// The cell-size and label-fit options are switched off while the report builds and
		// restored on every exit path.
		context.getOptions().setCellSizeOption(false);
		context.getOptions().setLabelFitOption(false);
		Marker shape = null;
		try {
			shape = existing.build(this.document);
			if (shape == null) {
				context.getOptions().setCellSizeOption(headerFooterOptionCellSizeSaved);
				context.getOptions().setLabelFitOption(headerFooterOptionLabelFitSaved);
				return null;
			}
			// The report joins the group of the main page.
			shape.groupId = ((Marker) this.document.pages.get(0)).groupId;
			this.document.pages.add(shape);
			this.applyLayout(shape);
			context.getOptions().setCellSizeOption(headerFooterOptionCellSizeSaved);
			context.getOptions().setLabelFitOption(headerFooterOptionLabelFitSaved);
			return shape;
		}
		catch (Throwable e) {
			context.getOptions().setCellSizeOption(headerFooterOptionCellSizeSaved);
			context.getOptions().setLabelFitOption(headerFooterOptionLabelFitSaved);
			return null;
		}
	}

	/**
	 * Sets up the size, scale and rotation state of every page of a newly
	 * built report and fits its pages to the configured orientation and margins.
	 */
	private void applyLayout(Marker shape) {
		// isPageLoad is true outside a render (no old document), when fresh rotation state is set
		// up and the orientation and margins are chosen.
		boolean isPageLoad = true;
		if (this.pendingRoot != null) {
			isPageLoad = false;
			// When the old document has a page at this index, each view copies its size, scale and
			// rotation; views past the old count start at (0, 0), scale 1 and unrotated.
			if (shape.index < this.pendingRoot.pages.size()) {
				Marker oldShape = (Marker) this.pendingRoot.pages.get(shape.index);
				for (int n = 0; n < shape.getNodes().count(); n++) {
					if (n < oldShape.pageSizes.size()) {
						shape.pageSizes.add(new Point2((Point2) oldShape.pageSizes.get(n)));
						shape.pageScales.add(oldShape.pageScales.get(n));
						shape.pageRotated.add(oldShape.pageRotated.get(n));
					}
					else {
						shape.pageSizes.add(new Point2(0.0, 0.0));
						shape.pageScales.add(1.0);
						shape.pageRotated.add(false);
					}
				}
			}
			else {
				for (int n = 0; n < shape.getNodes().count(); n++) {
					shape.pageSizes.add(new Point2(0.0, 0.0));
					shape.pageScales.add(1.0);
					shape.pageRotated.add(false);
				}
			}
		}
		else {
			for (int n = 0; n < shape.getNodes().count(); n++) {
				shape.pageSizes.add(new Point2(0.0, 0.0));
				shape.pageScales.add(1.0);
				shape.pageRotated.add(false);
			}
		}
		// Unless the layout or margins are fixed, offsets and option margins move each view's
		// margins while keeping left + right: left 20 and right 40 with a margin option of 30 give
		// left 30 and right 30.
		if (!this.document.isFixedLayout() && !this.context.getOptions().isFixedMargin()) {
			int pageCount = shape.getNodes().count();
			for (int n = 0; n < pageCount; n++) {
				Node child = (Node) shape.getNodes().get(n);
				Rect treeBorder = child.getItem(0).getMargins();
				if (this.context.getOptions().getHorizontalOffset() != 0) {
					treeBorder.left += this.context.getOptions().getHorizontalOffset();
					treeBorder.right -= this.context.getOptions().getHorizontalOffset();
				}
				if (this.context.getOptions().getVerticalOffset() != 0) {
					treeBorder.top += this.context.getOptions().getVerticalOffset();
					treeBorder.bottom -= this.context.getOptions().getVerticalOffset();
				}
				if (this.context.getOptions().getMarginLeft() != 0) {
					treeBorder.right -= this.context.getOptions().getMarginLeft() - treeBorder.left;
					treeBorder.left = this.context.getOptions().getMarginLeft();
				}
				if (this.context.getOptions().getMarginTop() != 0) {
					treeBorder.bottom -= this.context.getOptions().getMarginTop() - treeBorder.top;
					treeBorder.top = this.context.getOptions().getMarginTop();
				}
				child.getItem(0).setMargins(treeBorder);
			}
		}
		this.scale = 1.0;
		// autoSave starts true for the main report on a fresh load; later reports only can turn it
		// off.
		if (isPageLoad && shape.index == 0) {
			this.autoSave = true;
		}
		// A fixed layout never shares one page setup and is never rotated.
		if (this.document.isFixedLayout()) {
			this.autoSave = false;
			this.cellHeight = false;
		}
		else {
			int pageSize = shape.getNodes().count();
			// Layout mode 2 uses at most the first view, and a report with no views throws.
			if (shape.getLayoutMode() == 2) {
				pageSize = OZ.min(1, pageSize);
			}
			if (pageSize == 0) {
				throw new ReportException("No report is exist.");
			}
			for (int n = 0; n < pageSize; n++) {
				Node page = (Node) shape.getNodes().get(n);
				Point2 pageDim = page.getItem(0).getSize();
				Rect pageBorder = page.getItem(0).getMargins();
				if (isPageLoad) {
					if (this.autoSave) {
						if (shape.getLayoutMode() == 1) {
							// With layout mode 1 and more than one view or a later report, every
							// view of every page is compared with the first page's first view; any
							// difference, or a custom layout of the current view, turns autoSave
							// off.
							if (pageSize > 1 || shape.index > 0) {
								// every page must share the first page's size, fitting and margins
								Point2 point000 = ((Node) ((Marker) this.document.pages.elementAt(0)).getNodes().get(0)).getItem(0).getSize();
								boolean fit000 = ((Node) ((Marker) this.document.pages.elementAt(0)).getNodes().get(0)).getItem(0).isFitToPage();
								Rect b000 = ((Node) ((Marker) this.document.pages.elementAt(0)).getNodes().get(0)).getItem(0).getMargins();
								Point2 point = new Point2();
								Rect b = new Rect();
								for (int i = 0; i < this.document.pages.size(); i++) {
									Marker iShape = (Marker) this.document.pages.elementAt(i);
									for (int j = 0; j < iShape.getNodes().count(); j++) {
										Node pageN = (Node) iShape.getNodes().get(j);
										point = pageN.getItem(0).getSize();
										boolean fit = pageN.getItem(0).isFitToPage();
										b = pageN.getItem(0).getMargins();
										if (point000.x != point.x || point000.y != point.y || fit000 != fit || b000.left != b.left || b000.top != b.top || b000.right != b.right || b000.bottom != b.bottom || page.hasCustomLayout()) {
											this.autoSave = false;
											break;
										}
									}
									if (!this.autoSave) {
										break;
									}
								}
							}
						}
					}
					// A locked orientation skips rotation and marks the page as not rotatable.
					if (!this.document.isOrientationLocked()) {
						String sizeMode = this.peekPendingJob().getOptions().getPageOrientation();
						// A landscape view with orientation "vertical" is fitted by fitShape.
						if (pageDim.x > pageDim.y && sizeMode.compareToIgnoreCase("vertical") == 0) {
							this.setPageItem(shape, n, pageDim);
							this.fitShape(shape, n);
						}
						else if (pageDim.x < pageDim.y && sizeMode.compareToIgnoreCase("horizontal") == 0) {
							Point2 flipMe = new Point2();
							Point2 flipTo = page.getItem(0).getSize();
							this.setPageItem(shape, n, flipTo);
							flipMe.x = ((Point2) shape.pageSizes.elementAt(n)).y;
							flipMe.y = ((Point2) shape.pageSizes.elementAt(n)).x;
							this.cellHeight = shape.canRotate(flipMe.y - pageBorder.top - pageBorder.bottom);
							if (!this.cellHeight) {
								this.setPageItem(shape, n, page.getItem(0).getSize());
								shape.pageRotated.set(n, false);
							}
							else {
								Rect pageBorderPixels = pageBorder;
								// The view is scaled by the ratio of the rotated content area to
								// the unrotated one in each direction, then takes the swapped size
								// and loses its fit to page.
								shape.scale((flipMe.x - pageBorderPixels.left - pageBorderPixels.right) / (((Point2) shape.pageSizes.elementAt(n)).x - -pageBorderPixels.left - pageBorderPixels.right), (flipMe.y - pageBorderPixels.top - pageBorderPixels.bottom) / (((Point2) shape.pageSizes.elementAt(n)).y - pageBorderPixels.top - pageBorderPixels.bottom), n);
								page.getItem(0).setSize(flipMe);
								page.getItem(0).setFitToPage(false);
								shape.pageRotated.set(n, true);
							}
						}
						else {
							this.setPageItem(shape, n, page.getItem(0).getSize());
							shape.pageRotated.set(n, false);
							// Portrait sheets that stay unrotated still record in cellHeight whether
							// they could be rotated.
							Point2 imageSize = page.getItem(0).getSize();
							if (imageSize.x < imageSize.y) {
								this.cellHeight = shape.canRotate(imageSize.x - pageBorder.top - pageBorder.bottom);
							}
						}
					}
					else {
						this.cellHeight = false;
					}
					Rect margins = new Rect();
					// Fixed margins apply in layout mode 2 or while pages share one setup. A zero
					// option takes the page's margin and a negative one becomes 0: options (0, 15,
					// -5, 0) with page margins of 20 give (20, 15, 0, 20).
					if (this.peekPendingJob().getOptions().isFixedMargin() && (shape.getLayoutMode() == 2 || this.autoSave)) {
						margins.left = this.peekPendingJob().getOptions().getMarginLeft();
						margins.top = this.peekPendingJob().getOptions().getMarginTop();
						margins.right = this.peekPendingJob().getOptions().getMarginRight();
						margins.bottom = this.peekPendingJob().getOptions().getMarginBottom();
						if (margins.left == 0.0) {
							margins.left = pageBorder.left;
						}
						if (margins.top == 0.0) {
							margins.top = pageBorder.top;
						}
						if (margins.right == 0.0) {
							margins.right = pageBorder.right;
						}
						if (margins.bottom == 0.0) {
							margins.bottom = pageBorder.bottom;
						}
						if (margins.left < 0.0) {
							margins.left = 0.0;
						}
						if (margins.top < 0.0) {
							margins.top = 0.0;
						}
						if (margins.right < 0.0) {
							margins.right = 0.0;
						}
						if (margins.bottom < 0.0) {
							margins.bottom = 0.0;
						}
					}
					else {
						margins = pageBorder;
					}
					// The chosen margins become the print settings, which applyOffsetShift passes
					// to scaleShapes.
					this.pageBounds = margins;
				}
				else if (this.dirty) {
					if (shape.pageRotated.get(n)) {
						shape.pageScales.set(n, 1.0);
						shape.pageRotated.set(n, false);
					}
					else if (((Point2) shape.pageSizes.elementAt(n)).y > ((Point2) shape.pageSizes.elementAt(n)).x) {
						Point2 flipMe = new Point2();
						flipMe.x = ((Point2) shape.pageSizes.elementAt(n)).y;
						flipMe.y = ((Point2) shape.pageSizes.elementAt(n)).x;
						shape.scale((flipMe.x - pageBorder.left - pageBorder.right) / (((Point2) shape.pageSizes.elementAt(n)).x - -pageBorder.left - pageBorder.right), (flipMe.y - pageBorder.top - pageBorder.bottom) / (((Point2) shape.pageSizes.elementAt(n)).y - pageBorder.top - pageBorder.bottom), n);
						page.getItem(0).setSize(flipMe);
						page.getItem(0).setFitToPage(false);
						shape.pageRotated.set(n, true);
					}
					else if (((Point2) shape.pageSizes.elementAt(n)).y < ((Point2) shape.pageSizes.elementAt(n)).x) {
						this.fitShape(shape, n);
					}
					if (this.renderListener != null) {
						this.renderListener.refresh();
					}
				}
				else if (shape.pageRotated.get(n)) {
					if (((Point2) shape.pageSizes.elementAt(n)).y > ((Point2) shape.pageSizes.elementAt(n)).x) {
						Point2 flipMe = new Point2();
						flipMe.x = ((Point2) shape.pageSizes.elementAt(n)).y;
						flipMe.y = ((Point2) shape.pageSizes.elementAt(n)).x;
						shape.scale((flipMe.x - pageBorder.left - pageBorder.right) / (((Point2) shape.pageSizes.elementAt(n)).x - -pageBorder.left - pageBorder.right), (flipMe.y - pageBorder.top - pageBorder.bottom) / (((Point2) shape.pageSizes.elementAt(n)).y - pageBorder.top - pageBorder.bottom), n);
						page.getItem(0).setSize(flipMe);
						page.getItem(0).setFitToPage(false);
						shape.pageRotated.set(n, true);
					}
					else if (((Point2) shape.pageSizes.elementAt(n)).y < ((Point2) shape.pageSizes.elementAt(n)).x) {
						this.fitShape(shape, n);
					}
					if (this.renderListener != null) {
						this.renderListener.refresh();
					}
				}
			}
		}
	}

    public boolean ensureNavigator() {
        boolean fullInit = false;
        return initNavigator(fullInit);
    }

    /**
     * The navigator is created once, with interactive mode the reverse of batch mode, and gets the
     * viewer's page event registry. Later calls rebind it to the new document and reset it; a
     * ReportException is reported and gives false.
     */
    private boolean initNavigator(boolean fullInit) {

        boolean succ = true;

        try {
            if (navigator == null) {
                navigator = new Navigator(this, document,
                        context, !context.getOptions().isBatchMode(), viewer, context.getOptions().getFacingMode());
                navigator.getDataSource(true).register(new PageEventRegistry(viewer));
            } else {
                navigator.setDocument(document);
                navigator.reset(fullInit);
            }
        } catch (ReportException e) {
            succ = false;
            ErrorReporter.report(1020070000, 1020070004, ErrorReporter.describe(e), context.getOptions());
        }

        return succ;
    }

    /**
     * Logs a banner, then replaces the settings with a new DocSettings filled from asettings, or
     * empty when asettings is null, and passes the server settings on to the repository agent.
     */
    public void applyParams(DocSettings asettings) {
        OZ.SEND_INFO(buildBanner());
        OZ.SEND_INFO("Now Loading Applet parameters");

        context = new DocSettings();
        if (asettings != null) {
            asettings.copyTo(context);
        }

        pushRepositoryAttributes();
    }

    private String buildBanner() {
        OZ.SEND_INFO("");
        OZ.SEND_INFO("");
        String s2 = "**********************";
        s2 += getTitle();
        // The title is placed between two runs of asterisks; the two empty info lines are sent
        // before it.
        s2 += "**********************";
        return s2;
    }

    /**
     * Passes the repository agent settings on to the document info.
     */
    private void pushRepositoryAttributes() {
        // Every value comes from server entry 0. writeInitData stores this attribute list, and
        // readInitData takes the server name, port and servlet back from it.
        CJOZAttributeList attrList = new CJOZAttributeList();
        attrList.put("repository_agent.ozp.file_path", context.getServerInfo(0).getOzpFilePath());
        attrList.put("repository_agent.user_encrypted", context.getServerInfo(0).getEncryptedUser());
        attrList.put("repository_agent.pass_encrypted", context.getServerInfo(0).getEncryptedPassword());
        attrList.put("repository_agent.clientcachetype", context.getServerInfo(0).getClientCacheType());
        // and the server, which the document keeps (writeInitData) for its scripts' requests
        attrList.put("repository_agent.name", context.getServerInfo(0).getName());
        attrList.put("repository_agent.port", String.valueOf(context.getServerInfo(0).getPort()));
        attrList.put("repository_agent.servlet", context.getServerInfo(0).getServlet());
        docInfo.setAttributes(attrList);
        // The server the repository requests go to, from the same entry.
        docInfo.serverHost = context.getServerInfo(0).getName();
        docInfo.serverPort = context.getServerInfo(0).getPort();
        docInfo.serverUrl = DataServerClient.toUrl(docInfo.serverHost, docInfo.serverPort, context.getServerInfo(0).getServlet());
    }

    public void setTitle(String s) {
        title = s;
    }

    public String getTitle() {
        return title;
    }

    public Dimension2D computePixelOffset() {
        Dimension2D renderSize = new Dimension2D();
        // drawState is in points and the zoom is a percentage, so 1 / 7200 is 1 / 100 times 1 /
        // 72: 612 points at 100 percent and 96 dpi give 612 × 100 × 96 / 7200 = 816 pixels.
        renderSize.width = (int) OZ.round(1.0D * drawState.x *
                context.getOptions().getZoom() * dpi /
                7200D * pixelScale);
        renderSize.height = (int) OZ.round(1.0D * drawState.y *
                context.getOptions().getZoom() * dpi /
                7200D * pixelScale);
        return (renderSize);
    }

    public String getDocumentName() {
        if (document != null) {
            return document.getName();
        } else {
            return "";
        }
    }

    public void reportLoadFailure() {
        // When the navigator has not loaded, the message is shown in a dialog if the options ask
        // for it, logged to the error target, sent as an error and passed to the notify listener
        // as OZ_END = ERROR.
        if (!navigator.isLoaded()) {
            String msg = viewer.getPageCache().getMessage(1020070001, "60013");
            if (context.getOptions().showsErrorDialog()) {
                String title = Messages.get("60012");
                JOptionPane.showMessageDialog(viewer.progressDialog, msg, title, JOptionPane.INFORMATION_MESSAGE);
            }
            ErrorReporter.log(OZ.numberText(Integer.valueOf(1020070001)), msg, "",
                    context.getErrorTarget(), context.getOptions().getErrorOption());
            OZ.SEND_ERROR(msg);

            if (viewer != null && viewer.notifyListener != null) {
                Properties finalStatus = new Properties();
                finalStatus.put("OZ_END", "ERROR");
                viewer.notifyListener.Notify(finalStatus);
            }

            failed = true;
        } else
            failed = false;
        // The view is refreshed whether or not the load failed.
        refreshView();
    }

    public void applyOffsetShift() {
        // With fit-shapes on, an unlocked page that is modified or shares one page setup is scaled
        // to the print settings.
        if (getActivePage() != null)
            getActivePage().update();
        if (peekPendingJob().getOptions().isFitShapes()
                && !getActivePage().isLocked()
                && (getActivePage().isModified() || autoSave)) {
            // The top-left margin is taken before and after scaling; if it moved, every shape of
            // every page is moved by the same amount, so a left margin going from 20 to 25 shifts
            // the shapes 5 to the right.
            Rect a1 = new Rect();
            LayoutItem pe = getActivePage().getLayout();
            a1.left = pe.getMargins().left;
            a1.top = pe.getMargins().top;
            scaleShapes(getPrintSettings(), peekPendingJob().getOptions().isFitShapes());
            Rect b1 = new Rect();
            b1.left = pe.getMargins().left;
            b1.top = pe.getMargins().top;
            // Move all shapes by the change of the top left margin
            if (b1.left != a1.left || b1.top != a1.top) {
                DataSource renderInfo = getRenderInfo(true);
                if (renderInfo.isGrouped()) {
                    renderInfo = renderInfo.getChild(getSelectedIndex());
                }
                int pageCount = renderInfo.getPageCount();
                if (renderInfo.hasShapes()) {
                    for (int i2 = 0; i2 < pageCount; i2++) {
                        ObjectList shapes = renderInfo.getShapes(i2);
                        if (shapes != null) {
                            int nShapes = renderInfo.getShapeCount(i2);
                            for (int i3 = 0; i3 < nShapes; i3++) {
                                ((Page) shapes.elementAt(i3)).translate(b1.left - a1.left, b1.top - a1.top);
                            }
                        }
                    }
                }
            }
            refreshIfReady();
        }
    }

    private void refreshView() {
        // The page layout is computed here only while the viewer is not ready for this document;
        // the drawing helper is made again in both cases.
        if (!viewer.isReadyFor(this))
            relayout();
        createViewPosition();
    }

    public void relayout() {
        computePageLayout(false);
    }

    /**
     * The editor of this document's view, made on first use.
     */
    private ReportEditor getEditor() {
        // The editor is made on first use and kept.
        if (editor == null)
            editor = new ReportEditor(renderListener);
        return editor;
    }

    private ReportEditor editor;

    /**
     * Drops what the last render built, so the next one starts afresh.
     */
    private void resetRender() {
        if (navigator != null)
            navigator.reset(false);
    }

    /**
     * Passes the new value of button on to the shapes linked to it: the other laid-out copies of
     * its component (the same key and type, on the pages of its template).
     */
    private void applyLinkedValues(BaseShape button) {
        // Only shapes of the same type and input key on the button's template, excluding the
        // button itself and shapes without a page, take the value; each that changes marks its
        // page modified.
        String key = Marker.inputKey(button);
        ObjectList shapes = button.marker.getInputShapes();
        for (int i = 0; i < shapes.size(); i++) {
            Shape shape = (Shape)shapes.get(i);
            if (shape == button || shape.page == null || shape.getShapeType() != button.getShapeType()
                    || !key.equals(Marker.inputKey(shape)))
                continue;
            if (((BaseShape)shape).applyValue(button.getValue()))
                shape.page.setModified(true);
        }
    }

    /**
     * Applies the links of re-decoded report parts (ReportPartLink) to the document: each report
     * keeps its history, input state and revisions as its part holds them; relayout lays the
     * view out again, notify tells the refresh listener.
     */
    private void applyReportLinks(ObjectList links, boolean relayout, boolean notify) {
        // each report now keeps its history, input state and revisions as the parts hold them
        for (int i = 0; i < links.size(); i++) {
            ReportPartLink link = (ReportPartLink) links.get(i);
            // The history storage and folder of the navigator's report come from each link in
            // turn, so the last link's are kept.
            navigator.report.historyStorage = link.storage;
            navigator.report.historyName = link.folder;
            navigator.report.getHistory(link.index).clear();
            navigator.report.getHistory(link.index).addAll(link.history);
            navigator.report.setInputState(link.index, link.input);
            // The page cache is created if needed so getPageObject returns an object to copy the
            // part's input into.
            if (pageCache == null)
                pageCache = new ObjectList(AttributeIndex.class);
            getPageObject(link.index).copyFrom(link.input);
            ObjectList revisions = getPageObjectList(link.index);
            // The page's revision list is replaced by the part's revisions.
            revisions.clear();
            revisions.addAll(link.revisions);
        }
        if (relayout)
            relayout();
        if (notify && refreshListener != null)
            refreshListener.onRefresh(this);
    }

    /**
     * Returns the number of paddings and gaps around the pages and sets drawState to the pages'
     * total size in document units; with skipOffset the paddings and gaps are left out of
     * drawState. Nothing is changed after a failed load.
     */
    private Bounds computePageLayout(boolean skipOffset) {
        Bounds pb = new Bounds(0, 0, 0, 0);

        if (!failed) {
            if (navigator.getDataSource(true).hasPages() == false)
                return pb;

            final int pageMode = context.getOptions().getViewMode();
            final int facing = navigator.getViewMode();
            // Facing mode 1 shows one page. In view mode 103 the size is the paper minus margins
            // and gutter; otherwise it is the content size, with padding on both sides.
            if (facing == 1) {
                Page p = navigator.getDataSource(true).getPage(navigator.getRow(), navigator.getColumn());
                if (p == null)
                    return pb;
                LayoutItem pe = p.getLayout();
                if (pageMode == 103) {
                    Point2 s = pe.getPaperSize();
                    drawState.x = (s.x - pe.getMargins().left - pe.getMargins().right -
                            pe.getGutter()) * pe.getScale();
                    drawState.y = (s.y - pe.getMargins().top - pe.getMargins().bottom) * pe.getScale();
                } else {
                    Point2 z = pe.getContentSize(navigator.isCropMargins());
                    drawState.x = z.x * pe.getScale();
                    drawState.y = z.y * pe.getScale();
                    pb.paddingX = 2;
                    pb.paddingY = 2;
                }
            } else if (facing == 2) {
                Page p = navigator.getDataSource(true).getPage(navigator.getRow(), navigator.getColumn());
                if (p == null)
                    return pb;
                Page p2 = navigator.getFacingPage(p);
                if (pageMode == 103) {
                    LayoutItem pe = p.getLayout();
                    Point2 s = pe.getPaperSize();
                    drawState.x = (s.x - pe.getMargins().left - pe.getMargins().right) * pe.getScale();
                    drawState.y = (s.y - pe.getMargins().top - pe.getMargins().bottom) * pe.getScale();
                    if (p2 != null) {
                        pe = p2.getLayout();
                        s = pe.getPaperSize();
                        pb.gapX = 1;
                        drawState.x += (s.x - pe.getMargins().left - pe.getMargins().right) * pe.getScale();
                        drawState.y = OZ.max(drawState.y, (s.y - pe.getMargins().top - pe.getMargins().bottom) * pe.getScale());
                    }
                } else {
                    LayoutItem pe = p.getLayout();
                    Point2 z = pe.getContentSize(navigator.isCropMargins());
                    drawState.x = z.x * pe.getScale();
                    drawState.y = z.y * pe.getScale();
                    if (p2 != null) {
                        pe = p2.getLayout();
                        z = pe.getContentSize(navigator.isCropMargins());
                        pb.gapX = 1;
                        drawState.x += z.x * pe.getScale();
                        drawState.y = OZ.max(drawState.y, z.y * pe.getScale());
                    }
                    pb.paddingX = 2;
                    pb.paddingY = 2;
                }
            } else if (pageMode == 103) {
                // Facing mode 18 counts one gap per pair of pages in height: 5 pages give (5 - 1)
                // / 2 = 2 gaps; a positive spacing adds its width and one gap across.
                if (facing == 18) {
                    double spacing = navigator.getDataSource(true).getSpacing();
                    if (spacing > 0) {
                        drawState.x = (navigator.getDataSource(true).getWidth()
                                + spacing);
                        pb.gapX = 1;
                    } else
                        drawState.x = (navigator.getDataSource(true).getWidth());
                    drawState.y = navigator.getDataSource(true).getHeight();
                    pb.gapY = (navigator.getDataSource(true).getPageCount() - 1) / 2;
                } else if (facing == 17) {
                    drawState.x = (navigator.getDataSource(true).getWidth());
                    drawState.y = navigator.getDataSource(true).getHeight();
                    pb.gapY = navigator.getDataSource(true).getPageCount() - 1;
                } else {
                    drawState.x = (navigator.getDataSource(true).getWidth());
                    drawState.y = (navigator.getDataSource(true).getHeight());
                    pb.gapX = navigator.getDataSource(true).getColumnCount() - 1;
                    pb.gapY = navigator.getDataSource(true).getRowCount() - 1;
                }
                // Cropped margins take the smallest margins of all pages off the width and height.
                if (navigator.isCropMargins()) {
                    Rect combined = computeCombinedBounds();
                    drawState.x += (-combined.left) - combined.right;
                    drawState.y += (-combined.top) - combined.bottom;
                }
            } else {
                Point2 pos = new Point2();
                if (facing == 18) {
                    double spacing = navigator.getDataSource(true).getSpacing();
                    if (spacing > 0) {
                        pos.x = navigator.getDataSource(true).getWidth()
                                + spacing;
                        pb.gapX = 1;
                    } else
                        pos.x = navigator.getDataSource(true).getWidth();
                    pos.y = navigator.getDataSource(true).getHeight();
                    pb.gapY = (navigator.getDataSource(true).getPageCount() - 1) / 2;
                } else if (facing == 17) {
                    pos.x = navigator.getDataSource(true).getWidth();
                    pos.y = navigator.getDataSource(true).getHeight();
                    pb.gapY = navigator.getDataSource(true).getPageCount() - 1;
                } else {
                    pos.x = navigator.getDataSource(true).getWidth();
                    pos.y = navigator.getDataSource(true).getHeight();
                    pb.gapX = navigator.getDataSource(true).getColumnCount() - 1;
                    pb.gapY = navigator.getDataSource(true).getRowCount() - 1;
                }
                drawState.x = pos.x;
                drawState.y = pos.y;
                pb.paddingX = 2;
                pb.paddingY = 2;
            }
            if (!skipOffset) {
                // Add the paddings and the gaps between pages, converted to document units.
                final double scale = context.getOptions().getZoom() / 100.D * dpi / 72.D * pixelScale;
                drawState.x += pb.paddingX * getHorizontalPadding() / scale;
                drawState.y += pb.paddingY * getVerticalPadding() / scale;
                drawState.x += pb.gapX * getZoomX() / scale;
                drawState.y += pb.gapY * getZoomY() / scale;

                // Fit width in view modes 100 and 104 never lets the width exceed the view's
                // width.
                if (context.getOptions().isFitWidth() &&
                        (pageMode == 100
                                || pageMode == 104)) {
                    Point2 z;
                    if ((viewer.getReport().getViewSettings().isMultiView() ||
                            viewer.getReport().getViewSettings().isTabView()) &&
                            viewer.getCurrentView() != null && viewer.getCurrentView().isShowing()) {
                        z = new Point2(viewer.getCurrentView().getWidth(),
                                viewer.getCurrentView().getHeight());
                        drawState.x = OZ.min(z.x / scale, drawState.x);
                    } else if (getViewListener().isShowing()) {
                        z = new Point2(getViewListener().getWidth(),
                                getViewListener().getHeight());
                        drawState.x = OZ.min(z.x / scale, drawState.x);
                    }
                }
            }
        }
        return (pb);
    }

    public void createViewPosition() {
        // The drawing helper is made only after a successful load, from the current data source.
        if (!failed)
            overlay = new DrawHelper(this, navigator.getDataSource(true));
    }

    public DrawHelper getViewPosition() {
        return overlay;
    }

    public void notifyViewerChange(final boolean asynchronous, int min, int max) {
        if (viewer != null) {
            // The viewer binds pages min to max, then message 1134 is posted with the rotation and
            // the asynchronous flag.
            viewer.bindPages(this, false, min, max);
            viewer.postMessage(1134, Integer.valueOf(getRotation()), Boolean.valueOf(asynchronous));
        }
    }

    public void refreshIfReady() {
        // Skipped when running through the API, where no view is drawn.
        if (!OZReportAPI.isAPI() && renderListener != null) {
            relayout();
            computeTargetOffsets();
        }
    }

    /**
     * Set once computeTargetOffsets has placed pages; for the modes that measure the view it needs
     * a view width above 0.
     */
    public boolean hasContent = false;

    /**
     * Sets the origin offset formatState in document units for the current facing and view mode. It
     * returns without change when loading failed or the layout has no pages.
     */
    private void computeTargetOffsets() {

        if (failed)
            return;

        if (navigator.getDataSource(true).hasPages() == false)
            return;

        final int pageMode = context.getOptions().getViewMode();
        final int facing = navigator.getViewMode();

        LayoutItem page;
        Page pp, pp2;

        if (facing == 1) {
            pp = navigator.getDataSource(true).getPage(navigator.getRow(), navigator.getColumn());
            if (pp == null)
                return;
            page = pp.getLayout();
            if (pageMode == 103) {
                hasContent = true;
                // With the paper view of a single page, the gutter side decides which pages shift
                // left by the gutter: 0 every page, 1 odd page numbers (page 3 gives (3 - 1) % 2 =
                // 0), 2 even ones.
                double hGap = page.getGutter();
                int vertJust = page.getGutterSide();
                if (navigator.isCropMargins()) {
                    formatState.x = -page.getMargins().left;
                    formatState.y = -page.getMargins().top;
                } else {
                    formatState.x = 0;
                    formatState.y = 0;
                }
                if (vertJust == 0) {
                    formatState.x -= hGap;
                } else if (vertJust == 1) {
                    if ((pp.number - 1) % 2 == 0)
                        formatState.x -= hGap;
                } else if (vertJust == 2) {
                    if ((pp.number - 1) % 2 != 0)
                        formatState.x -= hGap;
                }
                // The offset is scaled by the page's own scale.
                formatState.x = formatState.x * page.getScale();
                formatState.y = formatState.y * page.getScale();
            } else {
                Point2 z = page.getContentSize(navigator.isCropMargins());
                final double scale = context.getOptions().getZoom() / 100.D * dpi / 72.D * pixelScale;
                int viewerW;
                int viewerH;
                // The view size comes from the current view in multi or tab view when it is
                // showing, otherwise from the view listener. If neither is showing, the method
                // returns and formatState keeps its previous value.
                if ((viewer.getReport().getViewSettings().isMultiView()
                        || viewer.getReport().getViewSettings().isTabView()) && viewer.getCurrentView() != null
                        && viewer.getCurrentView().isShowing()) {
                    viewerW = viewer.getCurrentView().getWidth();
                    viewerH = viewer.getCurrentView().getHeight();
                } else if (getViewListener().isShowing()) {
                    viewerW = getViewListener().getWidth();
                    viewerH = getViewListener().getHeight();
                } else
                    return;
                if (viewerW > 0)
                    hasContent = true;
                double padX, padY;
                // Horizontal alignment: 1 left (no pad), 2 right (pad on the right), anything else
                // centred. A view 800 pixels wide with 600 pixels of content centres with a pad of
                // 100.
                switch (context.getOptions().getHorizontalAlign()) {
                    case 1:
                        padX = 0;
                        break;
                    case 2:
                        padX = viewerW - z.x * scale * page.getScale() -
                                getHorizontalPadding();
                        break;
                    default:
                        padX = (viewerW - z.x * scale * page.getScale()) / 2;
                        break;
                }
                // A pad of 0 or less falls back to the standard padding, unless fit width is on in
                // view mode 100 or 104.
                if (padX <= 0
                        && ((!context.getOptions().isFitWidth()) ||
                        (pageMode != 100
                                && pageMode != 104))) {
                    padX = getHorizontalPadding();
                }
                // Vertical alignment: 0 top, 2 bottom, anything else centred.
                switch (context.getOptions().getVerticalAlign()) {
                    case 0:
                        padY = 0;
                        break;
                    case 2:
                        padY = viewerH - z.y * scale * page.getScale() -
                                getVerticalPadding();
                        break;
                    default:
                        padY = (viewerH - z.y * scale * page.getScale()) / 2;
                        break;
                }
                if ((padY <= 0)) {
                    // The fallback uses getHorizontalPadding, which gives the same value as
                    // getVerticalPadding.
                    padY = getHorizontalPadding();
                }
                // Offsets are worked out in pixels and divided by scale, so formatState stays in document
                // units.
                double x = padX / scale;
                double y = padY / scale;
                formatState.x = x;
                formatState.y = y;
            }
        } else if (facing == 2) {
            pp = navigator.getDataSource(true).getPage(navigator.getRow(), navigator.getColumn());
            if (pp == null)
                return;
            page = pp.getLayout();
            if (pageMode == 103) {
                hasContent = true;
                // For the second page of a pair the facing page's margins and scale are used.
                if (!navigator.isFirstOfPair(pp)) {
                    pp2 = navigator.getFacingPage(pp);
                    if (pp2 != null)
                        page = pp2.getLayout();
                }
                if (navigator.isCropMargins()) {
                    formatState.x = -page.getMargins().left;
                    formatState.y = -page.getMargins().top;
                } else {
                    formatState.x = 0;
                    formatState.y = 0;
                }
                formatState.x = formatState.x * page.getScale();
                formatState.y = formatState.y * page.getScale();
            } else {
                final double scale = context.getOptions().getZoom() / 100.D * dpi / 72.D * pixelScale;
                int viewerW;
                int viewerH;
                if ((viewer.getReport().getViewSettings().isMultiView()
                        || viewer.getReport().getViewSettings().isTabView()) && viewer.getCurrentView() != null
                        && viewer.getCurrentView().isShowing()) {
                    viewerW = viewer.getCurrentView().getWidth();
                    viewerH = viewer.getCurrentView().getHeight();
                } else if (getViewListener().isShowing()) {
                    viewerW = getViewListener().getWidth();
                    viewerH = getViewListener().getHeight();
                } else
                    return;
                if (viewerW > 0)
                    hasContent = true;
                double padX, padY;
                switch (context.getOptions().getHorizontalAlign()) {
                    case 1:
                        padX = 0;
                        break;
                    case 2:
                        // Right alignment needs the width of both pages plus the gap between them.
                        double x = page.getContentSize(navigator.isCropMargins()).x * scale *
                                page.getScale();
                        pp2 = navigator.getFacingPage(pp);
                        if (pp2 != null) {
                            page = pp2.getLayout();
                            x += getZoomX() + page.getContentSize(navigator.isCropMargins()).x * scale *
                                    page.getScale();
                        }
                        padX = viewerW - x - getHorizontalPadding();
                        break;
                    default:
                        x = page.getContentSize(navigator.isCropMargins()).x * scale *
                                page.getScale();
                        pp2 = navigator.getFacingPage(pp);
                        if (pp2 != null) {
                            page = pp2.getLayout();
                            x += getZoomX() + page.getContentSize(navigator.isCropMargins()).x * scale *
                                    page.getScale();
                        }
                        padX = (viewerW - x) / 2;
                        break;
                }
                if (padX <= 0
                        && ((!context.getOptions().isFitWidth()) ||
                        (pageMode != 100
                                && pageMode != 104))) {
                    padX = getHorizontalPadding();
                }
                // The height is measured from the current page and the taller of the pair.
                page = pp.getLayout();
                switch (context.getOptions().getVerticalAlign()) {
                    case 0:
                        padY = 0;
                        break;
                    case 2:
                        double y = page.getContentSize(navigator.isCropMargins()).y * scale *
                                page.getScale();
                        pp2 = navigator.getFacingPage(pp);
                        if (pp2 != null) {
                            LayoutItem nextPage = pp2.getLayout();
                            y = OZ.max(y, nextPage.getContentSize(navigator.isCropMargins()).y * scale *
                                    nextPage.getScale());
                        }
                        padY = viewerH - y - getVerticalPadding();
                        break;
                    default:
                        y = page.getContentSize(navigator.isCropMargins()).y * scale *
                                page.getScale();
                        pp2 = navigator.getFacingPage(pp);
                        if (pp2 != null) {
                            LayoutItem nextPage = pp2.getLayout();
                            y = OZ.max(y, nextPage.getContentSize(navigator.isCropMargins()).y * scale *
                                    nextPage.getScale());
                        }
                        padY = (viewerH - y) / 2;
                        break;
                }
                if ((padY <= 0)) {
                    padY = getHorizontalPadding();
                }
                double x = padX / scale;
                double y = padY / scale;
                formatState.x = x;
                formatState.y = y;
            }
        } else {
            hasContent = true;
            // In the paper view of several pages the offset is the negated smallest margin when
            // cropping, else 0.
            if (pageMode == 103) {
                if (navigator.isCropMargins()) {
                    Rect combined = computeCombinedBounds();
                    formatState.x = -combined.left;
                    formatState.y = -combined.top;
                } else {
                    formatState.x = 0;
                    formatState.y = 0;
                }
            } else if (pageMode == 101
                    && facing == 16) {
                final double scale = context.getOptions().getZoom() / 100.D * dpi / 72.D * pixelScale;
                double x = getHorizontalPadding();
                double y = getVerticalPadding();
                x /= scale;
                y /= scale;
                formatState.x = x;
                formatState.y = y;
            } else {
                int viewerW;
                int viewerH;
                final double scale = context.getOptions().getZoom() / 100.D * dpi / 72.D * pixelScale;
                if ((viewer.getReport().getViewSettings().isMultiView()
                        || viewer.getReport().getViewSettings().isTabView()) && viewer.getCurrentView() != null
                        && viewer.getCurrentView().isShowing()) {
                    viewerW = viewer.getCurrentView().getWidth();
                    viewerH = viewer.getCurrentView().getHeight();
                } else if (getViewListener().isShowing()) {
                    viewerW = getViewListener().getWidth();
                    viewerH = getViewListener().getHeight();
                } else
                    return;
                double x, y, dx = 0D, dy = 0D, fx = 0D, fy = 0D;
                // Total width of all pages including the gaps between them
                if (facing == 18) {
                    double spacing = navigator.getDataSource(true).getSpacing();
                    if (spacing > 0) {
                        dx = (navigator.getDataSource(true).getWidth()
                                + spacing);
                        fx = getZoomX() / scale;
                        x = dx + fx;
                    } else
                        x = (navigator.getDataSource(true).getWidth());
                } else if (facing == 17) {
                    x = (navigator.getDataSource(true).getWidth());
                } else {
                    fx = navigator.getDataSource(true).getColumnCount() - 1;
                    dx = navigator.getDataSource(true).getWidth();
                    x = dx + fx * getZoomX() / scale;
                }
                switch (context.getOptions().getHorizontalAlign()) {
                    case 1:
                        x = 0;
                        break;
                    case 2:
                        x = viewerW - x * scale - getHorizontalPadding();
                        break;
                    default:
                        x = (viewerW - x * scale) / 2;
                        break;
                }
                if (x <= 0
                        && ((!context.getOptions().isFitWidth()) ||
                        (pageMode != 100
                                && pageMode != 104))) {
                    x = getHorizontalPadding();
                }
                // Total height of all pages including the gaps between them
                if (facing == 18) {
                    // Facing mode 18 counts rows / 2 - 1 gaps in integer arithmetic, so 5 rows
                    // give 1 gap.
                    fy = navigator.getDataSource(true).getRowCount() / 2 - 1;
                    dy = navigator.getDataSource(true).getHeight();
                    y = dy + fy * getZoomY() / scale;
                } else if (facing == 17) {
                    fy = navigator.getDataSource(true).getPageCount() - 1;
                    dy = navigator.getDataSource(true).getHeight();
                    y = dy + fy * getZoomY() / scale;
                } else {
                    fy = navigator.getDataSource(true).getRowCount() - 1;
                    dy = navigator.getDataSource(true).getHeight();
                    y = dy + fy * getZoomY() / scale;
                }
                switch (context.getOptions().getVerticalAlign()) {
                    case 0:
                        y = 0;
                        break;
                    case 2:
                        y = viewerH - y * scale - getVerticalPadding();
                        break;
                    default:
                        y = (viewerH - y * scale) / 2;
                        break;
                }
                if ((y <= 0)) {
                    y = getVerticalPadding();
                }
                x /= scale;
                y /= scale;
                formatState.x = x;
                formatState.y = y;
            }
        }
    }

    /**
     * Fits view ii to the target size pe.offsets holds: margins, extent and the content are scaled
     * by (target.x - x) / (target.y - x), where x is the whole-number sum of the left and right
     * margins. For a target of (842, 595) and margins of 36, the ratio is 770 / 523 ≈ 1.47.
     */
    private void fitShape(Marker pe, int ii) {
        Node node = (Node) pe.getNodes().elementAt(ii);
        Point2 size = new Point2();
        Rect margins = new Rect(node.getItem(0).getMargins());
        int x = (int) (margins.left + margins.right);
        int y = (int) (margins.top + margins.bottom);

        Point2 target = (Point2) pe.offsets.get(ii);

        margins.left = (target.x - x) / (target.y - x) * margins.left;
        margins.right = (target.x - x) / (target.y - x) * margins.right;
        margins.top = (target.x - x) / (target.y - x) * margins.top;
        margins.bottom = (target.x - x) / (target.y - x) * margins.bottom;

        node.getItem(0).setMargins(margins);
        node.getItem(0).setExtent((target.x - x) / (target.y - x) * node.getItem(0).getExtent());

        size.x = target.x - x + margins.left + margins.right;
        // The page scale becomes target.y divided by the fitted width.
        pe.pageScales.set(ii, target.y / size.x);

        size.y = size.x * target.x / target.y;
        pe.scale((size.x - margins.left - margins.right) / (target.x - x), (size.y - margins.top - margins.bottom) / (target.y - y), ii);
        node.getItem(0).setSize(size);
        node.getItem(0).setFitted(true);
        // The view is marked rotated after fitting.
        pe.pageRotated.set(ii, true);
    }

    /**
     * Sets the margins of every view of every page to rect. With uniform, the size and margins are
     * fitted so the content keeps its shape. Nothing changes when the document is grouped and any
     * view differs from the first.
     */
    public void scaleShapes(Rect rect, boolean uniform) {

        Node shape = (Node) ((Marker) document.pages.elementAt(0)).getShapes().get(0);
        Point2 zoomStart = new Point2(shape.getItem(0).getSize());
        Rect rectStart = new Rect(shape.getItem(0).getMargins());

        if (document.isGrouped()) {
            boolean keepAspect = shape.getItem(0).isKeepAspect();
            for (int i = 0; i < document.pages.size(); i++) {
                Marker marker = (Marker) document.pages.get(i);
                for (int j = 0; j < marker.getShapes().count(); j++) {
                    Node other = (Node) marker.getShapes().get(j);
                    Point2 pt2 = other.getItem(0).getSize();
                    boolean ka2 = other.getItem(0).isKeepAspect();
                    Rect r2 = other.getItem(0).getMargins();
                    // shapes that differ in size or margins cannot be scaled together
                    if ((zoomStart.x != pt2.x)
                            || (zoomStart.y != pt2.y)
                            || (keepAspect != ka2)
                            || (rectStart.left != r2.left)
                            || (rectStart.top != r2.top)
                            || (rectStart.right != r2.right)
                            || (rectStart.bottom != r2.bottom)) {
                        return;
                    }
                }
            }
        }

        // Runs under the navigator's lock so the pages are not laid out while their views change.
        synchronized (navigator.lock) {
            if (uniform) {
                double s = scale;
                Rect rFit = new Rect();

                rectStart.left *= scale;
                rectStart.top *= scale;
                rectStart.right *= scale;
                rectStart.bottom *= scale;

                // fit one edge after another until the margins no longer change
                for (int iter = 0; iter < 20; iter++) {
                    scale = s;
                    zoomStart.x *= scale;
                    zoomStart.y *= scale;
                    Rect rTemp = shape.getItem(0).getMargins();
                    rTemp.left *= scale;
                    rTemp.top *= scale;
                    rTemp.right *= scale;
                    rTemp.bottom *= scale;
                    rectStart.bottom = rect.bottom;
                    computeFitScale(4, rectStart, zoomStart, rTemp);
                    Point2 pt2 = shape.getItem(0).getSize();
                    pt2.x *= scale;
                    pt2.y *= scale;
                    Rect rShape = shape.getItem(0).getMargins();
                    rShape.left *= scale;
                    rShape.top *= scale;
                    rShape.right *= scale;
                    rShape.bottom *= scale;
                    rectStart.right = rect.right;
                    computeFitScale(3, rectStart, pt2, rShape);
                    pt2 = shape.getItem(0).getSize();
                    pt2.x *= scale;
                    pt2.y *= scale;
                    Rect r2 = shape.getItem(0).getMargins();
                    r2.left *= scale;
                    r2.top *= scale;
                    r2.right *= scale;
                    r2.bottom *= scale;
                    rectStart.top = rect.top;
                    computeFitScale(2, rectStart, pt2, r2);
                    zoomStart = shape.getItem(0).getSize();
                    zoomStart.x *= scale;
                    zoomStart.y *= scale;
                    rFit = shape.getItem(0).getMargins();
                    rFit.left *= scale;
                    rFit.top *= scale;
                    rFit.right *= scale;
                    rFit.bottom *= scale;
                    rectStart.left = rect.left;
                    scale = computeFitScale(1, rectStart, zoomStart, rFit);
                    if ((OZ.round(rectStart.left) == OZ.round(rect.left)) &&
                            (OZ.round(rectStart.top) == OZ.round(rect.top)) &&
                            (OZ.round(rectStart.right) == OZ.round(rect.right)) &&
                            (OZ.round(rectStart.bottom) == OZ.round(rect.bottom)))
                        break;
                }
                // The starting scale is taken out again so the size and margins stored are
                // unscaled.
                scale *= s;
                zoomStart.x /= s;
                zoomStart.y /= s;
                rFit.left /= s;
                rFit.top /= s;
                rFit.right /= s;
                rFit.bottom /= s;
                for (int i = 0; i < document.pages.size(); i++) {
                    Marker marker = (Marker) document.pages.get(i);
                    for (int j = 0; j < marker.getShapes().count(); j++) {
                        Node node = (Node) marker.getShapes().get(j);
                        node.getItem(0).setSize(zoomStart);
                        node.getItem(0).setRotation(0);
                        node.getItem(0).setMargins(rFit);
                    }
                }
            }
            else {
                // Without uniform, rect is divided by the scale in place; applyOffsetShift passes
                // pageBounds itself, so the print settings change as well.
                rect.left /= scale;
                rect.top /= scale;
                rect.right /= scale;
                rect.bottom /= scale;
                for (int i = 0; i < document.pages.size(); i++) {
                    Marker marker = (Marker) document.pages.get(i);
                    for (int j = 0; j < marker.getShapes().count(); j++) {
                        ((Node) marker.getShapes().get(j)).getItem(0).setMargins(rect);
                    }
                }
            }
            if (navigator != null) {
                // The navigator lays the pages out again with its current margin visibility.
                navigator.relayout(0, navigator.isMarginVisible());
            }
        }
    }

    public void repaint() {
        getViewListener().redraw();
    }

    /**
     * Finds scale s so the content of zoomStart fits inside the margins rectStart. Jobs 1 and 3
     * fit the width, 2 and 4 the height; rectFit and zoomStart get the matching unscaled values.
     * Size (600, 800) with margins of 50 and new side margins of 75 gives s = 450 / 500 = 0.9.
     */
    public double computeFitScale(int job, Rect rectStart, Point2 zoomStart, Rect rectFit) {

        Point2 zoom = new Point2(zoomStart);
        Rect rect = new Rect(rectFit);
        double s = 1.0;

        Point2 pt = new Point2();

        switch (job) {
            case 1:
            case 3:
                pt.x = zoom.x - rect.left - rect.right;
                pt.y = zoom.y - rect.top - rect.bottom;

                s = (zoom.x - rectStart.left - rectStart.right) / pt.x;

                rectFit.left = rectStart.left / s;
                rectFit.right = rectStart.right / s;

                // The free height left after scaling becomes the bottom margin; if negative it is
                // taken from the top, and if the top goes negative too the height is fitted
                // instead.
                rectStart.bottom = zoom.y - (pt.y * s) - rectStart.top;

                if (rectStart.bottom < 0) {
                    rectStart.top += rectStart.bottom;
                    rectStart.bottom = 0;
                    if (rectStart.top < 0) {
                        rectStart.top = 0;
                        rectStart.bottom = 0;

                        s = zoom.y / pt.y;

                        // After the height is fitted, job 1 keeps the left margin and puts the
                        // rest on the right, job 3 the other way round.
                        if (job == 1) {
                            rectStart.right = zoom.x - (pt.x * s) - rectStart.left;
                            if (rectStart.right < 0) {
                                rectStart.left += rectStart.right;
                                rectStart.right = 0;
                            }
                        }
                        else {
                            rectStart.left = zoom.x - (pt.x * s) - rectStart.right;
                            if (rectStart.left < 0) {
                                rectStart.right += rectStart.left;
                                rectStart.left = 0;
                            }
                        }

                        rectFit.left = rectStart.left / s;
                        rectFit.right = rectStart.right / s;

                    }
                }
                rectFit.top = rectStart.top / s;
                rectFit.bottom = rectStart.bottom / s;

                zoomStart.x = zoom.x / s;
                zoomStart.y = zoom.y / s;

                break;
            case 2:
            case 4:
                pt.x = zoom.x - rect.left - rect.right;
                pt.y = zoom.y - rect.top - rect.bottom;

                // Jobs 2 and 4 fit the height the same way and fall back to fitting the width; job
                // 2 keeps the top margin, job 4 the bottom.
                s = (zoom.y - rectStart.top - rectStart.bottom) / pt.y;

                rectFit.top = rectStart.top / s;
                rectFit.bottom = rectStart.bottom / s;

                rectStart.right = zoom.x - (pt.x * s) - rectStart.left;

                if (rectStart.right < 0) {
                    rectStart.left += rectStart.right;
                    rectStart.right = 0;
                    if (rectStart.left < 0) {
                        rectStart.left = 0;
                        rectStart.right = 0;

                        s = zoom.x / pt.x;

                        if (job == 2) {
                            rectStart.bottom = zoom.y - (pt.y * s) - rectStart.top;
                            if (rectStart.bottom < 0) {
                                rectStart.top += rectStart.bottom;
                                rectStart.bottom = 0;
                            }
                        }
                        else {
                            rectStart.top = zoom.y - (pt.y * s) - rectStart.bottom;
                            if (rectStart.top < 0) {
                                rectStart.bottom += rectStart.top;
                                rectStart.top = 0;
                            }
                        }

                        rectFit.top = rectStart.top / s;
                        rectFit.bottom = rectStart.bottom / s;

                    }
                }
                rectFit.left = rectStart.left / s;
                rectFit.right = rectStart.right / s;

                zoomStart.x = zoom.x / s;
                zoomStart.y = zoom.y / s;

                break;
            default:
                break;
        }
        // Any other job returns 1 and changes nothing.
        return s;
    }


    public double getZoomFactor() {
        return context.getViewSettings().getZoom();
    }
    public int getZoomOut() {
        return computeZoomStep(false);
    }

    public int getZoomIn() {
        return computeZoomStep(true);
    }

    /**
     * Steps the zoom. true lowers it and false raises it, snapped to the step: 95 goes to 90
     * (true) or 100 (false), 100 to 90 or 120, and 350 to 400 (false) after scaling the step by
     * 10. Values just past 75, 150, 1500 and 15000 snap to those values.
     */
    private int computeZoomStep(boolean zoomIn) {
        double base = 0.0;
        int zoom;

        ChangeTracker scroll = new ChangeTracker(0.0, 0.0);
        Page firstPage = renderListener.savePosition(0, 0, scroll);

        // The zoom is read from the current view's settings when the viewer has one with settings;
        // otherwise this loader's settings are used.
        DocSettings settings = viewer.getCurrentView() == null || viewer.getCurrentView().getDocumentLoader() == null || viewer.getCurrentView().getDocumentLoader().peekPendingJob() == null ? context : viewer.getCurrentView().getDocumentLoader().peekPendingJob();
        zoom = (int) OZ.round(settings.getViewSettings().getZoom());
        if ((zoomIn && zoom <= 80 && zoom > 75) || (!zoomIn && zoom < 75 && zoom >= 70)) {
            base = 75;
        }
        else if ((zoomIn && zoom <= 160 && zoom > 150) || (!zoomIn && zoom < 150 && zoom >= 140)) {
            base = 150;
        }
        else if ((zoomIn && zoom <= 1600 && zoom > 1500) || (!zoomIn && zoom < 1500 && zoom >= 1400)) {
            base = 1500;
        }
        else if ((zoomIn && zoom <= 16000 && zoom > 15000) || (!zoomIn && zoom < 15000 && zoom >= 14000)) {
            base = 15000;
        }
        else {
            int decimal = 0;
            // Zooms of 200 and over are divided by 10 until below 200 to pick the step, which is
            // then multiplied back: 350 becomes 35 with a step of 5, so the real step is 50.
            while (zoom >= 200 && !(zoomIn && zoom == 200)) {
                zoom /= 10;
                decimal++;
            }
            int step = 0;
            if (zoomIn) {
                if (zoom <= 50) {
                    step = -5;
                }
                else if (zoom <= 100) {
                    step = -10;
                }
                else if (zoom <= 200) {
                    step = -20;
                }
            }
            else {
                if (zoom < 50) {
                    step = 5;
                }
                else if (zoom < 100) {
                    step = 10;
                }
                else if (zoom < 200) {
                    step = 20;
                }
            }

            step = (int) (step * (Math.pow(10, decimal)));
            base = (int) OZ.round(settings.getViewSettings().getZoom()) + step;
            // A zoom off the step grid is snapped: raising 95 by 10 gives 105, whose grid value is
            // 100; lowering 95 by 10 gives 85, grid value 80, moved back one step to 90.
            int mod = ((int) base / step) * step;
            if ((int) base != mod) {
                if (zoomIn)
                    mod -= step;
                base = mod;
            }
        }

        settings.getViewSettings().setZoom(base);
        // a step leaves a fit mode: the zoom is the stepped percentage
        context.getViewSettings().setZoomMode(100);
        lastRequestedZoom = base;
        setZoom(settings.getViewSettings().getZoom(), true);
        // The first visible page and scroll position taken before the zoom are restored
        // afterwards.
        renderListener.restorePosition(firstPage, 0, 0, scroll);

        renderListener.relayout();
        return (int) OZ.round(settings.getViewSettings().getZoom());

    }

    public int resetZoom() {
        double zoom;

        ChangeTracker scroll = new ChangeTracker(0.0, 0.0);
        Page firstPage = renderListener.savePosition(0, 0, scroll);

        // The zoom is set to 100 percent and reported as a reset; the scroll position is kept.
        context.getViewSettings().setZoom(100.0);

        zoom = context.getViewSettings().getZoom();

        lastRequestedZoom = zoom;

        setZoom(zoom, true, 100, true);

        renderListener.restorePosition(firstPage, 0, 0, scroll);

        return (int) OZ.round(context.getViewSettings().getZoom());
    }

    public void setViewMode(int viewMode) {
        this.activeField = viewMode;
    }

    public int setZoomPercent(int percent) {
        ChangeTracker scroll = new ChangeTracker(0.0, 0.0);
        Page firstPage = renderListener.savePosition(0, 0, scroll);

        // The percentage is stored as given.
        context.getViewSettings().setZoom((double) percent);
        // a percentage leaves a fit mode
        context.getViewSettings().setZoomMode(100);

        double zoom;
        zoom = context.getViewSettings().getZoom();
        lastRequestedZoom = zoom;
        setZoom(zoom, true, 100, true);
        renderListener.restorePosition(firstPage, 0, 0, scroll);
        return (int) OZ.round(context.getViewSettings().getZoom());
    }

    public void setZoomFromName(String zoomFactor) {
        int zoom = 0;
        try {
            // Text that is not a number is reported and leaves the zoom unchanged.
            zoom = NumberFormatter.parse(zoomFactor);
        } catch (ReportException nfe) {
            ErrorReporter.report(1020070000, 1020070005, ErrorReporter.describe(nfe), context.getViewSettings());
            return;
        }
        ChangeTracker scroll = new ChangeTracker(0.0, 0.0);
        Page firstPage = renderListener.savePosition(0, 0, scroll);
        setZoom(zoom, true);
        renderListener.restorePosition(firstPage, 0, 0, scroll);
    }

    /**
     * Both short forms use view mode 100 (or the given one), no reset, no repaint and kept scroll
     * position.
     */
    public void setZoom(double zoom, boolean scaleToFit) {

        setZoom(zoom, scaleToFit, 100, false, false, true);

    }
    public void setZoom(double zoom, boolean scaleToFit, int viewMode) {

        setZoom(zoom, scaleToFit, viewMode, false, false, true);

    }

    public void setZoom(double zoom, boolean scaleToFit, int viewMode, boolean zoomReset) {
        setZoom(zoom, scaleToFit, viewMode, zoomReset, false, true);
    }

    public boolean isPageOpen(boolean getMainPage) {
        if (navigator != null) {
            // False when there is no navigator or no page; otherwise whether that page is loaded.
            if (navigator.getPage(getMainPage) == null)
                return false;

            return navigator.getPage(getMainPage).isLoaded();
        }
        else
            return false;
    }


    public void setPageLayout(PageMetrics ps) {
        dialog = ps;
    }

    public PageMetrics getPageLayout() {
        return dialog;
    }


    public void attachComponent(JComponent comp) {
        if (navigator != null) {
            navigator.attach(comp);
        }
    }


    public void resetDocInfo() {
        // The old agent is disposed and a new one made; the data managers are dropped, since they
        // point to the old agent, and are made again on demand.
        if (docInfo != null) {
            docInfo.dispose();
            docInfo = null;
        }
        docInfo = new DocInfo();
        dataManagers.clear();
    }


    public void clearHighlight() {
        // In multi or tab view the current view's highlight is cleared, otherwise this document's
        // view's.
        if ((viewer.getReport().getViewSettings().isMultiView() || viewer.getReport().getViewSettings().isTabView()) && viewer.getCurrentView() != null) {
            PageHolder v = viewer.getCurrentView();
            if (v != null && v.highlight != null)
                v.clearHighlight();
        }
        else {
            if (getViewListener().highlight != null)
                getViewListener().clearHighlight();
        }
    }

    public ObjectList getEntityCache() {
        return annotations;
    }


    /**
     * Largest scaled view size over the open, visible child sources, or of this document when the
     * source is not split. Starting at (1, 1) keeps each value at least 1; setZoom divides by it.
     */
    private Point2 computeMaxBounds() {
        DataSource root = getRenderInfo(true);
        Point2 p;
        if (!root.isSplit()) {
            p = computeShapeBounds(getActivePage());
            return p;
        }
        p = new Point2(1.0, 1.0);
        int size = root.getChildCount();
        DataSource child = null;
        for (int i = 0; i < size; i++) {
            child = root.getChild(i);
            if (child != null && child.isOpen() && !child.isHidden()) {
                PageHolder v = viewer.findPageHolder(i);
                if (v != null) {
                    Point2 pt = computeShapeBounds(v.getDocumentLoader().getActivePage());
                    p.x = OZ.max(p.x, pt.x);
                    p.y = OZ.max(p.y, pt.y);
                }
            }
        }
        return p;
    }

    private Point2 computeShapeBounds(LayoutDocument doc) {
        Point2 p = new Point2(1.0, 1.0);
        for (int k = 0; k < doc.pages.size(); k++) {
            Marker marker = (Marker) doc.pages.get(k);
            int limit = marker.getNodes().size();
            // Pages of shape type 2 count only their first view.
            if (marker.getShapeType() == 2) {
                limit = OZ.min(1, limit);
            }
            for (int i = 0; i < limit; i++) {
                Node sh = (Node) marker.getNodes().get(i);
                int itemCount = sh.getItemCount();
                for (int ai = 0; ai < itemCount; ai++) {
                    NodeItem item = sh.getItem(ai);
                    Point2 pt = item.getSize();
                    double scale = item.getScale();
                    p.x = OZ.max(p.x, pt.x * scale);
                    p.y = OZ.max(p.y, pt.y * scale);
                }
            }
        }
        return p;
    }

    /**
     * As computeMaxBounds, but measures each view's size inside its margins.
     */
    private Point2 computeMaxExtent() {
        DataSource root = getRenderInfo(true);
        Point2 p;
        if (!root.isSplit()) {
            p = computeShapeExtentInset(getActivePage());
            return p;
        }
        p = new Point2(1.0, 1.0);
        int size = root.getChildCount();
        DataSource child = null;
        for (int i = 0; i < size; i++) {
            child = root.getChild(i);
            if (child != null && child.isOpen() && !child.isHidden()) {
                PageHolder v = viewer.findPageHolder(i);
                if (v != null) {
                    Point2 pt = computeShapeExtentInset(v.getDocumentLoader().getActivePage());
                    p.x = OZ.max(p.x, pt.x);
                    p.y = OZ.max(p.y, pt.y);
                }
            }
        }
        return p;
    }

    private Point2 computeShapeExtentInset(LayoutDocument doc) {
        Point2 p = new Point2(1.0, 1.0);
        for (int k = 0; k < doc.pages.size(); k++) {
            Marker marker = (Marker) doc.pages.get(k);
            int limit = marker.getNodes().size();
            if (marker.getShapeType() == 2) {
                limit = OZ.min(1, limit);
            }
            for (int i = 0; i < limit; i++) {
                Node sh = (Node) marker.getNodes().get(i);
                int itemCount = sh.getItemCount();
                for (int ai = 0; ai < itemCount; ai++) {
                    NodeItem item = sh.getItem(ai);
                    Point2 pt = item.getSize();
                    Rect r2 = item.getMargins();

                    double scale = item.getScale();
                    p.x = OZ.max(p.x, (pt.x - r2.left - r2.right) * scale);
                    p.y = OZ.max(p.y, (pt.y - r2.top - r2.bottom) * scale);
                }
            }
        }
        return p;
    }

    /**
     * Smallest scaled margins over the open, visible child sources; when none is found the result
     * is all zeros.
     */
    private Rect computeCombinedBounds() {
        DataSource root = getRenderInfo(true);
        Rect r;
        if (!root.isSplit()) {
            r = computeBounds(getActivePage());
            return r;
        }
        r = new Rect(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE);
        boolean found = false;
        int size = root.getChildCount();
        DataSource child = null;
        for (int i = 0; i < size; i++) {
            child = root.getChild(i);
            if (child != null && child.isOpen() && !child.isHidden()) {
                PageHolder v = viewer.findPageHolder(i);
                if (v != null) {
                    Rect r2 = computeBounds(v.getDocumentLoader().getActivePage());
                    r.left = OZ.min(r.left, r2.left);
                    r.top = OZ.min(r.top, r2.top);
                    r.right = OZ.min(r.right, r2.right);
                    r.bottom = OZ.min(r.bottom, r2.bottom);
                    found = true;
                }
            }
        }
        if (!found) {
            return new Rect(0.0, 0.0, 0.0, 0.0);
        }
        return r;
    }


    /**
     * Applies a zoom percent, or in a fit zoom mode computes one from the view size, then lays
     * out, reports and redraws. An undisplayable view leaves everything unchanged.
     */
    public void setZoom(double zoom, boolean scaleToFit, int viewMode, boolean zoomReset, boolean repaint, boolean keepPosition) {

        PageHolder view;
        if ((viewer.getReport().getViewSettings().isMultiView() || viewer.getReport().getViewSettings().isTabView()) && viewer.getCurrentView() != null && viewer.getCurrentView().isDisplayable()) {
            view = viewer.getCurrentView();
        }
        else {
            view = getViewListener();
            if (!view.isDisplayable()) {
                return;
            }
        }

        Point2 zoomFactor = new Point2(view.getViewWidth(), view.getViewHeight());

        /* convert width to Points */
        double scale = dpi / 72.0 * pixelScale;
        zoomFactor.x /= scale;
        zoomFactor.y /= scale;
        if ((zoomFactor.x > 0 || zoomFactor.y > 0) && context.getViewSettings().getZoomMode() != 100) {
            // The layout is computed at 100 percent so the fit can use the unzoomed size; paddings
            // and gaps are taken off the view size first.
            context.getViewSettings().setZoom(100.0);
            Bounds b = computePageLayout(true);
            zoomFactor.x -= (b.left * getHorizontalPadding()) / scale;
            zoomFactor.x -= (b.right * getZoomX()) / scale;

            Point2 z = new Point2(drawState);
            int code = navigator.getViewMode();

            switch (context.getViewSettings().getZoomMode()) {
                // Mode 101 fits the whole page: a view of 800 × 600 points and a page of 612 × 792
                // give 130.7 across and 75.8 down, and the smaller, 75.8, is used.
                case 101:
                    if ((code & 0x10) != 0) {
                        z = navigator.isMarginVisible() ? computeMaxBounds() : computeMaxExtent();
                        if (code == 18)
                            z.x = drawState.x;
                    }
                    else {
                        zoomFactor.y -= (b.top * getVerticalPadding()) / scale;
                        zoomFactor.y -= (b.bottom * getZoomY()) / scale;
                    }
                    double zh = (zoomFactor.x * 100) / z.x;
                    double zw = (zoomFactor.y * 100) / z.y;
                    if (zh > 0 && zw > 0) {
                        zoom = zh > zw ? zw : zh;
                    }
                    else if ((zh > 0) || (zw > 0)) {
                        zoom = (zh > zw ? zh : zw);
                    }
                    break;
                case 102:
                    if ((code & 0x10) != 0) {
                        z = navigator.isMarginVisible() ? computeMaxBounds() : computeMaxExtent();
                        if (code == 18)
                            z.x = drawState.x;
                    }
                    else {
                        zoomFactor.y -= (b.top * getVerticalPadding()) / scale;
                        zoomFactor.y -= (b.bottom * getZoomY()) / scale;
                    }
                    // Modes 102 and 103 fit the width; the vertical scroll bar's width is taken
                    // off or given back depending on whether the zoomed height will need it.
                    if (zoomFactor.y < (zoomFactor.x / z.x) * z.y) {
                        if (!view.isVerticalScrollBarVisible())
                            zoomFactor.x -= view.getScrollBarWidth() / scale;
                    }
                    else if (view.isVerticalScrollBarVisible())
                        zoomFactor.x += view.getScrollBarWidth() / scale;
                    zoom = (zoomFactor.x * 100) / z.x;
                    break;
                case 103:
                    if ((code & 0x10) != 0) {
                        z = computeMaxExtent();
                    }
                    if (zoomFactor.y < (zoomFactor.x / z.x) * z.y) {
                        if (!view.isVerticalScrollBarVisible())
                            zoomFactor.x -= view.getScrollBarWidth() / scale;
                    }
                    else if (view.isVerticalScrollBarVisible())
                        zoomFactor.x += view.getScrollBarWidth() / scale;
                    zoom = (zoomFactor.x * 100) / z.x;
                    break;
                case 104:
                    // Mode 104 shows pages at their physical size: at 96 dpi 9600 / 96 gives 100
                    // percent.
                    zoom = 9600.0 / dpi / pixelScale;
                    break;
                default:
                    break;
            }
        }
        context.getViewSettings().setZoom(zoom);
        double newZoom = context.getViewSettings().getZoom();
        viewer.updatePageScale(this);

        // Report zoom change
        if (scaleToFit && viewer.isCommentingEnabled()) {

            // With scaleToFit and commenting on, a "Zoom" user action reports the change kind, the
            // rounded zoom, view mode, page display and report name.
            ChangeSet changes = new ChangeSet();
            if (zoomReset)
                changes.put("zoom", "reset");
            else {
                if (newZoom == lastScale)
                    changes.put("zoom", "");
                else if (newZoom > lastScale)
                    changes.put("zoom", "zoomin");
                else if (newZoom < lastScale)
                    changes.put("zoom", "zoomout");
            }
            changes.put("zoomvalue", (int) OZ.round(newZoom));
            changes.put("viewmode", ViewModes.viewModeNames.get(viewMode));
            int pageMode = context.getViewSettings().getPageDisplay();
            changes.put("pagedisplay", ViewModes.pageDisplayNames.get(pageMode));
            changes.put("reportname", peekPendingJob().getItem(0).getReportName());
            viewer.postUserAction("Zoom", changes.build());
        }

        lastScale = newZoom;
        refreshIfReady();
        getViewListener().updateLayout(keepPosition);
        getViewListener().relayout();
        getViewListener().redraw();
        viewer.postMessage(2133, 0, 0);
    }

	// Zoom and padding getters, layout and shape-effect helpers, the required-field collection,
	// and the save and load of the document's init data and view state.
	private Rect computeBounds(LayoutDocument layoutdocument) {
		// Starts at Double.MAX_VALUE so the first margin seen becomes the minimum; a page with no
		// views gives all zeros.
		Rect rect = new Rect(1.7976931348623157E+308D, 1.7976931348623157E+308D, 1.7976931348623157E+308D, 1.7976931348623157E+308D);
		for (int i = 0; i < layoutdocument.pages.size(); i++) {
			Marker mark = (Marker) layoutdocument.pages.elementAt(i);
			int j = mark.getNodes().count();
			if (mark.getShapeType() == 2)
				j = OZ.min(1, j);
			if (j == 0)
				return new Rect(0.0D, 0.0D, 0.0D, 0.0D);
			for (int k = 0; k < j; k++) {
				Node node = (Node) mark.getNodes().elementAt(k);
				int l = node.getItemCount();
				for (int i1 = 0; i1 < l; i1++) {
					NodeItem layoutitem = node.getItem(i1);
					Rect rect1 = layoutitem.getMargins();
					double d1 = layoutitem.getScale();
					rect.left = OZ.min(rect.left, rect1.left * d1);
					rect.top = OZ.min(rect.top, rect1.top * d1);
					rect.right = OZ.min(rect.right, rect1.right * d1);
					rect.bottom = OZ.min(rect.bottom, rect1.bottom * d1);
				}
			}
		}
		return rect;
	}

	public double getZoomX() {
		return defaultColumns;
	}

	public double getZoomY() {
		return defaultRows;
	}

	/**
	 * Ten pixels of padding, or none when the navigator hides padding or the options switch it
	 * off.
	 */
	public double getHorizontalPadding() {
		if (!navigator.isPaddingVisible())
			return 0.0D;
		if (!context.getOptions().isPaddingEnabled())
			return 0.0D;
		return 10D;
	}

	public double getVerticalPadding() {
		if (!navigator.isPaddingVisible())
			return 0.0D;
		if (!context.getOptions().isPaddingEnabled())
			return 0.0D;
		return 10D;
	}

	/**
	 * defaultColumns doubles as the enabled flag: zero means disabled. Enabling while already enabled keeps
	 * the current zoom; enabling after disabling resets both axes to 10.
	 */
	public void setZoomEnabled(boolean flag) {
		if (flag && defaultColumns != 0)
			return;
		if (!flag && defaultColumns == 0)
			return;
		if (flag) {
			defaultColumns = 10;
			defaultRows = 10;
		} else {
			defaultColumns = 0;
			defaultRows = 0;
		}
	}

	/**
	 * View width and height of -1 leave the document's own. A dpi of 0 takes the screen
	 * resolution, or 96 if that fails. An auto-fit mode above 0 turns auto fit on, below 0 off,
	 * and 0 leaves it.
	 */
	public void applyLayoutSettings(LayoutDocument layoutdocument, boolean flag) {
		DocSettings docsettings = peekPendingJob();
		if (docsettings.getOptions().getViewWidth() != -1)
			layoutdocument.setViewWidth(docsettings.getOptions().getViewWidth());
		if (docsettings.getOptions().getViewHeight() != -1)
			layoutdocument.setViewHeight(docsettings.getOptions().getViewHeight());
		int i = layoutdocument.getDpi();
		if (i == 0) {
			try {
				i = Toolkit.getDefaultToolkit().getScreenResolution();
			} catch (Exception exception) {
				OZ.SEND_INFO("Unable to get the System DPI. Default 96dpi is used.");
				i = 96;
			}
		}
		setResolution(i);
		layoutdocument.setInteractive(flag);
		if (docsettings.getOptions().getAutoFitMode() > 0)
			layoutdocument.setAutoFit(true);
		else if (docsettings.getOptions().getAutoFitMode() < 0)
			layoutdocument.setAutoFit(false);
		if (docsettings.getOptions().getAutoFitSize() != -1)
			layoutdocument.setAutoFitSize(docsettings.getOptions().getAutoFitSize());
		layoutdocument.highlightColor = docsettings.getOptions().getHighlightColor();
		layoutdocument.highlightBorder = docsettings.getOptions().getHighlightBorder();
		layoutdocument.requiredColor = docsettings.getOptions().getRequiredColor();
		layoutdocument.requiredBorder = docsettings.getOptions().getRequiredBorder();
		layoutdocument.focusColor = docsettings.getOptions().getFocusColor();
		layoutdocument.focusBorder = docsettings.getOptions().getFocusBorder();
		layoutdocument.tooltipMode = docsettings.getOptions().getTooltipMode();
		layoutdocument.inputMode = docsettings.getOptions().getInputMode();
		layoutdocument.clientMode = docsettings.getClientOptions().getClientMode();
	}

	/**
	 * Buttons with an action take their attributes; the input shape types listed read their values
	 * from attributeindex. Each component then reads as well, and one failing does not stop the
	 * rest.
	 */
	public void applyShapeEffects(Marker mark, AttributeIndex attributeindex, int i) {
		if (mark == null)
			return;
		ObjectList objectlist = mark.getShapes();
		for (int j = 0; j < objectlist.count(); j++) {
			Shape shape = (Shape) objectlist.elementAt(j);
			switch (shape.getShapeType()) {
			case 44:
				if (!OZ.isEmpty(((ButtonElement) shape).getAction()))
					((ButtonElement) shape).applyButtonAttributes(attributeindex, i);
				break;
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 57:
			case 58:
			case 59:
			case 60:
			case 82:
			case 87:
			case 88:
			case 89:
				((BaseShape) shape).readFrom(attributeindex, i);
				break;
			default:
				break;
			}
		}

		objectlist = mark.getComponents();
		for (int k = 0; k < objectlist.count(); k++) {
			PageComponent pagecomponent = (PageComponent) objectlist.elementAt(k);
			try {
				pagecomponent.readFrom(attributeindex, i);
			} catch (Exception exception) {
				// a failing component does not stop the others
			}
		}

	}

	public void loadAttributes(LayoutDocument layoutdocument, CJOZAttributeList cjozattributelist) {
		loadAttributes(layoutdocument, cjozattributelist, null);
	}

	public void loadAttributes(LayoutDocument layoutdocument, CJOZAttributeList cjozattributelist, Page page) {
		// A null document is ignored.
		if (layoutdocument == null)
			return;
		layoutdocument.applyAttributes(cjozattributelist, page);
	}

	/**
	 * Outside e-form mode every page can submit. Otherwise the first shape of type 51 with
	 * property 2229772 (on page, when given) decides through isSubmittable; with no such shape
	 * submitting is allowed.
	 */
	public boolean canSubmit(Page page) {
		if (!Environment.s_beForm)
			return true;
		LayoutDocument layoutdocument = null;
		if (page == null)
			layoutdocument = document;
		else
			layoutdocument = page.container.layout;
		if (layoutdocument == null)
			return false;
		FormField formfield = null;
		for (int i = 0; i < layoutdocument.pages.size() && formfield == null; i++) {
			Marker mark = (Marker) layoutdocument.pages.elementAt(i);
			ObjectList objectlist = mark.getShapes();
			int j = 0;
			while (j < objectlist.count() && formfield == null) {
				Shape shape = (Shape) objectlist.elementAt(j);
				if (shape.getShapeType() == 51 && (page == null || ((FormField) shape).page == page) && shape.properties.contains(2229772))
					formfield = (FormField) shape;
				j++;
			}
		}

		if (formfield != null && !formfield.isSubmittable())
			return false;
		return true;
	}

	/**
	 * Finds the first shape of type 51 with property 2229771 (on page, when given) and asks
	 * whether the page data holds a value for it; false when there is none or no document.
	 */
	public boolean hasFieldValue(Page page) {
		LayoutDocument layoutdocument = null;
		if (page == null)
			layoutdocument = document;
		else
			layoutdocument = page.container.layout;
		if (layoutdocument == null)
			return false;
		FormField formfield = null;
		for (int i = 0; i < layoutdocument.pages.size() && formfield == null; i++) {
			Marker mark = (Marker) layoutdocument.pages.elementAt(i);
			ObjectList objectlist = mark.getShapes();
			int j = 0;
			while (j < objectlist.count() && formfield == null) {
				Shape shape = (Shape) objectlist.elementAt(j);
				if (shape.getShapeType() == 51 && (page == null || ((FormField) shape).page == page) && shape.properties.contains(2229771))
					formfield = (FormField) shape;
				j++;
			}
		}

		if (formfield != null)
			return formfield.hasValue(formfield.marker.data);
		return false;
	}

	public boolean isModified() {
		return autoFit;
	}

	public void setHidden(boolean flag) {
		autoFit = flag;
	}

	public long getSaveTime() {
		return timestamp;
	}

	public void setSaveTime(long l) {
		timestamp = l;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String s) {
		author = s;
	}

	public String getComment() {
		return author2;
	}

	public void setComment(String s) {
		author2 = s;
	}

	/**
	 * Loads the first entry's log as the report bytes and hidden flag, then for each entry i its
	 * description, form pairs, page object, chunk records and changed parameters. The page and
	 * snapshot caches start over.
	 */
	public void loadPageData(ObjectList objectlist, boolean flag, boolean partial) throws IOException {
		EntryHistory pagedata = (EntryHistory) objectlist.get(0);
		if (!flag)
			setHidden(pagedata.isHidden());
		buffer = pagedata.getLog();
		this.previewReady = partial;
		this.labelCache = null;
		pageCache = null;
		for (int i = 0; i < objectlist.size(); i++) {
			EntryHistory pagedata1 = (EntryHistory) objectlist.get(i);
			setStringValue(i, pagedata1.getDescription());
			if (pagedata1.getForm() != null) {
				// properties are "name=value" pairs separated by "$OZ$"
				String[] parts = StringSplitter.split("$OZ$", OZ.toText(pagedata1.getForm()));
				for (int j = 0; j < parts.length; j++) {
					String s = parts[j];
					if (!OZ.isBlank(s)) {
						int indexOf = s.indexOf("=");
						if (indexOf > 0)
							getRecord(i).put(OZ.substring(s, 0, indexOf), OZ.substringFrom(s, indexOf + 1));
					}
				}
			}
			if (pagedata1.getXmlMeta() != null) {
				if (pageCache == null)
					pageCache = new ObjectList(AttributeIndex.class);
				AttributeIndex attributeindex = getPageObject(i);
				ObjectList objectlist1 = getPageObjectList(i);
				objectlist1.clear();
				// The page's flag records whether its data came in increments.
				while (pageFlags.size() <= i)
					pageFlags.add(false);
				pageFlags.set(i, pagedata1.incremental);
				CJDataInputStream stream = new CJDataInputStream(new ByteArrayInputStream(pagedata1.getXmlMeta(), 0, pagedata1.getXmlMetaSize()));
				int l = pagedata1.chunks.size();
				// With chunks, the first chunk is read with the metadata and each later one as an
				// increment when the page is incremental; otherwise later chunks are only
				// recorded, and the first is read with the metadata when there is more than one.
				if (l > 0) {
					DataChunk chunk = (DataChunk) pagedata1.chunks.get(0);
					DataChunkEntry entry = new DataChunkEntry(chunk);
					objectlist1.add(entry);
					if (pagedata1.incremental) {
						attributeindex.readIncremental(stream, new CJDataInputStream(new ByteArrayInputStream(chunk.getData(), 0, chunk.getLength())), chunk, entry);
						for (int j = 1; j < l; j++) {
							DataChunk chunk1 = (DataChunk) pagedata1.chunks.get(j);
							CJDataInputStream stream1 = new CJDataInputStream(new ByteArrayInputStream(chunk1.getData(), 0,
									chunk1.getLength()));
							DataChunkEntry entry1 = new DataChunkEntry(chunk1);
							objectlist1.add(entry1);
							attributeindex.readChunk(stream1, entry1, j);
						}
					} else {
						for (int j = 1; j < l; j++) {
							DataChunk chunk1 = (DataChunk) pagedata1.chunks.get(j);
							objectlist1.add(new DataChunkEntry(chunk1));
						}
						if (l > 1) {
							DataChunk chunk1 = (DataChunk) pagedata1.chunks.get(0);
							attributeindex.readWithChunk(stream, new CJDataInputStream(new ByteArrayInputStream(chunk1.getData(), 0, chunk1.getLength())));
						} else {
							attributeindex.read(stream, true);
						}
					}
					// A page read with chunks is also stored as its snapshot.
					if (this.labelCache == null)
						this.labelCache = new ObjectList(AttributeIndex.class);
					while (this.labelCache.size() <= i)
						this.labelCache.add(null);
					this.labelCache.set(i, attributeindex);
				} else {
					attributeindex.read(stream, false);
				}
			}
			// Changed parameters are stored as the page's bytes, which also drops any parsed form
			// attributes of that page.
			if (pagedata1.getChangeParamUnicode() != null)
				setPageData(i, pagedata1.getChangeParamUnicode());
		}
	}

	public void saveInitData() {
		CJDataOutputStream stream = null;
		try {
			String s = ApiContext.current().workPath + "/docs/" + getRotation();
			// doc_init.data starts with version 1015, the editable, printable, e-form and braille
			// flags, in the order loadFromInitData reads them; a failure is thrown as an
			// IoRuntimeException.
			stream = new CJDataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new PathOutputStream(s + "/doc_init.data"))));
			int i = 1015;
			stream.writeInt(i);
			stream.writeBoolean(context.getOptions().isEditable());
			stream.writeBoolean(context.getOptions().isPrintable());
			stream.writeBoolean(Environment.s_beForm);
			stream.writeBoolean(Environment.s_bBraille);
			writeInitData(stream, i);
		} catch (Throwable throwable) {
			throw new IoRuntimeException(throwable);
		} finally {
			try {
				if (stream != null)
					stream.close();
			} catch (Throwable throwable) {
			}
		}
	}

	public void writeInitData(CJDataOutputStream stream, int i) throws IOException {
		// The selected index and hidden flag come first, where readInitData reads them.
		stream.writeInt(pendingIndex);
		stream.writeBoolean(autoFit);
		stream.writeUTF2(getTitle2());
		stream.writeUTF2(getProducer());
		stream.writeUTF2(getSubject());
		stream.writeUTF2(getKeywords());
		// The next six values are read back by readInitData, in this exact order, into pageLabel,
		// appName, creator, keywords, loadStage and loaded, so the order here and there must stay
		// in step.
		stream.writeInt(getPageCount());
		stream.writeBoolean(isPrintAllowed());
		// Parameters of settings item 0 are stored as a length and their serialized bytes.
		byte[] bs = ParamSerializer.serialize(peekPendingJob().getItem(0).getParameters());
		stream.writeInt(bs.length);
		stream.write(bs);
		stream.writeInt(m_formVersion);
		docInfo.getAttributeList().write(stream);
		docInfo.getPrimaryInfo().write(stream);
		docInfo.getSecondaryInfo().write(stream);
		// With a storage, its block and the docInfo storage name and path follow; without one a
		// single 0 is written, which readInitData takes as no storage.
		if (reportStorage != null) {
			reportStorage.write(stream, i);
			stream.writeUTF2(docInfo.getStorageName());
			stream.writeUTF2(docInfo.storagePath);
		} else {
			// no storage: a zero id
			stream.writeInt(0);
		}
		stream.writeUTF2(docInfo.extraData);
		stream.writeUTF2(context.getClientOptions().getLanguage());
		// The document is written last and read last.
		document.write(stream, i);
	}

	/**
	 * Reads the fields writeInitData wrote, in the same order, and builds a new docInfo and a new
	 * layout document from them.
	 */
	private void readInitData(ReportViewer reportviewer, CJDataInputStream stream, int i) throws IOException {
		pendingIndex = stream.readInt();
		autoFit = stream.readBoolean();
		pageLabel = stream.readUTF2();
		appName = stream.readUTF2();
		creator = stream.readUTF2();
		keywords = stream.readUTF2();
		loadStage = stream.readInt();
		loaded = stream.readBoolean();
		int readInt = stream.readInt();
		// A positive length reads the parameter bytes; blank text leaves the parameters as they
		// are.
		if (readInt > 0) {
			byte[] bs = new byte[readInt];
			stream.read(bs);
			String s = OZ.toText(bs);
			if (!OZ.isBlank(s))
				ParamSerializer.restore(reportviewer, peekPendingJob().getItem(0).getParameters(), s);
		}
		m_formVersion = stream.readInt();
		CJOZAttributeList list = new CJOZAttributeList();
		list.read(stream);
		// A new docInfo takes the saved attribute list; its server name, port and URL come from
		// the entries pushRepositoryAttributes wrote.
		docInfo = new DocInfo();
		docInfo.setAttributeList(list);
		docInfo.serverHost = OZ.isEmpty(list.get("repository_agent.name")) ? "" : list.get("repository_agent.name");
		docInfo.serverPort = OZ.parseInt(list.get("repository_agent.port"));
		docInfo.serverUrl = DataServerClient.toUrl(docInfo.serverHost, docInfo.serverPort, list.get("repository_agent.servlet"));
		docInfo.getPrimaryInfo().read(stream);
		docInfo.getSecondaryInfo().read(stream);
		// A zero id means no storage block follows. Otherwise the reader expects path, flag, name
		// and flag, then the storage name and path, which is what reportStorage.write and the two strings
		// after it in writeInitData must produce.
		int storageId = stream.readInt();
		if (storageId != 0) {
			String path = stream.readUTF2();
			boolean readBoolean = stream.readBoolean();
			String name = stream.readUTF2();
			boolean readBoolean1 = stream.readBoolean();
			// reuse the report's storage with the same id, if there is one
			for (int j = 0; j < reportviewer.getReportCount(); j++) {
				ReportStorage storage = reportviewer.getReportAt(j).getOutline();
				if (storage != null && storage.id == storageId) {
					reportStorage = storage;
					break;
				}
			}
			if (reportStorage == null) {
				reportStorage = new ReportStorage(name);
				reportStorage.id = storageId;
				reportStorage.setPath(path, readBoolean);
				reportStorage.setShared(readBoolean1);
			}
			String storageName = stream.readUTF2();
			String storagePath = stream.readUTF2();
			docInfo.setStorageName(storageName);
			docInfo.setStoragePath(storagePath, reportStorage);
		}
		// The extra data exists from version 1007 and the language from 1015.
		if (i >= 1007)
			docInfo.extraData = stream.readUTF2();
		if (i >= 1015)
			context.getClientOptions().setLanguage(stream.readUTF2());
		// A new layout document is made with the viewer's page size and the layout mode before it
		// reads its part of the stream.
		document = new LayoutDocument(this, getRotation(), reportviewer.pageSetup.getWidth(), reportviewer.pageSetup.getHeight(), peekPendingJob().getLayoutSettings().getMode());
		document.read(stream, i);
	}

	public static DocumentLoader loadFromInitData(ReportViewer reportviewer, PageHolder pageholder, DocSettings docsettings, String s, int i) {
		CJDataInputStream stream = null;
		try {
			stream = new CJDataInputStream(new BufferedInputStream(new GZIPInputStream(new PathInputStream(s
					+ "/doc_init.data"))));
			// The e-form flag exists from version 1003 and the braille flag from 1012; each can
			// only switch its global flag on, never off.
			int readInt = stream.readInt();
			ApiContext.current().editable = stream.readBoolean();
			ApiContext.current().printable = stream.readBoolean();
			if (readInt >= 1003) {
				if (stream.readBoolean())
					Environment.s_beForm = true;
				if (readInt >= 1012 && stream.readBoolean())
					Environment.s_bBraille = true;
			}
			// The loader takes its folder (rotation) and settings before reading, since
			// readInitData reads settings items.
			DocumentLoader loader = new DocumentLoader(pageholder);
			loader.setRotation(i);
			loader.setPendingJob(docsettings);
			loader.readInitData(reportviewer, stream, readInt);
			return loader;
		} catch (Error error) {
			throw error;
		} catch (Throwable throwable) {
			// A failure other than an Error is thrown as a ViewerException.
			throw new ViewerException(throwable);
		} finally {
			try {
				if (stream != null)
					stream.close();
			} catch (Throwable throwable) {
			}
		}
	}

	/**
	 * Writes the repository infos, the script failure flag and the script error text, which
	 * readViewState reads back from version 1003 on.
	 */
	private void writeViewState(CJDataOutputStream stream, int i) throws IOException {
		docInfo.getPrimaryInfo().write(stream);
		docInfo.getSecondaryInfo().write(stream);
		stream.writeBoolean(getScriptFailed());
		stream.writeUTF2(footer);
	}

	private void readViewState(CJDataInputStream stream, int i) throws IOException {
		// Streams before version 1001 hold no view state.
		if (i < 1001)
			return;
		docInfo.getPrimaryInfo().read(stream);
		docInfo.getSecondaryInfo().read(stream);
		if (i >= 1003) {
			setScriptFailed(stream.readBoolean());
			setScriptError(stream.readUTF2());
		}
	}

	/**
	 * Collects required and invalid input fields of this document's pages (or only page's shapes)
	 * into hashtable by name and their names, in order, into objectlist. j holds check bits:
	 * 0x20000 visible shapes only, 0x10000 printable shapes only when 0x20000 is clear, 1 required
	 * check, and the other bits below 0x10000 go to the shape's validate.
	 */
	public void collectRequiredFields(LayoutDocument layoutdocument, Accessor hashtable, ObjectList objectlist, int i, int j, Page page) {
		if (layoutdocument == null)
			return;
		for (int k = 0; k < document.pages.size(); k++) {
			ObjectList objectlist1 = ((Marker) document.pages.elementAt(k)).getInputShapes();
			for (int l = 0; l < objectlist1.count(); l++) {
				Shape shape = (Shape) objectlist1.elementAt(l);
				if (page == null || page == shape.page) {
					switch (shape.getShapeType()) {
					case 52: {
						BaseShape baseshape = (BaseShape) shape;
						// Radio buttons are checked by their component, only for buttons outside a
						// parent and on unlocked pages; a component already in hashtable is not
						// added again.
						if (OZ.isBlank(baseshape.getParentName()) && !baseshape.page.isLocked()
								&& ((j & 0x20000) == 0 || baseshape.isVisible(i))
								&& ((j & 0x20000) != 0 || (j & 0x10000) == 0 || baseshape.isPrintable(i))) {
							PageComponent component = ((ChildComponent) baseshape).getPageComponent();
							if (component != null && component.isRequired(i)) {
								if (!hashtable.containsKey(component.getName())) {
									FieldValue existing = (FieldValue) hashtable.get(component.getName());
									if ((component.getFlags() & 1) == 1) {
										if (!hashtable.containsKey(component.getName()))
											objectlist.add(component.getName());
										FieldValue fieldvalue = new FieldValue();
										fieldvalue.type = "Required";
										fieldvalue.pageIndex = baseshape.page.getPageIndex();
										fieldvalue.label = component.getLabel();
										fieldvalue.name = component.getName();
										hashtable.put(component.getName(), fieldvalue);
									}
								}
							}
						}
						break;
					}
					case 53:
					case 54:
					case 55:
					case 57:
					case 58:
					case 59:
					case 60:
					case 82:
					case 87:
					case 89: {
						BaseShape baseshape = (BaseShape) shape;
						if (!baseshape.page.isLocked() && ((j & 0x20000) == 0 || baseshape.isVisible(i))
								&& ((j & 0x20000) != 0 || (j & 0x10000) == 0 || baseshape.isPrintable(i))) {
							// With the required bit, an empty required shape is recorded as
							// "Required" and the other checks are skipped for it.
							if ((j & 1) != 0 && baseshape.isEmpty(i)) {
								String s1 = Marker.inputKey(baseshape);
								if (baseshape.isRequired(i)) {
									if (!hashtable.containsKey(s1))
										objectlist.add(s1);
									FieldValue fieldvalue = new FieldValue();
									fieldvalue.type = "Required";
									fieldvalue.pageIndex = baseshape.page.getPageIndex();
									fieldvalue.label = baseshape.getLabel();
									fieldvalue.name = Marker.inputKey(baseshape);
									hashtable.put(s1, fieldvalue);
									break;
								}
							}
							// the other check bits are validated by the shape itself
							if ((j & 0xfffe) != 0) {
								// Any nonzero validation code is recorded under its error name; a
								// name already recorded is not listed again but its entry is
								// replaced.
								int errorCode = baseshape.validate(j);
								if (errorCode != 0) {
									String s = Marker.inputKey(baseshape);
									if (!hashtable.containsKey(s))
										objectlist.add(s);
									FieldValue fieldvalue = new FieldValue();
									fieldvalue.type = FieldValue.getErrorName(errorCode);
									fieldvalue.pageIndex = baseshape.page.getPageIndex();
									fieldvalue.label = baseshape.getLabel();
									fieldvalue.name = Marker.inputKey(baseshape);
									hashtable.put(s, fieldvalue);
								}
							}
						}
						break;
					}
					default:
						break;
					}
				}
			}
		}
	}

	public Selection getSelection() {
		return drawContext;
	}

	public String getTitle2() {
		// Filled from the settings' title while empty.
		if (OZ.isEmpty(pageLabel)) {
			DocSettings docsettings = peekPendingJob();
			pageLabel = docsettings.getTitle();
		}
		return pageLabel;
	}

	public String getProducer() {
		// Replaced from the options only while it still equals its initial value.
		if (appName.equals("Oz")) {
			DocSettings docsettings = peekPendingJob();
			appName = docsettings.getOptions().getApplicationName();
		}
		return appName;
	}

	public String getSubject() {
		if (OZ.isEmpty(creator)) {
			DocSettings docsettings = peekPendingJob();
			creator = docsettings.getOptions().getSubject();
		}
		return creator;
	}

	public String getKeywords() {
		if (OZ.isEmpty(keywords)) {
			DocSettings docsettings = peekPendingJob();
			keywords = docsettings.getOptions().getKeywords();
		}
		return keywords;
	}

	public int getPageCount() {
		// -1 marks a page count not yet known; the options' count (the layout's, a saved
		// document's) comes first once there is one.
		DocSettings docsettings = peekPendingJob();
		// A known count is replaced whenever the options give a positive count: loadStage -1 with
		// an option count of 0 becomes 0.
		if (loadStage == -1 || docsettings != null && docsettings.getOptions().getPageCount() > 0) {
			loadStage = docsettings.getOptions().getPageCount();
		}
		return loadStage;
	}

	public boolean isPrintAllowed() {
		if (!loaded) {
			DocSettings docsettings = peekPendingJob();
			loaded = docsettings.getOptions().isPrintAllowed();
		}
		return loaded;
	}

    /**
     * Add memo shapes into the field/value list
     * @param parentList - the list of name value pairs where the memos are added
     * @param shapeParent - if set, only the memos of this page are added and the search stops there;
     * if null, the memos of all active pages are added
     */
    public void addMemoAttributes(CJOZAttributeList parentList, Page shapeParent)
    {
        // Adds one "memo<n>" entry per memo shape, numbered on from the list's length: a list with
        // 3 entries gets memo4, memo5 and so on. Without shapeParent every active page is
        // searched; with it, only that page, and the method returns after it.
        DataSource source = getRenderInfo(true);
        
        if (GlobalSettings.getInstance().getOptions().isPageOnlyMode() || GlobalSettings.getInstance().getOptions().isSinglePageView())
        {
            // In page-only or single-page view only the selected page's source is searched.
            source = source.forPage(getSelectedIndex());
        }
            
        int rows = source.getRowCount();
        int page = parentList.getLength() + 1;
            
        for (int y = 0; y < rows; y++)
        {
            for (int x = 0, columns = source.getColumnCount(y); x < columns; x++)
            {
                Page parent = source.getPage(y, x);

            	boolean targetFound = shapeParent == parent;
            	
                // either the requested page, or every active page when none is requested
                if (parent.isActive() && shapeParent == null || targetFound)
                {
                    for (int temp = 0; temp < parent.getShapeCount(); temp++)
                    {
                    	Shape shape = parent.getShape(temp);

                        // memo
                        if (shape.getShapeType() == 80)
                        {
                            MemoShape memo = (MemoShape)shape;

                            String pageKey = String.format("memo%d", page++);
                            String memoText = memo.getText();

                            parentList.put(pageKey, memoText);
                        }
                    }

                    if (targetFound)
                    {
                    	return;
                    }
                }
            }
        }
    }

    /**
     * Load a display list from an array of bytes.
     * @param bytes the report as a byte array. 
     * @param start zero clears the highlight, any other value refreshes the navigator
     */
    public void loadPageBytes(byte[] bytes, int start) 
    {
        // The navigator starts afresh before loading bytes; the event registry is made again when
        // a renderer exists.
        navigator.reset(true);
                
        if (getRenderer() != null)
        {
            PageEventRegistry registry = new PageEventRegistry(viewer);
            getRenderInfo(true).register(registry);
        }
        
        this.buffer = bytes;

        this.previewReady = true;

        // bytes must not be null, since its length is passed on.
        navigator.loadPages(buffer, buffer.length, previewReady);
        
        if (start == 0)
        {
            clearHighlight();
        }
        else
        {
            navigator.refresh();
        }

        PageHolder parent = null;

        // The design view is refreshed when designing, otherwise this document's view.
        if (viewer.isDesigning())
        {
            parent = viewer.getDesignView();
        }
        else
        {
            parent = getViewListener();
        }            

        if (parent != null)
        {
            // Revalidate the view
            parent.revalidate();

            viewer.getActivePage().refreshIfReady();

            // Repaint the view
            parent.repaint();
        }
    }

    /** 
     * @param error the status code to associate with this document
     */
    public void setErrorCode(int error)
    {
        this.errorCode = error;
    }

    public int getErrorCode()
    {
        return this.errorCode;
    }
    
    /**
     * Look up a value in the marker's JSON data, first as a dotted path, then as a plain key.
     */
    public JsonValue findJsonValue(Marker marker, String fieldName)
    {
    	if (marker.jsonData == null)
        {
            return null;
        }

        JsonValue jsonValue = null;
        
        // nested key should be separated by a .
        String[] keys = StringSplitter.split(".", fieldName);
                        
        if (keys.length < 1)
        {
            return null;
        }
        else
        {                    	
            jsonValue = marker.jsonData.find(keys, 0);
        }
        
        // not a nested value, try regular
        if (jsonValue == null)
        {
        	if (marker.jsonData.has(fieldName))
        	{
            	jsonValue = marker.jsonData.get(fieldName);
        	}
        }
        
        return jsonValue;
    }
    
    /**
     * Read the form attributes of the marker's page if needed and return the value stored under the key
     * @param key a field key
     * @return a field value
     */
    public String getFormValue(Marker marker, String key)
    {
    	// Outside e-form mode no form values exist and null is returned.
    	if (Environment.s_beForm == false)
    	{
    		return null;
    	}

    	// loads the attributes of the page if they are not there yet
	    try 
	    {
			// A read failure is ignored; the lookup below then finds nothing and gives null.
			loadFormAttributes(marker);
		} 
	    catch (IOException e)
	    {
		}

	    if (attributeLists == null)
	    {
	        return null;	
	    }
	    
	    if (attributeLists.size() <= marker.index)
	    {
	        return null;
	    }
	    else
	    {
	        CJOZAttributeList attributes = (CJOZAttributeList) attributeLists.get(marker.index);
	        
	        if (attributes == null)
	        {
	            return null;
	        }
	        
	        DateHolder value = new DateHolder("");
	        
	        // Returns the value stored under key, or null when the page has no parsed attributes
	        // or no such key.
	        if (attributes.find(key, value) > -1)
	        {
	            return (String)value.value;
	        }
	        else
	        {
	            return null;
	        }
	    }
    }

    /**
     * Get all the form attributes of the marker's page from its stored data, once
     */
    public void loadFormAttributes(Marker marker) throws IOException
    {
        // Parses the page's stored bytes once into a name/value list. The bytes are dropped after
        // parsing, so later calls return at once until setPageData stores new ones.
        byte[] bytes = getPageData(marker.index);
        
        if (bytes == null)
        {
            return;
        }
        
        // If the list exists then the attributes are here
        if (attributeLists != null && attributeLists.size() > marker.index && attributeLists.get(marker.index) != null)
        {
            return;
        }
        
        CJDataInputStream instream = new CJDataInputStream(new ByteArrayInputStream(bytes, 0, bytes.length));

        // setPageData(null) also resets the list entry, so the new list is set after it.
        setPageData(marker.index, null);
        
        if (attributeLists == null)
        {
            attributeLists = new ObjectList(CJOZAttributeList.class);
        }
        
        while (attributeLists.size() <= marker.index)
        {
            attributeLists.add(null);
        }
        
        CJOZAttributeList list = new CJOZAttributeList();
        
        attributeLists.set(marker.index, list);
        
        final int version = instream.readInt();
        
        AttributeIndex shapeParent = getPageObject(marker.index);
        
        // Each entry is a type, a name and a value flag, then fields that depend on the type and
        // version. Each field must be read even when unused, or every later entry is read out of
        // step.
        int count = instream.readInt();
        
        for (int i = 0; i < count; i++)
        {
            int type = instream.readInt();
            
            String name = instream.readString();
            boolean valueExists = instream.readBoolean();
            
            switch (type)
            {
            case 44 :
            {
        		String id = instream.readString();
        		
        		DateHolder result = new DateHolder(""); 
        		String value;
        		
        		// Types 44 and 54 store an id whose value is looked up in the page object; a
        		// missing id gives "".
        		if (shapeParent.lookup(id, result))
        		{
        			value = (String)result.value;
        		}
        		else
        		{
        			value = "";
        		}
        		
        		if (valueExists)
				{
					list.put(name, value);
				}
                break;
            }
                
            // radio button
            case 52 :
            	// Radio buttons: from version 1002 five strings (plus a boolean from 1003) are
            	// skipped. The string after the checked flag is stored when the flag is true, and
            	// when false only if no value is stored yet.
            	if (version >= 1002)
                {
                    instream.readString();
                    instream.readString();
                    instream.readString();
                    instream.readString();
                    instream.readString();

                    if (version >= 1003)
                    {
                        instream.readBoolean();
                    }
                }
                 
                if (valueExists)
                {
                	boolean checkValue = instream.readBoolean();
                	String uncheckValue = instream.readString();
                	 
                	if (checkValue == true)
                	{
                		list.put(name, uncheckValue);
                	}
                	else
                	{
                		// only use this value if nothing is set yet
                		if (list.find(name, new DateHolder("")) < 0)
                		{
                			list.put(name, uncheckValue);
                		}
                	}
                }
            	break;
                
            // check box
            case 53 :
            	// Check boxes skip four strings from version 1002 and store the value string.
            	if (version >= 1002)
                {
	            	instream.readString();
	                instream.readString();                
	                instream.readString();                
	                instream.readString();
                }
            	
                if (valueExists)
                {
                	list.put(name, instream.readString());
                }
                break;

            // text box
            case 54 :
            {
        		String id = instream.readString();
        		
        		DateHolder result = new DateHolder(""); 
        		String value;
        		
        		if (shapeParent.lookup(id, result))
        		{
        			value = (String)result.value;
        		}
        		else
        		{
        			value = "";
        		}
        		
        		if (valueExists)
				{
					list.put(name, value);
				}
                break;
            }
            
            // combo box
            case 55 :
            	// Combo boxes skip two strings from 1002 and a boolean from 1005.
            	if (version >= 1002)
        		{
        			instream.readString();
        			instream.readString();

        			if (version >= 1005)
        			{
        				instream.readBoolean();
        			}
        		}
        		
            	if (valueExists)
            	{
            		list.put(name, instream.readString());
            	}
            	break;
            	 
            // sign pad
            case 57 :
            case 82 :
            {
            	// Types 57 and 82 read an id, skip two strings from 1004, and with the base64 flag
            	// set take the stream's value instead of the looked-up one.
            	String id = instream.readString();
  
            	if (version >= 1004)
                {
                    instream.readString();                
                    instream.readString();                
                }
            	
                DateHolder shapeResult = new DateHolder("");
                String value;
        		
        		if (shapeParent.lookup(id, shapeResult))
        		{
        			value = (String)shapeResult.value;
        		}
        		else
        		{
        			value = "";
        		}
        		
        		if (valueExists)
            	{
                	boolean isBase64 = instream.readBoolean();
            	
                	if (isBase64)
                	{
						// an "ozdpi" image keeps its stored value, the stream value is read and skipped
						if (value.length() > 16 && value.substring(0, 16).compareTo("data:image/ozdpi") == 0)
						{
							instream.readString();
						}
						else
						{
							value = instream.readString();
						}
                	}
                	
            		list.put(name, value);
            	}
            	break;
            }
            	
            case 58 :
            case 89 :
            {
            	// Types 58 and 89 take the stream's value only when its flag is set, else the
            	// looked-up one.
            	String id = instream.readString();
            	
                DateHolder shapeResult = new DateHolder("");
                String value;
        		
        		if (shapeParent.lookup(id, shapeResult))
        		{
        			value = (String)shapeResult.value;
        		}
        		else
        		{
        			value = "";
        		}
        		
            	if (valueExists)
            	{
            		if (instream.readBoolean())
            		{
            			value = instream.readString();
            		}
            		
            		list.put(name, value);
            	}
            	break;
            }

            // date time picker
            case 59 :
        		// Date fields skip three strings from 1002; the text is stored and the long after
        		// it is skipped.
        		if (version >= 1002)
        		{
        			instream.readString();                
        			instream.readString();                
        			instream.readString();                
        		}
        		
            	if (valueExists)
            	{
            		String valueText = instream.readString();
            		
            		instream.readLong();
            		
            		if (OZ.isBlank(valueText))
            		{
            			list.put(name, valueText);
            		}
            		else
            		{
            			list.put(name, valueText);
            		}
            	}
            	break;
            	
            // numeric up down
            case 60 :
        		// Numeric fields skip one string from 1002; type 87 skips two.
        		if (version >= 1002)
        		{
        			instream.readString();
        		}
        		
            	if (valueExists)
            	{
            		list.put(name, instream.readString());
            	}
            	break;
            	
            case 87 :
            	if (version >= 1002)
        		{
        			instream.readString();
        			instream.readString();
        		}
        		
            	if (valueExists)
            	{
            		list.put(name, instream.readString());
            	}
            	break;
            	
            // Any other type reads nothing more, so only the types listed can appear in the
            // stream.
            default :
            	break;
            }
        }
    }

    /**
     * Build the JSON description of a radio button group
     * @param component the radio button group
     * @param value the group names already described, this group's name is added
     * @return String value that is the JSON properly formatted list 
     */
    private static String buildRadioGroupJson(PageComponent component, Accessor value)
    {
	    // Builds the JSON object of a radio group: its name, enabled state, selected values,
	    // neighbours, flags and an "Items" property whose value is the item list quoted as a JSON
	    // string.
	    StringBuffer result = new StringBuffer();
	    
		StringBuffer propertiesBuffer = new StringBuffer();

		String pickVal = "";
	    String selectedValue = "";
	    
		// make sure the name is set
	    int pageNo = component.container.getPageIndex();
    	// The group name is used, or the component name when it is blank.
    	String compName = component.getGroupName();
    	
    	if (OZ.isBlank(compName))
    	{
    		compName = component.getName();
    	}
    	
		String type = "RadioButtonGroup";
		int enabledCount = 0;
		ChildComponent lastRadio = null;
	    	
	    propertiesBuffer.append("{\"name\" : \"MultiSelect\", \"value\": \"");
	    propertiesBuffer.append(component.isMultiSelectable());
	    propertiesBuffer.append("\"}, ");
	    
    	propertiesBuffer.append("{\"name\" : \"Items\", \"value\": ");
    	
    	// this will be a name value pair of text and field value
	    StringBuffer radioItem = new StringBuffer();
		radioItem.append(" {\"list\" : [ ");
		
		ChildComponent prevShape = null;
		int size = 0; 
		
		ObjectList list = component.getChildren();

	    // store the text from all the radio buttons, and the selected ones if any
	    for (int i = 0; i < list.count(); i++)
	    {
	    	ChildComponent radio = (ChildComponent)list.elementAt(i);
	    	lastRadio = radio;

	        // Hidden buttons and buttons disabled on the page are left out of the items and the
	        // selection.
	        if (radio.isHidden() || !radio.isEnabledOn(pageNo))
	        {
	        	continue;
	        }

	        if (enabledCount != 0)
	        {
	        	radioItem.append(", ");
	        }
	        else
	        {
	            prevShape = radio;
	        }
	        
	        String itemText = radio.getLabel((RenderContext) null);
	        
	        radioItem.append(" {\"text\":");
	    	radioItem.append(JsonObject.quote(itemText));
	    	radioItem.append(", ");
	    	
	        String optionVal = radio.getExportValue();
	        // A button's export value is its item value, or its label when empty.
	        itemText = (optionVal.length() != 0) ? optionVal : itemText;
	        
    		radioItem.append("\"value\" : ");
    		radioItem.append(JsonObject.quote(itemText));
    		radioItem.append("}");
    		
	        if (radio.isChecked())
	        {
	            selectedValue = radio.getValue();
	            boolean quote = false;

				// quote the value as a CSV field where needed
				if (selectedValue.indexOf(',') != -1)
				{
                    quote = true;
				}

               if(selectedValue.indexOf('\"') != -1)
               {
                    selectedValue = OZ.replace(selectedValue, "\"", "\"\"");
                    quote = true;
               }

               if(selectedValue.indexOf('\n') != -1)
               {
                    // Carriage returns are removed from values with line breaks, which are then
                    // quoted.
                    selectedValue = OZ.replace(selectedValue, "\r", "");
                    quote = true;
               }

               if (quote)
               {
                    selectedValue = "\"" + selectedValue + "\"";
               }

				// Several selected values are joined with commas.
				if (size != 0)
				{
					pickVal = pickVal + ",";
				}

				pickVal = pickVal + selectedValue;
				size++;
	        }


	        // The group name is recorded so buildComponentJson describes the group once; a group
	        // without any enabled button is not recorded.
	        value.put(compName, compName);

	        // increase the counter for number of valid radio buttons
	        enabledCount++; 
	    }
    		    
    	radioItem.append("] }");
    	propertiesBuffer.append(JsonObject.quote(radioItem.toString()));
	    
    	propertiesBuffer.append("}");
    	
	    String prevKey = "";
	    String nextKey = "";
	    
	    if (prevShape != null)
	    {
	        // prev comes from the first enabled button and next from the last button of the group,
	        // enabled or not.
	        prevKey = prevShape.getPrevFormId();
	    }
	    
	    if (lastRadio != null)
	    {
	        nextKey = lastRadio.getNextFormId();
	    }
	    	
        // build the radio group itself
        result.append("{");
        result.append("\"id\" : ");
        result.append(JsonObject.quote(compName));
        result.append(", ");
        // enabled is true when at least one button is enabled; like the flags below, it is written
        // as a quoted string.
        result.append("\"enabled\" : \"");
        result.append(enabledCount > 0);
        result.append("\", ");
        result.append("\"value\" : ");
        result.append(JsonObject.quote(pickVal));
        result.append(", ");

        if (OZ.isEmpty(prevKey))
        {
            result.append("\"prev\" : null, ");
        }
        else
        {
            result.append("\"prev\" : ");
            result.append(JsonObject.quote(prevKey));
            result.append(", ");
        }

        if (OZ.isEmpty(nextKey))
        {
            result.append("\"next\" : null, ");
        }
        else
        {
            result.append("\"next\" : ");
            result.append(JsonObject.quote(nextKey));
            result.append(", ");
        }

		result.append("\"type\" : \"");
		result.append(type);
		result.append("\", ");
		result.append("\"allowEmpty\" : \"");
		result.append(component.isEmptyAllowed());
		result.append("\", ");
		result.append("\"required\" : \"");
		result.append(component.isRequired(pageNo));
		result.append("\", ");
        result.append("\"meaningCode\" : \"");
        result.append(component.getValueMeaningCode());
        result.append("\", ");		
		result.append("\"properties\" : [");
	    result.append(propertiesBuffer.toString());
		result.append("]");
		result.append("}");

	    return result.toString();
    }
    
    /**
     * @param shape where the JSON will be built from
     * @param value the radio group names already described
     * @return String value of JSON list that can be used with the object, or an empty string
     */
    private static String buildComponentJson(Shape shape, Accessor value)
    {
    	// Describes a form shape as JSON, or returns "" for buttons (44), non-form shapes and
    	// radio groups already described. Type 81 is a radio group itself.
    	int pageNo = shape.container.getPageIndex();
    	
    	switch(shape.getShapeType())
    	{
			case 44 :
				return "";
	    	// radio button group
			case 81 :
				return buildRadioGroupJson((PageComponent)shape, value);
    	}

    	if (ComponentTypes.isFormComponent(shape.getShapeType()) == false)
    	{
    		return "";
    	}
	    	    
        BaseShape component = (BaseShape)shape;

        // The form id is used, or the shape name when the id is blank.
        String compName = component.getFormId();
        
        // make sure the name is set
    	if (OZ.isBlank(compName))
    	{
    		compName = shape.getName();
    	}
    	
        String type = "";
		String value2 = ((BaseShape)shape).getValue();

		StringBuffer propertiesBuffer = new StringBuffer();

        switch (shape.getShapeType())
        {
		case 57 :
			// nothing for signature
	        type = "SignPad";
			break;
            case 53 :
                type = "CheckBox";

                // A check box reports "true" or "false" as its value, with its checked and
                // unchecked values as properties.
                if (((CheckBoxShape)shape).isChecked() == true)
                {
                	value2 = "true";
                }
                else
                {
                	value2 = "false";
                }
                
        	    propertiesBuffer.append("{\"name\" : \"CheckValue\", \"value\": ");
        	    propertiesBuffer.append(JsonObject.quote(((CheckBoxShape)shape).getCheckedValue()));
        	    propertiesBuffer.append("}, ");
        	    propertiesBuffer.append("{\"name\" : \"UnCheckValue\", \"value\": ");
        	    propertiesBuffer.append(JsonObject.quote(((CheckBoxShape)shape).getUnCheckedValue()));
        	    propertiesBuffer.append("}");
                break;
                
           case 55 :
           case 87 :
           {
        	   type = "ComboBox";
               ByteConverter source = null;

        	    propertiesBuffer.append("{\"name\" : \"MultiSelect\", \"value\": \"");
        	   
		    	// Only type 55 can allow several selections; type 87 always reports "false".
		    	if (shape.getShapeType() == 55)
		    	{
            	    propertiesBuffer.append(((ComboShape)shape).isMultiSelectable());
		    	}
		    	else
		    	{
           	        propertiesBuffer.append("false");
		    	}

        	    propertiesBuffer.append("\"}, ");
        	    propertiesBuffer.append("{\"name\" : \"Items\", \"value\": ");

        	    // this will be a name value pair of text and field value
        	    StringBuffer comboItem = new StringBuffer();
        		comboItem.append(" {\"list\" : [ ");

		    	if (shape.getShapeType() == 55)
		    	{
            	    source = new ByteConverter(((ComboShape)shape).getItems());
		    	}
		    	else if (shape.getShapeType() == 87)
		    	{
            	    source = new ByteConverter(((LabelShape)shape).getItems());
		    	}

        	    // Items are read as comma-separated quoted fields; each record is text and value,
        	    // or a single field used as both. Records with blank text are skipped.
        	    source.setQuoted(true);
        	    source.setDelimiter(",");
                
                ObjectList tokens = null;
                
                int index = 0;
                
                try 
                {
                	tokens = new ObjectList(String.class);
	
                	while (true)
		    	    {
	                	tokens.setSize(0);
	                	
	                    if (source.next(tokens) == false)
	                    {
	                    	break;
	                    }

                    	int size = tokens.size();
                    	
                    	// text and value
                        if (size > 1)
                    	{
                    		String comboValue = (String)tokens.get(1);

                    		// skip items with blank text
                    		if (OZ.isBlank((String)tokens.get(0)) == false)
                    		{
		        	        	if (index != 0)
		        	        	{
		        	        		comboItem.append(", ");
		        	        	}
		        	        	
		        	        	comboItem.append(" {\"text\":");
		        	        	comboItem.append(JsonObject.quote((String)tokens.get(0)));
		        	        	comboItem.append(", ");
		        	        	comboItem.append("\"value\" : ");
		        	        	comboItem.append(JsonObject.quote(comboValue));
		        	        	comboItem.append("}");
		        	        	index++;
                    		}
                    	}
                        else 
                    	if (size > 0)
                    	{
                    		// the text is also the value
                    		String listVal = (String)tokens.get(0);
                    		
		    	        	if (OZ.isBlank(listVal) == false)
		    	        	{
			    	        	if (index > 0)
			    	        	{
			    	        		comboItem.append(", ");
			    	        	}
			    	        	
			    	        	comboItem.append(" {\"text\":");
			    	        	comboItem.append(JsonObject.quote(listVal));
			    	        	comboItem.append(", ");
			    	        	comboItem.append("\"value\" : ");
			    	        	comboItem.append(JsonObject.quote(listVal));
			    	        	comboItem.append("}");
			    	        	index++;
		    	        	}
                    	}
		    	    }
        	    }
        	    catch (Exception e)
        	    {
			    }
        	    
        		comboItem.append("] }");
        	    propertiesBuffer.append(JsonObject.quote(comboItem.toString()));
        	    propertiesBuffer.append("}");
        	
                break;
            }
            case 59 :
            	type = "DateTimePicker";
            	
        		DateShape v = (DateShape)shape;
            	value2 = v.getText();

            	// a blank date stays blank
            	if (!value2.equals(""))
            	{
                	// A non-blank date is reported in milliseconds, parsed with the shape's own
                	// format.
                	value2 = Long.toString(v.parseDate(value2).getTime());
            	}
            	
        	    propertiesBuffer.append("{\"name\" : \"Pattern\", \"value\": ");
        	    propertiesBuffer.append(JsonObject.quote(((DateShape)shape).getPattern()));
        	    propertiesBuffer.append("}, ");
        	    propertiesBuffer.append("{\"name\" : \"MinDate\", \"value\": ");
        	    propertiesBuffer.append(JsonObject.quote(((DateShape)shape).getMinDate()));
        	    propertiesBuffer.append("}, ");
        	    propertiesBuffer.append("{\"name\" : \"MaxDate\", \"value\": ");
        	    propertiesBuffer.append(JsonObject.quote(((DateShape)shape).getMaxDate()));
        	    propertiesBuffer.append("}");
        	    
            	break;
            case 60 :
                type = "NumericUpDown";
        	    propertiesBuffer.append("{\"name\" : \"MaxVal\", \"value\": ");
        	    propertiesBuffer.append(((NumericUpDown)shape).getMaxVal());
        	    propertiesBuffer.append("}, ");
        	    propertiesBuffer.append("{\"name\" : \"MinVal\", \"value\": ");
        	    propertiesBuffer.append(((NumericUpDown)shape).getMinVal());
        	    propertiesBuffer.append("}, ");
        	    propertiesBuffer.append("{\"name\" : \"Increment\", \"value\": ");
        	    propertiesBuffer.append(((NumericUpDown)shape).getIncrement());
        	    propertiesBuffer.append("}");
                break;
            case 54 :
                type = "TextBox";
        	    propertiesBuffer.append("{\"name\" : \"MaxLength\", \"value\": ");
        	    propertiesBuffer.append(((KeyboardTypeUtil)shape).getMaxLength());
        	    propertiesBuffer.append("} ");
                break;

            case 52 :
            	// a radio button is described by its group, once
                type = "RadioButtonGroup";
            	// A radio button is described by its group; one without a group gives "", as does
            	// a group already described.
            	PageComponent selectedRadio = ((ChildComponent)component).getPageComponent();
            	
            	if (selectedRadio == null)
            	{
            		return "";
            	}
            	
            	// make sure the name is set
            	compName = selectedRadio.getGroupName();
            	
            	if (OZ.isBlank(compName))
            	{
            		compName = selectedRadio.getName();
            	}
            	
        		if (value.containsKey(compName))
            	{
            		return "";
            	}
            	
            	return buildRadioGroupJson(selectedRadio, value);
        }
        
        String prevKey = ((BaseShape)shape).getPrevFormId();
        String nextKey = ((BaseShape)shape).getNextFormId();
        		
        StringBuffer result = new StringBuffer();

        result.append("{");
        result.append("\"id\" : ");
        result.append(JsonObject.quote(compName));
        result.append(", ");
        result.append("\"enabled\" : \"");

        // A shape is enabled when it is not hidden and is enabled on its page.
        boolean enabled = !component.isHidden() && component.isEnabledOn(pageNo);
        
        result.append(enabled);
        result.append("\", ");
        result.append("\"value\" : ");
        result.append(JsonObject.quote(value2));
        result.append(", ");


        if (OZ.isEmpty(prevKey))
        {
            result.append("\"prev\" : null, ");
        }
        else
        {
            result.append("\"prev\" : ");
            result.append(JsonObject.quote(prevKey));
            result.append(", ");
        }

        if (OZ.isEmpty(nextKey))
        {
            result.append("\"next\" : null, ");
        }
        else
        {
            result.append("\"next\" : ");
            result.append(JsonObject.quote(nextKey));
            result.append(", ");
        }

		result.append("\"type\" : \"");
		result.append(type);
		result.append("\", ");
		result.append("\"allowEmpty\" : \"");
		result.append(((BaseShape)shape).isEmptyAllowed());
		result.append("\", ");
		result.append("\"required\" : \"");
		result.append(((BaseShape)shape).isRequired(pageNo));
		result.append("\", ");
        result.append("\"meaningCode\" : \"");
        result.append(((BaseShape)shape).getValueMeaning());
        result.append("\", ");		
		result.append("\"properties\" : [");
	    result.append(propertiesBuffer.toString());
		result.append("]");
		result.append("}");

	    return result.toString();
    }

    /**
	 * Reset the scale, and the offset, scale and flag of every view of every page.
	 */
    public void resetScale ()
    {
        // Every view of every page returns to offset (0, 0), scale 1 and unrotated, and the
        // shared-setup and rotatable flags are turned off.
        this.scale = 1.0;
        
        for (int page = 0; page < document.pages.size(); page++)
        {
            Marker marker = (Marker)document.pages.elementAt(page);
            marker.offsets.clear();
            marker.pageScales.clear();
            marker.pageRotated.clear();
            
            for (int p = 0; p < marker.getNodes().count(); p++)
            {
	            marker.offsets.add(new Point2(0.0, 0.0));
	            marker.pageScales.add(1.0);
	            marker.pageRotated.add(false);
            }
        }
        
        this.autoSave = false;        
        this.cellHeight = false;
    }

    public void reinsertShape(Shape ref) {
        // Runs only when the lock state is 0, the document is writable and not disposed, and ref
        // is a restorable shape of type 89.
        if (ApiContext.current().lockState != 0) {
            return;
        }

        if (document == null || document.isReadOnly() || document.isDisposed()) {
            return;
        }

        if (ref == null || ref.getShapeType() != 89) {
            return;
        }

        if (!((ImageShape) ref).isRestorable()) {
            return;
        }

        ObjectList list = new ObjectList(Node.class);
        ObjectList list2 = new ObjectList(ObjectList.class);

        ReportEditor editor = this.getEditor();
        ShapeBounds bounds = ImageShape.computeBounds(ref, ((ImageShape) ref).getBounds());

        // The navigator collects the shape's nodes and their page groups; they are restored
        // between the editor's begin and end update for ref.
        navigator.collectShapeParts(list, list2, (ImageShape) ref, bounds);
        editor.beginUpdate(ref);
        this.restoreShapes(ref.getId(), list, list2);
        editor.endUpdate(ref);
    }

    private void restoreShapes(int from_np, ObjectList nodes, ObjectList nodeRects) {
        IntHolder hold = new IntHolder(-1);
        IntHolder hdr = new IntHolder(-1);
        // The old anchor of the shape is removed first; nextRef is its position, hold its page
        // group and hdr its page.
        int nextRef = removeShape(from_np, hold, hdr);
        int count = nodes.size();
        if (count > 0) {
            int placedIdx = -1;

            // Without an old anchor, the place follows the z-order of the type-89 images: with
            // images of ids 5, 7 and 9 and from_np 7, the first node whose target is image 7 or 9
            // is the insert point.
            if (nextRef < 0) {
                ObjectList allImages = new ObjectList(ImageShape.class);

                int placedAtZ = -1;

                for (int i = 0; i < document.pages.size(); i++) {
                    ObjectList shapes = ((Marker) document.pages.get(i)).getShapes();
                    int shapeCount = shapes.count();

                    for (int j = 0; j < shapeCount; j++) {
                        BaseShape s = (BaseShape) shapes.get(j);
                        if (s.getShapeType() == 89) {
                            if (placedAtZ < 0 && ((ImageShape) s).getId() == from_np) {
                                placedAtZ = allImages.size();
                            }
                            allImages.add((ImageShape) s);
                        }
                    }
                }

                if (placedAtZ < 0) {
                    return;
                }

                int checknp;
                int count2 = allImages.count();

                for (int i = 0; i < document.pages.size(); i++) {
                    ObjectList list2 = ((Marker) document.pages.get(i)).getNodes();

                    int j = list2.count();

                    for (int k = 0; k < j; k++) {
                        int pageNp = ((Node) list2.get(k)).getTargetId();
                        if (pageNp != -1) {
                            checknp = -1;

                            for (int m = 0; m < count2; m++) {
                                if (pageNp == ((ImageShape) allImages.get(m)).getId()) {
                                    checknp = m;
                                    break;
                                }
                            }

                            if (placedAtZ <= checknp) {
                                nextRef = k; // place it here.
                                hdr.value = i;
                                break;
                            }
                        }
                    }
                    if (nextRef >= 0) {
                        break;
                    }
                }
            }

            // Nodes are inserted from last to first at the same position so they keep their order;
            // with no valid position they are appended.
            if (nextRef >= 0 && ((Marker) document.pages.get(hdr.value)).getNodes().count() > nextRef) {
                for (int i = count - 1; i >= 0; i--) {
                    Node node = (Node) nodes.elementAt(i);
                    node.page.getNodes().insert(nextRef, node);
                }
            } else {
                for (int i = 0; i < count; i++) {
                    Node node = (Node) nodes.elementAt(i);
                    node.page.getNodes().append(node);
                }
            }

            // The document reorders and lays out its views before the page groups are restored.
            document.reorder();
            this.relayout();

            DataSource s = this.getRenderInfo(true);
            int selectedIndex = this.getSelectedIndex();

            if (s.isSplit()) {
                s = s.getChild(selectedIndex);
            }

            // Without an old group, the same z-order rule picks the group row; nothing more is
            // done when the image is not found or the source is not grouped.
            if (hold.value < 0) {
                ObjectList allImages = new ObjectList(ImageShape.class);

                int placedAtZ = -1;

                for (int i = 0; i < document.pages.size(); i++) {
                    ObjectList shapes = ((Marker) document.pages.get(i)).getShapes();
                    int shapeCount = shapes.count();

                    for (int j = 0; j < shapeCount; j++) {
                        BaseShape s2 = (BaseShape) shapes.get(j);
                        if (s2.getShapeType() == 89) {
                            if (placedAtZ < 0 && ((ImageShape) s2).getId() == from_np) {
                                placedAtZ = allImages.size();
                            }
                            allImages.add((ImageShape) s2);
                        }
                    }
                }

                if (placedAtZ < 0 || !s.isGrouped()) {
                    return;
                }

                int count2 = allImages.count();

                int count3 = s.getRowCount();
                for (int i = 0; i < count3; i++) {
                    ObjectList list2 = s.getRowPages(i);
                    if (list2 != null) {
                        if (s.getColumnCount(i) <= 0) {
                            continue;
                        }

                        Page s2 = (Page) list2.get(0);
                        int pageNp = ((Node) s2.page.getNodes().elementAt(s2.getAnchorRef().getIndex())).getTargetId();
                        if (pageNp != -1) {
                            int checknp = -1;

                            for (int m = 0; m < count2; m++) {
                                if (pageNp == ((ImageShape) allImages.get(m)).getId()) {
                                    checknp = m;
                                    break;
                                }
                            }

                            if (placedAtZ <= checknp) {
                                hold.value = i; // place it here.
                                break;
                            }
                        }
                    }
                }
            }

            // now restore the shapes visually.

            count = nodeRects.size();
            ObjectList list = s.getGroupList(selectedIndex);
            Buffer sel = ((PageDataSource) s).groupSizes;

            // Groups and their sizes are inserted from last to first at the old position, else
            // appended, so groups and sizes stay in step.
            if (list.count() > hold.value && hold.value >= 0) {
                for (int i = count - 1; i >= 0; i--) {
                    ObjectList list2 = (ObjectList) nodeRects.elementAt(i);
                    list.insert(hold.value, list2);
                    sel.insert(hold.value, list2.count());
                }
            } else {
                for (int i = 0; i < count; i++) {
                    ObjectList list2 = (ObjectList) nodeRects.elementAt(i);
                    list.append((Object) list2);
                    sel.add(list2.count());
                }
            }

        } else {
            // With no nodes, only an anchor that was removed leads to a relayout.
            if (nextRef < 0) {
                return;
            }

            document.reorder();
            this.relayout();
        }

        this.refreshReport();
    }

    private void refreshReport() {
        // Lays out pages, keeps the scroll position, repaints the editor and tells the viewer the
        // page position.
        DataSource s = this.getRenderInfo(true);
        int max = s.getPageCount();

        if (navigator.getDataSource(false).isContinuous()) {
            navigator.layoutContinuous(false);
        } else {
            navigator.layoutPages(false);
        }

        navigator.setScroll(navigator.getScrollX(), navigator.getScrollY());

        if ((viewer.getReport().getMode().isDesignMode() || viewer.getReport().getMode().isEditMode()) && viewer.getActiveEditor() != null) {
            viewer.getActiveEditor().repaint();
        } else {
            this.getEditor().repaint();
        }

        int page = viewer.getCurrentPageNumber(false);

        if (max > 0) {
            // Event 29 gets the page as "current/total" counting from 1: page index 2 of 10 gives
            // "3/10". When the current page is past the end, message 1146 gives the page total.
            viewer.notifyEvent(29, (page + 1) + "/" + max);
            if (page >= max && page > 0) {
                viewer.postMessage(1146, Integer.valueOf(viewer.getPageTotal(false)), Integer.valueOf(0));
            }

            viewer.showPage(this, true);

            if (viewer.getThumbnailPanel() != null) {
                viewer.getThumbnailPanel().setDirty(true);
                viewer.getThumbnailPanel().refresh();

                viewer.goToPage(page);
            }
        }

        document.repaint();
    }

    /**
     * Removes the page groups and the first node whose target is from_np. Groups are scanned from
     * the last row, so hold ends with the lowest matching row. Returns the removed node's
     * position, or -1.
     */
    private int removeShape(int from_np, IntHolder hold, IntHolder hdr) {
        int placedAtZ = -1;
        DataSource s = this.getRenderInfo(true);

        if (s.isSplit()) {
            s = s.getChild(this.getSelectedIndex());
        }

        int count = s.getRowCount();
        if (s.isGrouped()) {
            PageEventRegistry r = this.getRenderer();

            for (int i = count - 1; i >= 0; i--) {
                ObjectList list = s.getRowPages(i);
                if (list != null) {
                    if (s.getColumnCount(i) <= 0) {
                        continue;
                    }

                    Page s2 = (Page) list.get(0);
                    int pageNp = ((Node) s2.page.getNodes().elementAt(s2.getAnchorRef().getIndex())).getTargetId();
                    if (pageNp == from_np) {
                        ((PageDataSource) s).removeGroup(i);
                        hold.value = i;

                        if (r != null) {
                            r.unregister(s2);
                        }
                    }
                }
            }
        }

        for (int i = 0; i < document.pages.size(); i++) {
            ObjectList list2 = ((Marker) document.pages.get(i)).getNodes();

            for (int j = list2.count() - 1; j >= 0; j--) {
                int pageNp = ((Node) list2.get(j)).getTargetId();
                if (pageNp == from_np) {
                    list2.removeAt(j); // remove the anchor
                    placedAtZ = j;
                    hdr.value = i;
                    break;
                }
            }

            if (placedAtZ >= 0) {
                break;
            }
        }
        return placedAtZ;
    }


    public void setImageFailed(boolean imageFailed) {
        closed = imageFailed;
    }

    public boolean getImageFailed() {
        return closed;
    }

    public void setScriptFailed(boolean scriptFailed) {
        this.scriptFailed = scriptFailed;
    }

    public boolean getScriptFailed() {
        return scriptFailed;
    }

    public void setImageError(String error) {
        // The image error text is kept for getImageErrorMessage and as the last error text.
        this.baseUrl = error;
        this.description = error;
    }

    public String getImageErrorMessage(boolean saving) {
        if (saving) {
            return "The report could not be saved due to an image download error. " + this.baseUrl;
        } else {
            return "The report could not be printed due to an image download error. " + this.baseUrl;
        }
    }

    public void setScriptError(String error) {
        // The script error text is kept for getScriptErrorMessage and writeViewState, and as the
        // last error text.
        this.footer = error;
        this.description = error;
    }

    public String getScriptErrorMessage(boolean saving) {
        if (saving) {
            return "The report could not be saved due to a script error. " + this.footer;
        } else {
            return "The report could not be printed due to a script error. " + this.footer;
        }
    }

    public PageEventRegistry getRenderer() {
        // Null before the navigator exists.
        if (navigator == null) {
            return null;
        }

        return navigator.getDataSource(true).getEventRegistry();
    }


    public byte[] getPageImage(int pageNum) {
        // An index past the end gives null without growing the list.
        if (pageNum >= imageTypes.size()) {
            return null;
        }

        return (byte[]) imageTypes.elementAt(pageNum);
    }

    public void setPageImage(int pageNum, byte[] content) {
        // Pads with nulls so the page index exists.
        while (imageTypes.size() <= pageNum) {
            imageTypes.add(null);
        }

        imageTypes.set(pageNum, content);
    }


    public byte[] getPageData(int pageNum) {
        // An index past the end gives null.
        if (pageNum >= byteBuffers.size()) {
            return null;
        }

        return (byte[]) byteBuffers.elementAt(pageNum);
    }

    public void setPageData(int pageNum, byte[] content) {
        while (byteBuffers.size() <= pageNum) {
            byteBuffers.add(null);
        }

        // Storing bytes drops the parsed attributes of that page, so loadFormAttributes parses the
        // new bytes.
        byteBuffers.set(pageNum, content);

        if (attributeLists != null) {
            while (attributeLists.size() <= pageNum) {
                attributeLists.add(null);
            }

            attributeLists.set(pageNum, null);
        }
    }

    public Accessor getRecord(int pageNum) {
        // Pads with empty records so every index up to pageNum has one.
        while (dataRecords.size() <= pageNum) {
            dataRecords.add(new Accessor());
        }

        return (Accessor) dataRecords.elementAt(pageNum);
    }


    public void exportReport(String fileFormat, String fileName, String title) throws IOException {
        ViewerOptions s = context.getSettings();

        // Nothing is exported when the settings are not enabled.
        if (!s.isEnabled()) {
            return;
        }

        String reportKey = "";
        int l3 = 0;

        // The storage key is built from report index 0 and the form name of settings item 0, cut
        // to 100 characters, with ';' replaced by '_'.
        String t3 = String.format("/OZREPORT%d/@%s", Integer.valueOf(l3), peekPendingJob().getItem(l3).getFormName());
        if (t3.length() > 100) {
            t3 = t3.substring(0, 100);
        }

        t3 = OZ.replaceChar(t3, ';', '_');

        LayoutDocument d = this.navigator.getLayoutDocument();

        ReportCache s4 = new ReportCache("", "", true, true, viewer);
        s4.setSettings(s);
        s4.initHandler();
        // Each page's report data is written into a new report cache under that key.
        for (int db = 0; db < d.pages.size(); db++) {
            Marker bk = (Marker) d.pages.get(db);
            ModelItem ci = peekPendingJob().getItem(db);
            s4.writeReportData(this.navigator, t3, db, bk, ci, db > 0 ? "_" + db : "");
        }

        // The cache's storage becomes the bookmark storage, and its entries are decoded into
        // report parts.
        this.bookmarkTree = s4.getUserConfig();
        reportKey = this.appletName = t3;

        ObjectList n = new ObjectList(ReportPart.class);


        for (int i = 0; i < d.pages.size(); i++) {
            ReportDecoder.decode(bookmarkTree, reportKey, n, peekPendingJob().getSettings().getBasePath(), peekPendingJob().getSettings().getResourcePath(), false);
        }


        ObjectList s5 = new ObjectList(ReportPartLink.class);


        // Each part's link updates history, input state and revisions of its report, and the view
        // is laid out again.
        for (int i = 0; i < d.pages.size(); i++) {
            s5.append(((ReportPart) n.elementAt(i)).link);
        }

        this.applyReportLinks(s5, true, false);
        Object exportName = null;

        // Formats "report" and "data" are exported through message 2132. Any other format clears
        // the records, resets the document and updates the report as a label export.
        if (OZ.compare(fileFormat, "report") == 0 || OZ.compare(fileFormat, "data") == 0) {
            viewer.postMessage(2132, Integer.valueOf(getRotation()), new String[]{fileFormat, fileName, title, "true", "true", OZ.numberText(Integer.valueOf(l3))});
        } else {
            String exportType = "label";
            dataRecords.clear();
            boolean view = true;
            d.reset();
            viewer.updateReport(this.getSelectedIndex(), exportType, fileName, title, true, view, l3);
        }
    }

    // ---- Accessors the viewer (ReportViewer) uses.

    /**
     * The page elements (PageElement) of the document's reports, the first one the main report.
     */
    public ObjectList getPageElements() {
        return annotations;
    }


    /**
     * Told when the document was rendered again.
     */
    public interface RefreshListener {
        /**
         * Called after rebuild builds the pages again and by applyReportLinks when asked.
         */
        void onRefresh(DocumentLoader document);
    }

    /** id of the report among the viewer's reports (documentId) */
    public int getId() {
        return documentId;
    }

    public void setId(int id) {
        documentId = id;
    }

    /** index of the report in the viewer's report order */
    public int getIndex() {
        return reportIndex;
    }

    public void setIndex(int index) {
        reportIndex = index;
    }

    /** the report is hidden from the views (setHidden) */
    public boolean isHidden() {
        return autoFit;
    }

    /**
     * All pages of the report are built.
     */
    public boolean isCompleted() {
        // False before the navigator exists.
        return navigator != null && navigator.isLoaded();
    }

    /**
     * With wait, waits until the report is complete or its loading failed; whether it is
     * complete.
     */
    public boolean waitForCompletion(boolean wait) {
        // Polls every 100 milliseconds; an interrupt restores the thread's interrupt flag and
        // stops waiting.
        while (wait && !isCompleted() && !failed && !closed) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return isCompleted();
    }

    /** frame index of the report (the page-bind commands name it) */
    public int getSettingsFor() {
        return frameIndex;
    }

    /** id of the report the render job wrote its work files for (docs/<id>) */
    public int getRenderId() {
        return renderId;
    }

    /** the panel laid over the report's view, or null */
    public oz.viewer.options.Overlay getOverlay() {
        return overlayPanel;
    }

    public void setOverlay(oz.viewer.options.Overlay overlayPanel) {
        this.overlayPanel = overlayPanel;
    }

    /** the form input panel of the viewer, or null */
    public oz.viewer.panels.ExportPanel getInputPanel() {
        return viewer == null ? null : viewer.getThumbnailPanel();
    }

    public RefreshListener getRefreshListener() {
        return refreshListener;
    }

    /** the report's shapes by row; build asks for the table to be filled first */
    public oz.viewer.model.ShapeTable getShapeTable(boolean build) {
        return shapeTable;
    }

    /** the style (colors, fonts) of the report's shapes */
    public DocumentStyle getStyle() {
        return style;
    }

    /** the labels of the report's pages */
    public LabelManager getLabelManager() {
        return labelManager;
    }

    /** number of sub-reports of the laid-out document */
    public int getSubReportCount() {
        LayoutDocument d = getActivePage();
        // All pages after the main one count; never below 0.
        return d == null ? 0 : Math.max(0, d.pages.size() - 1);
    }

    /**
     * Builds the pages again with the rebuild mode and option of the report's options: a new
     * render of the report from its template and data with the parameters it holds now, the
     * values typed into its input components carried into the new pages. Mode 1 renders the data
     * again (as the viewer's data update does: the pages take their data afresh and no refresh
     * is asked for after the load), any other mode binds the report again (as its report update
     * does); an option other than 0 starts afresh, dropping what the last render built with the
     * typed values; relayout lays the view out again.
     */
    public void rebuild(int mode, boolean relayout, int option) {
        try {
            // Mode 1 passes saveState true, which skips the refresh request of render; a nonzero
            // option passes reset true. No images or tables are passed, and the view caches are
            // not cleared.
            if (!render(option != 0, mode == 1, new ObjectList(Accessor.class), false, true, new ObjectList(JsonObject.class)))
                return;
        } catch (IOException e) {
            throw new ReportException(e);
        }
        if (refreshListener != null)
            refreshListener.onRefresh(this);
        if (relayout)
            relayout();
    }

    /**
     * Drops the pages that hold no shapes.
     */
    public void removeBlankPages() {
        if (navigator == null)
            return;
        DataSource source = navigator.getDataSource(false);
        // Pages are removed from the end of each row backwards so removal does not skip the next
        // page.
        for (int r = 0; r < source.getRowCount(); r++) {
            ObjectList row = source.getRowPages(r);
            if (row == null)
                continue;
            for (int c = row.size() - 1; c >= 0; c--) {
                Page page = (Page) row.get(c);
                if (page != null && page.getShapeCount() == 0)
                    row.removeAt(c);
            }
        }
        // The source is marked changed so its users lay it out again.
        source.setChanged(true);
    }

    /** the report is the first one of the viewer */
    public void setFirst(boolean first) {
        this.first = first;
    }

    /** group of the report ids (HistoryList.getGroup) */
    public void setGroup(int group) {
        this.group = group;
    }

    public int getGroup() {
        return group;
    }

    /** failed loads before this report loaded */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /** the report is selected in the report tree */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    /** index of the document file the report came from */
    public int fileIndex;

    /** the child frame to call back when this report closes, and the callback: function and shape index */
    public int childFrameId = -1;
    public int callbackFunction;
    public int callbackShape;

    private int reportIndex;
    private int frameIndex;
    private int renderId;
    private oz.viewer.options.Overlay overlayPanel;
    private RefreshListener refreshListener;
    private final oz.viewer.model.ShapeTable shapeTable = new oz.viewer.model.ShapeTable();
    private final DocumentStyle style = new DocumentStyle(this);
    private final LabelManager labelManager = new LabelManager(this);
    private boolean first;
    private int group;
    private int retryCount;
    private boolean selected;

    /**
     * Index of the report this report was opened from (its bookmarks nest under that
     * report's); -1 for none.
     */
    public int getParentIndex() {
        return parentIndex;
    }

    /**
     * Name of the bookmark group the report's bookmarks go under; empty for none.
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * Name of the bookmark group this report's group nests under; empty for none.
     */
    public String getParentGroupName() {
        return parentGroupName;
    }

    /**
     * True when the report's bookmarks go under the last default group heading when no
     * enclosing heading is found.
     */
    public boolean useDefaultOutline() {
        return defaultOutline;
    }

    /**
     * True when an error while exporting the report ends the export.
     */
    public boolean isStopOnError() {
        return stopOnError;
    }

    private int parentIndex = -1;
    private String groupName = "";
    private String parentGroupName = "";
    private boolean defaultOutline;
    private boolean stopOnError;

    /**
     * Renders the report from the document archive storage: the storage becomes the report's
     * storage and the pages are built from it.
     */
    public boolean renderFrom(ReportStorage storage) {
        setReportStorage(storage);
        return renderFrom((Output) null);
    }

    // ---- members the exporters use ----
    public DocInfo getDocInfo() {
        return docInfo;
    }

    public Navigator getNavigator() {
        return navigator;
    }

    /**
     * The report runs in batch mode: its options ask for it and setBatch(false) has not switched
     * it off.
     */
    public boolean isBatch() {
        // Batch needs both the flag (true unless setBatch(false)) and the batch mode of the
        // options; false without settings.
        return batch && context != null && context.getOptions().isBatchMode();
    }

    public void setBatch(boolean batch) {
        this.batch = batch;
    }

    private boolean batch = true;

    public Object getReportContext() {
        return reportContext;
    }

    /**
     * The message of the document's page selection for the error of an export that failed on it:
     * the page-range error the exporters report when a selection leaves no page (1020220001),
     * its text from the messages (flag true), or in the API form (flag false) its code, as a host
     * gets the codes of errors.
     */
    public String getSelectionMessage(boolean flag) {
        // The message text when flag is set, else the code 1020220001 itself.
        String code = String.valueOf(1020220001);
        return flag ? Messages.get(code) : code;
    }

    public boolean hasPageSelection() {
        return pageSelection;
    }

    private Object reportContext;
    public Object handle;
    private boolean pageSelection;

    /** revision of the report's pages (ReportViewer.updatePageRevisions) */
    public int revision;

    /**
     * The page groups of the document: the rows of its render source.
     */
    public DataSource getPageGroups(boolean load) {
        return getRenderInfo(false);
    }

    /**
     * The changes scripts made to the document's shapes.
     */
    public ShapeChangeLog getChangeLog() {
        return changeLog;
    }

    private final ShapeChangeLog changeLog = new ShapeChangeLog();
}
