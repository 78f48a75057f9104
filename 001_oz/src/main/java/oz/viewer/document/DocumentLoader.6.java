package oz.viewer.document;

import javax.swing.JComponent;

import oz.Accessor;
import oz.Bounds;
import oz.OZ;
import oz.ObjectList;
import oz.base.storage.ReportStorage;
import oz.cframework.cp.client.OZDataManager;
import oz.client.ChangeTracker;
import oz.client.Point2;
import oz.client.Rect;
import oz.client.data.DocInfo;
import oz.client.shape.LayoutDocument;
import oz.client.shape.Marker;
import oz.client.shape.Node;
import oz.client.shape.Page;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportException;
import oz.viewer.model.DataSource;
import oz.viewer.model.LayoutItem;
import oz.viewer.model.Navigator;
import oz.viewer.model.PageElement;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.DocSettings;
import oz.viewer.settings.ViewModes;
import oz.viewer.options.PageMetrics;
import oz.viewer.util.ChangeSet;
import oz.viewer.util.NumberFormatter;
import oz.viewer.view.PageHolder;

public class DocumentLoader {

    private LayoutDocument document;

    private ObjectList dataManagers = new ObjectList(OZDataManager.class);

    public ReportViewer viewer;

    private ObjectList textEntries = new ObjectList(String.class);

    private ObjectList listGroups = new ObjectList(ObjectList.class);

    private int dpi;

    private double pixelScale;

    private int firstIndex = 0;

    private int lastIndex = 0;

    private boolean initialized = false;

    private ReportStorage storage;

    private LayoutDocument sourceDocument;

    private Rect pageBounds = new Rect();

    private double scale;

    private boolean loaded;

    private boolean modified;

    private String caption;

    private PageHolder renderListener;

    private long startTime;

    public byte[] rawData;

    public boolean printing;

    private String documentName;

    private long lastUpdate;

    private int viewMode;

    public Point2 drawState = new Point2();

    private Navigator navigator;

    /**
     * Sets the margins of every shape in the document to rect. With uniform set, the shape size is
     * fitted so the margins reach rect as closely as rounding allows. Otherwise rect is only
     * divided by scale and applied as it is. The first shape of the first marker serves as the
     * reference.
     */
    public void scaleShapes(Rect rect, boolean uniform) {

        Node shape = (Node) ((Marker) document.markers.elementAt(0)).getShapes().get(0);
        Point2 zoomStart = new Point2(shape.getItem(0).getSize());
        Rect rectStart = new Rect(shape.getItem(0).getMargins());

        // In grouped documents every shape must match the reference in size, keep-aspect flag and
        // margins, or the method returns with nothing changed.
        if (document.isGrouped()) {
            boolean keepAspect = shape.getItem(0).isKeepAspect();
            for (int i = 0; i < document.markers.size(); i++) {
                Marker marker = (Marker) document.markers.get(i);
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

        synchronized (navigator.lock) {
            if (uniform) {
                double s = scale;
                Rect rFit = new Rect();

                // Margins and sizes are multiplied by the current scale so the fit works in the
                // same units as rect. Each pass of the loop pins one target edge at a time
                // (bottom, right, top, left) and lets computeFitScale derive the opposite axis. At
                // most 20 passes run, and if the rounded edges never match, the last pass is kept.
                rectStart.left *= scale;
                rectStart.top *= scale;
                rectStart.right *= scale;
                rectStart.bottom *= scale;

                // fit one edge after another until the margins no longer change
                for (int iter = 0; iter < 20; iter++) {
                    // scale is reset to the starting value at the top of each pass, so only the
                    // ratio returned by the job 1 call survives the loop.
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
                // Combines the fitted ratio with the starting scale, then divides size and margins
                // by the starting scale to bring them back to unscaled document units before they
                // are stored.
                scale *= s;
                zoomStart.x /= s;
                zoomStart.y /= s;
                rFit.left /= s;
                rFit.top /= s;
                rFit.right /= s;
                rFit.bottom /= s;
                for (int i = 0; i < document.markers.size(); i++) {
                    Marker marker = (Marker) document.markers.get(i);
                    for (int j = 0; j < marker.getShapes().count(); j++) {
                        Node node = (Node) marker.getShapes().get(j);
                        node.getItem(0).setSize(zoomStart);
                        // Every shape gets the same size and margins, and its rotation is cleared.
                        node.getItem(0).setRotation(0);
                        node.getItem(0).setMargins(rFit);
                    }
                }
            }
            else {
                // Converts the caller's rect into document units in place, so the caller sees the
                // divided values afterwards.
                rect.left /= scale;
                rect.top /= scale;
                rect.right /= scale;
                rect.bottom /= scale;
                for (int i = 0; i < document.markers.size(); i++) {
                    Marker marker = (Marker) document.markers.get(i);
                    for (int j = 0; j < marker.getShapes().count(); j++) {
                        ((Node) marker.getShapes().get(j)).getItem(0).setMargins(rect);
                    }
                }
            }
            if (navigator != null) {
                navigator.relayout(0, navigator.isMarginVisible());
            }
        }
    }

    public void repaint() {
        getViewListener().repaintView();
    }

    /**
     * Fits the content area of a shape (its size minus the rectFit margins) into zoomStart minus
     * the rectStart margins and returns the ratio s. Jobs 1 and 3 scale by width, jobs 2 and 4 by
     * height; any other job changes nothing and returns 1.0. All three arguments are changed in
     * place: rectStart gets the derived margins in view units, rectFit the same margins divided by
     * s, and zoomStart the size divided by s.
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

                // Example: zoom (100, 200), all rectFit margins 10, rectStart left and right 20
                // and top 10. Then pt is (80, 180), s is 60 / 80 = 0.75, bottom becomes 200 - 135
                // - 10 = 55, rectFit left and right become 26.67, and zoomStart becomes (133.33,
                // 266.67).
                s = (zoom.x - rectStart.left - rectStart.right) / pt.x;

                rectFit.left = rectStart.left / s;
                rectFit.right = rectStart.right / s;

                // The height left over after scaling by the width ratio goes to the bottom margin.
                // If that is negative it is taken from the top, and if the top also goes negative
                // the content is scaled by height instead.
                rectStart.bottom = zoom.y - (pt.y * s) - rectStart.top;

                if (rectStart.bottom < 0) {
                    rectStart.top += rectStart.bottom;
                    rectStart.bottom = 0;
                    if (rectStart.top < 0) {
                        rectStart.top = 0;
                        rectStart.bottom = 0;

                        // Both vertical margins are now zero, so the height decides s and the
                        // horizontal margins are derived again. Job 1 keeps the left margin and
                        // derives the right one; job 3 keeps the right and derives the left.
                        s = zoom.y / pt.y;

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

                // This mirrors the width case: the width left over goes to the right margin,
                // borrowing from the left when it is short.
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

                        // Job 2 keeps the top margin and derives the bottom one; job 4 keeps the
                        // bottom and derives the top.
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
        return s;
    }

    private DocSettings context;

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
     * Steps the zoom percentage along a fixed grid and applies it. With zoomIn true the steps are
     * negative, so the percentage goes down; with false it goes up.
     */
    private int computeZoomStep(boolean zoomIn) {
        double base = 0.0;
        int zoom;

        ChangeTracker scroll = new ChangeTracker(0.0, 0.0);
        // The first visible page and the scroll offset are saved before the zoom changes and
        // restored afterwards, so the view stays on the same content.
        Page firstPage = renderListener.savePosition(0, 0, scroll);

        // Uses the pending job settings of the current view's loader when there is one, otherwise
        // this loader's own settings.
        DocSettings settings = viewer.getCurrentView() == null || viewer.getCurrentView().getDocumentLoader() == null || viewer.getCurrentView().getDocumentLoader().peekPendingJob() == null ? context : viewer.getCurrentView().getDocumentLoader().peekPendingJob();
        zoom = (int) OZ.round(settings.getViewSettings().getZoom());
        // Just above 75, 150, 1500 or 15000 for a decreasing step, or just below them for an
        // increasing one, the zoom snaps onto that value instead of the normal grid.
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
            // Divides by 10 until the value is below 200, so the step can be picked from the 0 to
            // 200 range, then multiplies the step back by 10 for each division. Exactly 200 is not
            // divided when decreasing, so it steps by -20 to 180, while increasing from 200 uses a
            // step of 50 and reaches 250.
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

            // After the loop, step is never zero, so the division below is defined. Results off
            // the grid are snapped to a multiple of step. Decreasing from 93 gives base 83 and mod
            // 80, then mod - step = 90. Increasing from 93 gives 103, snapped to 100.
            step = (int) (step * (Math.pow(10, decimal)));
            base = (int) OZ.round(settings.getViewSettings().getZoom()) + step;
            int mod = ((int) base / step) * step;
            if ((int) base != mod) {
                if (zoomIn)
                    mod -= step;
                base = mod;
            }
        }

        settings.getViewSettings().setZoom(base);
        lastRequestedZoom = base;
        setZoom(settings.getViewSettings().getZoom(), true);
        renderListener.restorePosition(firstPage, 0, 0, scroll);

        renderListener.invalidateView();
        return (int) OZ.round(settings.getViewSettings().getZoom());

    }

    /**
     * Goes back to 100 percent, flagged as a reset, so a zoom event, when fired, carries "reset".
     */
    public int resetZoom() {
        double zoom;

        ChangeTracker scroll = new ChangeTracker(0.0, 0.0);
        Page firstPage = renderListener.savePosition(0, 0, scroll);

        context.getViewSettings().setZoom(100.0);

        zoom = context.getViewSettings().getZoom();

        lastRequestedZoom = zoom;

        setZoom(zoom, true, 100, true);

        renderListener.restorePosition(firstPage, 0, 0, scroll);

        return (int) OZ.round(context.getViewSettings().getZoom());
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public int setZoomPercent(int percent) {
        ChangeTracker scroll = new ChangeTracker(0.0, 0.0);
        Page firstPage = renderListener.savePosition(0, 0, scroll);

        context.getViewSettings().setZoom((double) percent);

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
            zoom = NumberFormatter.parse(zoomFactor);
        } catch (ReportException nfe) {
            // A name that cannot be parsed is reported and leaves the zoom unchanged.
            ErrorReporter.report(1020070000, 1020070005, ErrorReporter.describe(nfe), context.getViewSettings());
            return;
        }
        ChangeTracker scroll = new ChangeTracker(0.0, 0.0);
        Page firstPage = renderListener.savePosition(0, 0, scroll);
        setZoom(zoom, true);
        renderListener.restorePosition(firstPage, 0, 0, scroll);
    }

    public void setZoom(double zoom, boolean scaleToFit) {

        setZoom(zoom, scaleToFit, 100, false, false, true);

    }
    public void setZoom(double zoom, boolean scaleToFit, int viewMode) {

        setZoom(zoom, scaleToFit, viewMode, false, false, true);

    }

    public void setZoom(double zoom, boolean scaleToFit, int viewMode, boolean zoomReset) {
        setZoom(zoom, scaleToFit, viewMode, zoomReset, false, true);
    }

    /**
     * Returns false when there is no navigator or the requested page is missing.
     */
    public boolean isPageOpen(boolean getMainPage) {
        if (navigator != null) {
            if (navigator.getPage(getMainPage) == null)
                return false;

            return navigator.getPage(getMainPage).isOpen();
        }
        else
            return false;
    }

    private PageMetrics dialog;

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


    private DocInfo docInfo = new DocInfo();

    /**
     * The old info is disposed before it is replaced, and the data manager list is emptied along
     * with it.
     */
    public void resetDocInfo() {
        if (docInfo != null) {
            docInfo.dispose();
            docInfo = null;
        }
        docInfo = new DocInfo();
        dataManagers.clear();
    }

    public ObjectList dataRecords = new ObjectList(Accessor.class);

    /**
     * In multi or tab view the current view is cleared, otherwise this loader's own view. Nothing
     * happens when no highlight is set.
     */
    public void clearHighlight() {
        if ((viewer.getEnvironment().getOptions().isMultiView() || viewer.getEnvironment().getOptions().isTabView()) && viewer.getCurrentView() != null) {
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

    private ObjectList annotations = new ObjectList(PageElement.class);

    private double lastScale;

    public boolean busy2;

    public Object attachment;

    public ObjectList pageCache;

    public ObjectList labelCache;

    private boolean autoFit;

    /**
     * Takes the largest scaled shape size over the active page, or over every open, visible child
     * whose page holder exists. The result never drops below (1, 1), which keeps the divisions by
     * z.x and z.y in setZoom nonzero.
     */
    private Point2 computeMaxBounds() {
        DataSource root = getRenderInfo(true);
        Point2 p;
        if (!root.hasChildren()) {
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
        for (int k = 0; k < doc.markers.size(); k++) {
            Marker marker = (Marker) doc.markers.get(k);
            int limit = marker.getShapes().count();
            // Markers of type 2 contribute only their first shape.
            if (marker.getType() == 2) {
                limit = OZ.minInt(1, limit);
            }
            for (int i = 0; i < limit; i++) {
                Node sh = (Node) marker.getShapes().get(i);
                int itemCount = sh.getItemCount();
                for (int ai = 0; ai < itemCount; ai++) {
                    LayoutItem item = sh.getItem(ai);
                    Point2 pt = item.getSize();
                    double scale = item.getScale();
                    p.x = OZ.max(p.x, pt.x * scale);
                    p.y = OZ.max(p.y, pt.y * scale);
                }
            }
        }
        return p;
    }

    private Point2 computeMaxExtent() {
        DataSource root = getRenderInfo(true);
        Point2 p;
        if (!root.hasChildren()) {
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

    /**
     * Works like computeShapeBounds, but each item is measured without its margins.
     */
    private Point2 computeShapeExtentInset(LayoutDocument doc) {
        Point2 p = new Point2(1.0, 1.0);
        for (int k = 0; k < doc.markers.size(); k++) {
            Marker marker = (Marker) doc.markers.get(k);
            int limit = marker.getShapes().count();
            if (marker.getType() == 2) {
                limit = OZ.minInt(1, limit);
            }
            for (int i = 0; i < limit; i++) {
                Node sh = (Node) marker.getShapes().get(i);
                int itemCount = sh.getItemCount();
                for (int ai = 0; ai < itemCount; ai++) {
                    LayoutItem item = sh.getItem(ai);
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

    private Rect computeCombinedBounds() {
        DataSource root = getRenderInfo(true);
        Rect r;
        if (!root.hasChildren()) {
            r = computeBounds(getActivePage());
            return r;
        }
        // Each edge keeps the smallest value seen among the visible children. When none
        // contributes, a zero rect is returned instead of the MAX_VALUE start.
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

    private double lastRequestedZoom;

    /**
     * Recomputes the zoom for the active view. Fit modes 101 to 104 replace the passed zoom; mode
     * 100, or a view with no positive width or height, keeps it. When the chosen view cannot be
     * displayed, nothing changes at all.
     */
    public void setZoom(double zoom, boolean scaleToFit, int viewMode, boolean zoomReset, boolean repaint, boolean Juggle) {

        PageHolder pz;
        if ((viewer.getEnvironment().getOptions().isMultiView() || viewer.getEnvironment().getOptions().isTabView()) && viewer.getCurrentView() != null && viewer.getCurrentView().isDisplayable()) {
            pz = viewer.getCurrentView();
        }
        else {
            pz = getViewListener();
            if (!pz.isDisplayable()) {
                return;
            }
        }

        Point2 zoomFactor = new Point2(pz.getViewWidth(), pz.getViewHeight());

        /* convert width to Points */
        double scale = dpi / 72.0 * pixelScale;
        // With dpi 96 and pixelScale 1 the divisor is 1.333, so an 800 pixel wide view becomes 600
        // points.
        zoomFactor.x /= scale;
        zoomFactor.y /= scale;
        if ((zoomFactor.x > 0 || zoomFactor.y > 0) && context.getViewSettings().getZoomMode() != 100) {
            // Zoom is set to 100 first so the page layout and paddings subtracted below are
            // measured unscaled.
            context.getViewSettings().setZoom(100.0);
            Bounds b = computePageLayout(true);
            zoomFactor.x -= (b.left * getHorizontalPadding()) / scale;
            zoomFactor.x -= (b.right * getZoomX()) / scale;

            Point2 z = new Point2(drawState);
            int code = navigator.getViewType();

            switch (context.getViewSettings().getZoomMode()) {
                case 101:
                    // With view type bit 0x10 set, the size comes from the largest shape across
                    // visible pages instead of drawState, and the vertical paddings are not
                    // subtracted. Type 18 keeps the width from drawState.
                    if ((code & 0x10) != 0) {
                        z = navigator.isMarginVisible() ? computeMaxBounds() : computeMaxExtent();
                        if (code == 18)
                            z.x = drawState.x;
                    }
                    else {
                        zoomFactor.y -= (b.top * getVerticalPadding()) / scale;
                        zoomFactor.y -= (b.bottom * getZoomY()) / scale;
                    }
                    // Whole-page fit takes the smaller of the two ratios. If only one is positive,
                    // that one is used; if neither is, the passed zoom is kept.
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
                    // If the page at width fit is taller than the view, a vertical scrollbar will
                    // show, so its width is reserved. If the page fits and the bar is showing now,
                    // its width is given back.
                    if (zoomFactor.y < (zoomFactor.x / z.x) * z.y) {
                        if (!pz.isVerticalScrollBarVisible())
                            zoomFactor.x -= pz.getScrollBarWidth() / scale;
                    }
                    else if (pz.isVerticalScrollBarVisible())
                        zoomFactor.x += pz.getScrollBarWidth() / scale;
                    zoom = (zoomFactor.x * 100) / z.x;
                    break;
                case 103:
                    if ((code & 0x10) != 0) {
                        z = computeMaxExtent();
                    }
                    if (zoomFactor.y < (zoomFactor.x / z.x) * z.y) {
                        if (!pz.isVerticalScrollBarVisible())
                            zoomFactor.x -= pz.getScrollBarWidth() / scale;
                    }
                    else if (pz.isVerticalScrollBarVisible())
                        zoomFactor.x += pz.getScrollBarWidth() / scale;
                    zoom = (zoomFactor.x * 100) / z.x;
                    break;
                case 104:
                    // With dpi 96 and pixelScale 1 this gives 100; with dpi 192 it gives 50.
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

            ChangeSet changes = new ChangeSet();
            if (zoomReset)
                changes.put("zoom", "reset");
            else {
                // lastScale still holds the previous zoom here. It is updated after the event, and
                // also when no event is fired.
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
            changes.put("reportname", peekPendingJob().getReportName());
            viewer.fireEvent("Zoom", changes.encode());
        }

        lastScale = newZoom;
        refreshIfReady();
        getViewListener().updateLayout(Juggle);
        getViewListener().invalidateView();
        getViewListener().repaintView();
        viewer.postEvent(2133, 0, 0);
    }

}
