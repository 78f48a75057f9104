package oz.viewer.document;

import java.io.IOException;

import oz.Accessor;
import oz.ApiContext;
import oz.BooleanList;
import oz.OZ;
import oz.ObjectList;
import oz.cframework.cp.client.OZDataManager;
import oz.client.ChangeTracker;
import oz.client.Point2;
import oz.client.Rect;
import oz.client.repository.DocInfo;
import oz.client.shape.LayoutDocument;
import oz.client.shape.Marker;
import oz.client.util.AttributeIndex;
import oz.client.util.CJOZAttributeList;
import oz.client.util.DateTimeValue;
import oz.client.util.Selection;
import oz.core.json.JsonObject;
import oz.core.storage.ReportStorage;
import oz.viewer.errors.ErrorReporter;
import oz.viewer.errors.ReportException;
import oz.viewer.layout.DrawHelper;
import oz.viewer.layout.PageHolder;
import oz.viewer.navigation.DataSource;
import oz.viewer.navigation.Navigator;
import oz.viewer.navigation.PageElement;
import oz.viewer.options.PageMetrics;
import oz.viewer.output.Output;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.DocSettings;

public class DocumentLoader {

    private int defaultColumns = 10;

    private int defaultRows = 10;

    public int currentPage = -1;

    public int firstPage = 0;

    public int documentId = 0;

    private LayoutDocument document;

    private DocSettings context;

    private DocInfo docInfo = new DocInfo();

    private ObjectList dataManagers = new ObjectList(OZDataManager.class);

    public ReportViewer viewer;

    public ObjectList dataRecords = new ObjectList(Accessor.class);

    /**
     * string Variables.
     */
    private ObjectList stringCache = new ObjectList(String.class);

    /**
     * tables of strings.
     */
    private ObjectList repositoryGroups = new ObjectList(ObjectList.class);

    private int dpi;

    private double pixelScale;

    private int formVersion = 0;
    private int pendingIndex = 0;
    private boolean fitPending = false;
    private ReportStorage reportStorage;
    private LayoutDocument pendingRoot;
    private Rect pageBounds = new Rect();
    private double scale;
    private boolean cellHeight;
    private boolean failed;
    private String title;
    private Navigator navigator;

    public Point2 drawState = new Point2();

    private PageHolder renderListener;
    private ObjectList annotations = new ObjectList(PageElement.class);

    public ChangeTracker formatState = new ChangeTracker();

    private double lastScale;
    private DrawHelper overlay;
    private PageMetrics dialog;

    private boolean busy = false;
    public boolean busy2;
    public Object lock;
    public Object attachment;

    public ObjectList pageCache;
    public ObjectList labelCache;

    private boolean autoFit;

    private long timestamp;
    private String author;
    private String author2;

    public byte[] buffer;
    public ObjectList imageTypes = new ObjectList(byte[].class);
    public boolean previewReady;

    private double lastRequestedZoom;
    private boolean dirty;

    public boolean autoSave;
    public ObjectList lists = new ObjectList(ObjectList.class);
    public BooleanList pageFlags = new BooleanList();

    private Selection drawContext;
    private String pageLabel;
    private String appName;
    private String creator;
    private String keywords;
    private int loadStage;
    private int errorCode;
    private boolean loaded;

    public int layerIndex;
    public ObjectList byteBuffers = new ObjectList(byte[].class);
    private ObjectList attributeLists;
    public boolean closed = false;
    public boolean scriptFailed = false;
    public String baseUrl = "";
    public String footer = "";
    public String description = "";
    private long lastPaintTime;
    public String statusText = "";
    public String comment = "";
    private int activeField;
    public ReportStorage bookmarkTree;
    public String appletName = "";


    public DocumentLoader(PageHolder renderListener) {
        this.pageCache = null;
        this.labelCache = null;
        timestamp = 0L;
        autoFit = false;
        this.renderListener = renderListener;
        // The listener must be non-null; it is bound to this loader immediately.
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
        lastScale = 100.0;
        buffer = null;
        pageLabel = "";
        appName = "Oz";
        creator = "";
        keywords = "";
        loadStage = -1;
        loaded = false;
        errorCode = 0;
        formatState.x = 0.0;
        formatState.y = 0.0;
        lastRequestedZoom = 0.0;
        dirty = false;
        autoSave = true;
        // Both creator values start from the same marker string.
        author = "#oz*CreatorValue=Init#oz*";
        author2 = "#oz*CreatorValue=Init#oz*";
        drawContext = new Selection();
        layerIndex = -1;
        attributeLists = null;
        lastPaintTime = 0L;
        activeField = -1;
    }


    /**
     * Copies the settings, annotations and string variables of another loader.
     */
    public DocumentLoader(DocumentLoader other) {
        // The copy gets an empty page cache, so getPageObject works on it. On a loader from the
        // other constructor, getPageObject returns null.
        pageCache = new ObjectList(AttributeIndex.class);
        labelCache = null;
        timestamp = other.timestamp;
        autoFit = other.autoFit;
        cellHeight = other.cellHeight;

        // Each copy gets its own render listener bound to itself. Data managers and string tables
        // start empty.
        renderListener = new PageHolder();
        renderListener.attach(this);
        context = null;

        navigator = null;
        overlay = null;
        failed = false;
        dialog = null;

        // Annotations are copied element by element through the PageElement constructor. String
        // variables are added by reference.
        for (int idx = 0; idx < other.annotations.size(); ++idx) {
            annotations.add(new PageElement((PageElement) other.annotations.get(idx)));
        }

        formVersion = 0;
        pendingIndex = 0;
        fitPending = false;

        title = other.title;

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
        // The selection object is shared with the source loader, not copied.
        drawContext = other.drawContext;
        layerIndex = -1;
        attributeLists = null;
        lastPaintTime = 0L;
    }

    public void close2() {
        // The dialog is hidden, detached from its parent, disposed and then nulled, so a second
        // call skips this block.
        if (dialog != null) {
            dialog.setVisible(false);
            if (dialog.getParent() != null) {
                dialog.getParent().remove(dialog);
            }
            dialog.dispose();
            dialog = null;
        }

        if (document != null) {
            // The disposing flag is set before release. The document and render listener
            // references are kept after release.
            document.disposing = true;
            document.release();
        }

        if (renderListener != null) {
            renderListener.release();
        }
        if (attributeLists != null) {
            // Each attribute list is cleared before the list itself is dropped.
            for (int i = 0; i < attributeLists.size(); ++i) {
                ((CJOZAttributeList) attributeLists.get(i)).clear();
            }
            attributeLists = null;
        }

        if (byteBuffers != null) {
            byteBuffers.removeAllElements();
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

    public void setRotation(int value) {
        formVersion = value;
    }


    public int getRotation() {
        return formVersion;
    }


    public void setPendingJob(DocSettings context) {
        this.context = context;
    }

    /**
     * Returns the pending settings and clears them.
     */
    public DocSettings takePendingJob() {
        // Unlike peekPendingJob, this leaves the loader without settings, so a later render cannot
        // proceed.
        DocSettings value = context;
        context = null;
        return value;
    }


    /**
     * Sets the viewer and registers this document with it
     */
    public void setViewer(ReportViewer value) {
        // The value must be non-null. The document is registered with the viewer before the
        // listener and repository agent learn of it.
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

        // Missing managers up to viewIndex are created, each bound to this loader's repository
        // agent. For example, index 2 on an empty list creates three managers.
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
        // pageCache is null only when the loader was built from a render listener.
        if (pageCache == null) {
            return null;
        }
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

        // Unlike getPageObject, this never grows the cache.
        if (labelCache.size() <= viewNum) {
            return null;
        }

        return (AttributeIndex) labelCache.get(viewNum);
    }


    public ObjectList getPageObjectList(int pageNumber) {
        while (lists.size() <= pageNumber) {
            ObjectList list = new ObjectList(DateTimeValue.class);
            lists.add(list);
        }
        return (ObjectList) lists.get(pageNumber);
    }


    public boolean isPageFlag(int viewNum) {
        // Querying a new index grows the list with false entries, so it always answers false for
        // unseen pages.
        while (pageFlags.size() <= viewNum) {
            this.pageFlags.add(false);
        }
        return pageFlags.get(viewNum);
    }

    public Navigator getRenderer2() {
        return this.navigator;
    }

    public DataSource getRenderInfo(boolean reset) {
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
        // Out-of-range reads return "" without growing the cache.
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
        // With size 2, setting index 4 adds "" at 2, 3 and 4, then overwrites 4.
        while (stringCache.size() <= idx) {
            stringCache.add("");
        }

        stringCache.set(idx, Value);
    }

    public ObjectList getStringList(int idx) {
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
        // Any earlier outline is replaced, not merged.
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
        // Only an empty list is grown, by one point, so itemNo must then be 0. Otherwise it must
        // already be within the list.
        if (c.points.size() == 0) {
            c.points.add(new Point2(value));
        }

        c.points.set(itemNo, new Point2(value));
    }


    public boolean hasPendingSelection() {

        // no elements
        if (document.markers.size() < 1) {
            return false;
        }
        Marker c = (Marker) document.markers.elementAt(0);

        if (c.flags.size() < 1) {
            return false;
        }

        return c.flags.valueAt(0);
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

        // When the shared cache size is above 2097152 (2 * 1024 * 1024), rendering is skipped
        // entirely and true is returned, so callers see success without any pages being built.
        if (ApiContext.getInstance().cacheSize > 2097152) {
            return true;
        }

        // Pending settings must be set through setPendingJob before rendering. After
        // takePendingJob the settings are null and this call fails.
        if (peekPendingJob().getDebugOptions().getLevel() == 3) {
            OZ.SEND_DEBUG("--------------------------------------------------------------------");
            OZ.SEND_DEBUG("User Defined Parameters");
            OZ.SEND_DEBUG("");
            // At debug level 3 the user parameters are logged one per line, with each "$oz$"
            // separator turned into CRLF.
            String str = OZ.replace(peekPendingJob().getUserParameters(), "$oz$", "\r\n");
            OZ.SEND_DEBUG("\r\n" + str);
            OZ.SEND_DEBUG("--------------------------------------------------------------------");
        }

        if (reset) {
            resetRender();
        }

        // The current document is captured before rebuildPages, so its marker data is collected
        // from the old tree.
        pendingRoot = document;

        if (dirty) {
            // In multi-view or continuous mode every page's listener cache is cleared, not just
            // this document's.
            if (viewer.getReport().getSettings().isMultiView() || viewer.getReport().getSettings().isContinuous()) {
                for (int i = 0, m = viewer.getPageCount(); i < m; ++i) {
                    viewer.getPage(i).getViewListener().clearCache();
                }
            } else {
                renderListener.clearCache();
            }
        }

        // This is stored after the caches are cleared and is read back by isForceRefresh.
        this.dirty = dirty;

        ObjectList fieldsList = new ObjectList(JsonObject.class);
        if (pendingRoot != null) {
            for (int i = 0; i < pendingRoot.markers.size(); ++i) {
                fieldsList.add(((Marker) pendingRoot.markers.elementAt(i)).data);
            }
        }

        if (!rebuildPages(reset, saveState, dirty, notify, fieldsList, tables, images)) {
            return false;
        }

        setZoomEnabled(context.getOptions().isZoomEnabled());

        // This assumes rebuildPages left at least one marker. Unlike hasPendingSelection, there is
        // no empty check here.
        if (((Marker) document.markers.get(0)).getChildren().size() > 0 && viewer.isReadyFor(this) == false) {
            viewer.refreshPageInfo(this);
        }

        try {

            // A null buffer is passed with length 0, so the navigator can tell there is no
            // preloaded data.
            navigator.loadPages(buffer, buffer != null ? buffer.length : 0, previewReady);
            // When the navigator is disabled it is always hidden. Otherwise it is shown only if
            // the options ask for it, do not hide it, and the document is not empty.
            if (context.getOptions().isNavigatorEnabled() == false) {
                navigator.setVisible(false);
            } else {
                navigator.setVisible(context.getOptions().isNavigatorVisible() && context.getOptions().isNavigatorHidden() == false && document.isEmptyDocument() == false);
            }

        } catch (Throwable t) {
            ReportException.printStackTrace_Debug(t);
            ErrorReporter.report(1020070000, 1020070003, ErrorReporter.describe(t), context.getOptions());
            return false;
        }

        for (int i = 0; i < document.markers.size(); ++i) {
            ((Marker) document.markers.get(i)).afterRender();
        }

        // The failure check comes after the failure report and before the page refresh. If the
        // failed flag is set, the viewer is not refreshed and pendingRoot stays set.
        reportLoadFailure();

        if (isModified2()) {
            return (false);
        }

        viewer.refreshCurrentPage(false);

        // pendingRoot is cleared only on this fully successful path.
        pendingRoot = null;

        // The 2126 message is posted only when refresh-on-load is set, the viewer is not ready for
        // this document, and no state is being saved.
        if (peekPendingJob().getOptions().isRefreshOnLoad() && (viewer.isReadyFor(this) == false) && (saveState == false)) {
            viewer.postMessage(2126, this, Boolean.valueOf(true));
        }

        return (true);
    }



    public boolean renderFrom(Output source) {
        try {
            navigator.render(source);
        } catch (ReportException mrs) {
            ReportException.printStackTrace_Debug(mrs);
            ErrorReporter.report(1020070000, 1020070003, ErrorReporter.describe(mrs), context.getOptions());
            return false;
        }

        reportLoadFailure();

        if (isModified2()) {
            return (false);
        }

        return true;
    }
}
