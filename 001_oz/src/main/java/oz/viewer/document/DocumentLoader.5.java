package oz.viewer.document;

import java.util.Properties;
import javax.swing.JOptionPane;

import oz.Bounds;
import oz.DataSet;
import oz.Dimension2D;
import oz.OZ;
import oz.ObjectList;
import oz.api.OZReportAPI;
import oz.base.storage.ReportStorage;
import oz.cframework.cp.client.OZDataManager;
import oz.client.Location;
import oz.client.Point2;
import oz.client.Rect;
import oz.client.info.DocumentInfo;
import oz.client.shape.LayoutDocument;
import oz.client.shape.Marker;
import oz.client.shape.Node;
import oz.client.shape.Page;
import oz.client.util.CJOZAttributeList;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportException;
import oz.viewer.pages.DataSource;
import oz.viewer.pages.LayoutItem;
import oz.viewer.pages.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.resources.Messages;
import oz.viewer.settings.DocSettings;
import oz.viewer.view.DrawHelper;
import oz.viewer.view.PageHolder;

public class DocumentLoader {

    private int defaultGapX = 10;
    private int defaultGapY = 10;
    private LayoutDocument document;
    private DocSettings context;
    private DocumentInfo docInfo = new DocumentInfo();
    private ObjectList dataManagers = new ObjectList(OZDataManager.class);
    public ReportViewer viewer;
    public ObjectList dataSets = new ObjectList(DataSet.class);
    private ObjectList textList = new ObjectList(String.class);
    private int dpi;
    private double pixelScale;
    private double viewOffsetX;
    private double viewOffsetY;
    private boolean busy;
    private boolean failed;
    private String title;
    private Navigator navigator;
    public Point2 drawState = new Point2();
    private PageHolder renderListener;
    public Location app = new Location();
    private DrawHelper overlay;
    public Object userData;

    public ObjectList pageCache;

    public ObjectList labelCache;

    private boolean dirty;
    private long timestamp;
    public boolean autoSave;
    private int startIndex;
    private int endIndex;
    private boolean active;
    private ObjectList pendingList;
    public ReportStorage storage;
    public String sourceName = "";

    public boolean ensureNavigator() {
        boolean fullInit = false;
        return initNavigator(fullInit);
    }

    /**
     * Creates the navigator on first use. Afterwards it hands the current document to the existing
     * navigator and resets it with fullInit. On ReportException the error is reported, false is
     * returned, and navigator keeps whatever it held.
     */
    private boolean initNavigator(boolean fullInit) {

        boolean succ = true;

        try {
            if (navigator == null) {
                // The navigator is interactive unless batch mode is set.
                navigator = new Navigator(this, document,
                        context, !context.getOptions().isBatchMode(), viewer, context.getOptions().getFacingMode());
            } else {
                navigator.setDocument(document);
                navigator.reset(fullInit);
            }
        } catch (ReportException obe) {
            succ = false;
            ErrorReporter.report(1020070000, 1020070004, ErrorReporter.describe(obe), context.getOptions());
        }

        return succ;
    }

    /**
     * context is always replaced by a fresh DocSettings, and null asettings leaves its defaults.
     * It must be set before pushRepositoryAttributes, which reads it.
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

    /**
     * Sends two empty info lines as a side effect. A null title appears as "null" in the banner.
     */
    private String buildBanner() {
        OZ.SEND_INFO("");
        OZ.SEND_INFO("");
        String s2 = "**********************";
        s2 += getTitle();
        s2 += "**********************";
        return s2;
    }

    /**
     * Passes the repository agent settings on to the document info.
     */
    private void pushRepositoryAttributes() {
        CJOZAttributeList attrList = new CJOZAttributeList();
        // All four attributes come from server entry 0.
        attrList.put("repository_agent.ozp.file_path", context.getServerInfo(0).getOzpFilePath());
        attrList.put("repository_agent.user_encrypted", context.getServerInfo(0).getEncryptedUser());
        attrList.put("repository_agent.pass_encrypted", context.getServerInfo(0).getEncryptedPassword());
        attrList.put("repository_agent.clientcachetype", context.getServerInfo(0).getClientCacheType());
        docInfo.setAttributes(attrList);
    }

    public void setTitle(String s) {
        title = s;
    }

    public String getTitle() {
        return title;
    }

    public Dimension2D computePixelOffset() {
        Dimension2D renderSize = new Dimension2D();
        // Converts the layout size in document units to pixels. zoom * dpi / 7200 equals the zoom
        // / 100 * dpi / 72 scale used in the layout methods. At zoom 100, 96 dpi and pixelScale 1,
        // a width of 720 becomes 960 pixels.
        renderSize.width = (int) OZ.round(1.0D * drawState.x *
                context.getOptions().getZoom() * dpi /
                7200D * pixelScale);
        renderSize.height = (int) OZ.round(1.0D * drawState.y *
                context.getOptions().getZoom() * dpi /
                7200D * pixelScale);
        return (renderSize);
    }

    /**
     * An empty name is returned when no document is loaded.
     */
    public String getDocumentName() {
        if (document != null) {
            return document.getName();
        } else {
            return "";
        }
    }

    /**
     * navigator must already exist. The failed flag set here makes computePageLayout,
     * createViewPosition and computeTargetOffsets do nothing until a later call finds the
     * navigator loaded.
     */
    public void reportLoadFailure() {
        if (!navigator.isLoaded()) {
            String msg = viewer.getPageCache().getMessage(1020070001, "60013");
            if (context.getOptions().showsErrorDialog()) {
                String title = Messages.get("60012");
                JOptionPane.showMessageDialog(viewer.progressDialog, msg, title, JOptionPane.INFORMATION_MESSAGE);
            }
            ErrorReporter.log(OZ.codeText(Integer.valueOf(1020070001)), msg, "",
                    context.getErrorTarget(), context.getOptions().getErrorOption());
            OZ.SEND_ERROR(msg);

            // Listeners receive a single OZ_END=ERROR property.
            if (viewer != null && viewer.notifyListener != null) {
                Properties finalStatus = new Properties();
                finalStatus.put("OZ_END", "ERROR");
                viewer.notifyListener.Notify(finalStatus);
            }

            failed = true;
        } else
            failed = false;
        // The view is refreshed on both outcomes.
        refreshView();
    }

    /**
     * Margins are recorded before and after scaleShapes. If the top left corner moved, every shape
     * on every page is translated by the difference, so a left margin going from 20 to 30 moves
     * shapes by 10.
     */
    public void applyOffsetShift() {
        if (getActivePage() != null)
            getActivePage().update();
        if (peekPendingJob().getOptions().isFitShapes()
                && !getActivePage().isLocked()
                && (getActivePage().isModified() || autoSave)) {
            Rect a1 = new Rect();
            LayoutItem pe = getActivePage().getLayoutItem();
            a1.left = pe.getMargins().left;
            a1.top = pe.getMargins().top;
            scaleShapes(getPrintSettings(), peekPendingJob().getOptions().isFitShapes());
            Rect b1 = new Rect();
            b1.left = pe.getMargins().left;
            b1.top = pe.getMargins().top;
            // Move all shapes by the change of the top left margin
            if (b1.left != a1.left || b1.top != a1.top) {
                DataSource renderInfo = getRenderInfo(true);
                // Grouped render info is narrowed to the selected group before pages are counted.
                if (renderInfo.isGrouped()) {
                    renderInfo = renderInfo.getGroup(getSelectedIndex());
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
        // relayout runs only when the viewer is not ready for this loader. The overlay is always
        // rebuilt unless loading failed.
        if (!viewer.isReadyFor(this))
            relayout();
        createViewPosition();
    }

    public void relayout() {
        computePageLayout(false);
    }

    /**
     * Writes the total layout size into drawState in document units and returns the padding and
     * gap counts it used. When loading failed, the layout has no pages or the current page is
     * missing, it returns empty bounds and leaves drawState unchanged.
     */
    private Bounds computePageLayout(boolean skipOffset) {
        Bounds pb = new Bounds(0, 0, 0, 0);

        if (!failed) {
            if (navigator.getLayout(true).hasPages() == false)
                return pb;

            final int pageMode = context.getOptions().getViewMode();
            // Facing 1 and 2 measure the current page and its facing page. Other facing values
            // measure the whole layout.
            final int facing = navigator.getFacing();
            if (facing == 1) {
                Page p = navigator.getLayout(true).getPage(navigator.getPageIndex(), navigator.getPageOffset());
                if (p == null)
                    return pb;
                LayoutItem pe = p.getLayoutItem();
                if (pageMode == 103) {
                    Point2 s = pe.getPaperSize();
                    // Paper width 600, margins 50 and 50, gutter 20 and scale 1 give 480.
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
                Page p = navigator.getLayout(true).getPage(navigator.getPageIndex(), navigator.getPageOffset());
                if (p == null)
                    return pb;
                Page p2 = navigator.getFacingPage(p);
                if (pageMode == 103) {
                    LayoutItem pe = p.getLayoutItem();
                    Point2 s = pe.getPaperSize();
                    drawState.x = (s.x - pe.getMargins().left - pe.getMargins().right) * pe.getScale();
                    drawState.y = (s.y - pe.getMargins().top - pe.getMargins().bottom) * pe.getScale();
                    if (p2 != null) {
                        pe = p2.getLayoutItem();
                        s = pe.getPaperSize();
                        pb.gapX = 1;
                        // The pages sit side by side: widths add, the height is the taller one,
                        // and one horizontal gap separates them.
                        drawState.x += (s.x - pe.getMargins().left - pe.getMargins().right) * pe.getScale();
                        drawState.y = OZ.max(drawState.y, (s.y - pe.getMargins().top - pe.getMargins().bottom) * pe.getScale());
                    }
                } else {
                    LayoutItem pe = p.getLayoutItem();
                    Point2 z = pe.getContentSize(navigator.isCropMargins());
                    drawState.x = z.x * pe.getScale();
                    drawState.y = z.y * pe.getScale();
                    if (p2 != null) {
                        pe = p2.getLayoutItem();
                        z = pe.getContentSize(navigator.isCropMargins());
                        pb.gapX = 1;
                        drawState.x += z.x * pe.getScale();
                        drawState.y = OZ.max(drawState.y, z.y * pe.getScale());
                    }
                    pb.paddingX = 2;
                    pb.paddingY = 2;
                }
            } else if (pageMode == 103) {
                if (facing == 18) {
                    double spacing = navigator.getLayout(true).getSpacing();
                    if (spacing > 0) {
                        drawState.x = (navigator.getLayout(true).getWidth()
                                + spacing);
                        pb.gapX = 1;
                    } else
                        drawState.x = (navigator.getLayout(true).getWidth());
                    drawState.y = navigator.getLayout(true).getHeight();
                    // Integer division: 5 or 6 pages both give 2 vertical gaps.
                    pb.gapY = (navigator.getLayout(true).getPageCount() - 1) / 2;
                } else if (facing == 17) {
                    drawState.x = (navigator.getLayout(true).getWidth());
                    drawState.y = navigator.getLayout(true).getHeight();
                    // One gap between each pair of stacked pages, so 4 pages give 3.
                    pb.gapY = navigator.getLayout(true).getPageCount() - 1;
                } else {
                    drawState.x = (navigator.getLayout(true).getWidth());
                    drawState.y = (navigator.getLayout(true).getHeight());
                    pb.gapX = navigator.getLayout(true).getColumnCount() - 1;
                    pb.gapY = navigator.getLayout(true).getRowCount() - 1;
                }
                // The size changes by -left - right and -top - bottom of the combined bounds.
                // These are the same bounds whose negated left and top become the origin in
                // computeTargetOffsets.
                if (navigator.isCropMargins()) {
                    Rect combined = computeCombinedBounds();
                    drawState.x += (-combined.left) - combined.right;
                    drawState.y += (-combined.top) - combined.bottom;
                }
            } else {
                Point2 pos = new Point2();
                if (facing == 18) {
                    double spacing = navigator.getLayout(true).getSpacing();
                    if (spacing > 0) {
                        pos.x = navigator.getLayout(true).getWidth()
                                + spacing;
                        pb.gapX = 1;
                    } else
                        pos.x = navigator.getLayout(true).getWidth();
                    pos.y = navigator.getLayout(true).getHeight();
                    pb.gapY = (navigator.getLayout(true).getPageCount() - 1) / 2;
                } else if (facing == 17) {
                    pos.x = navigator.getLayout(true).getWidth();
                    pos.y = navigator.getLayout(true).getHeight();
                    pb.gapY = navigator.getLayout(true).getPageCount() - 1;
                } else {
                    pos.x = navigator.getLayout(true).getWidth();
                    pos.y = navigator.getLayout(true).getHeight();
                    pb.gapX = navigator.getLayout(true).getColumnCount() - 1;
                    pb.gapY = navigator.getLayout(true).getRowCount() - 1;
                }
                drawState.x = pos.x;
                drawState.y = pos.y;
                pb.paddingX = 2;
                pb.paddingY = 2;
            }
            if (!skipOffset) {
                // Add the paddings and the gaps between pages, converted to document units.
                final double scale = context.getOptions().getZoom() / 100.D * dpi / 72.D * pixelScale;
                // At scale 1.333, two paddings of 10 pixels add 2 * 10 / 1.333 = 15 units.
                drawState.x += pb.paddingX * getHorizontalPadding() / scale;
                drawState.y += pb.paddingY * getVerticalPadding() / scale;
                drawState.x += pb.gapX * getZoomX() / scale;
                drawState.y += pb.gapY * getZoomY() / scale;

                // With fit width in mode 100 or 104, the width is capped at the visible width of
                // the showing view.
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
        // On failure the previous overlay is kept.
        if (!failed)
            overlay = new DrawHelper(this, navigator.getLayout(true));
    }

    public DrawHelper getViewPosition() {
        return overlay;
    }

    public void notifyViewerChange(final boolean asynchronous, int min, int max) {
        if (viewer != null) {
            // Pages are bound before the rotation message is posted.
            viewer.bindPages(this, false, min, max);
            viewer.postMessage(1134, Integer.valueOf(getRotation()), Boolean.valueOf(asynchronous));
        }
    }

    public void refreshIfReady() {
        // Skipped when running through the API or when no render listener is attached. The layout
        // size is computed before the target offsets.
        if (!OZReportAPI.isAPI() && renderListener != null) {
            relayout();
            computeTargetOffsets();
        }
    }

    public boolean hasContent = false;

    /**
     * Sets the origin offset app in document units for the current facing and view mode. It
     * returns without change when loading failed or the layout has no pages.
     */
    private void computeTargetOffsets() {

        if (failed)
            return;

        if (navigator.getLayout(true).hasPages() == false)
            return;

        final int pageMode = context.getOptions().getViewMode();
        final int facing = navigator.getFacing();

        LayoutItem page;
        Page pp, pp2;

        if (facing == 1) {
            pp = navigator.getLayout(true).getPage(navigator.getPageIndex(), navigator.getPageOffset());
            if (pp == null)
                return;
            page = pp.getLayoutItem();
            if (pageMode == 103) {
                hasContent = true;
                double hGap = page.getGutter();
                int vertJust = page.getGutterSide();
                if (navigator.isCropMargins()) {
                    app.x = -page.getMargins().left;
                    app.y = -page.getMargins().top;
                } else {
                    app.x = 0;
                    app.y = 0;
                }
                // Gutter shift: side 0 always subtracts the gutter, side 1 only for pageNumber 1,
                // 3, 5 and so on, and side 2 only for 2, 4, 6 and so on.
                if (vertJust == 0) {
                    app.x -= hGap;
                } else if (vertJust == 1) {
                    if ((pp.pageNumber - 1) % 2 == 0)
                        app.x -= hGap;
                } else if (vertJust == 2) {
                    if ((pp.pageNumber - 1) % 2 != 0)
                        app.x -= hGap;
                }
                // The offset is built unscaled and converted by the page scale last, so margins
                // and gutter scale together.
                app.x = app.x * page.getScale();
                app.y = app.y * page.getScale();
            } else {
                Point2 z = page.getContentSize(navigator.isCropMargins());
                final double scale = context.getOptions().getZoom() / 100.D * dpi / 72.D * pixelScale;
                int viewerW;
                int viewerH;
                // The view size comes from the current view in multi or tab view when it is
                // showing, otherwise from the view listener. If neither is showing, the method
                // returns and app keeps its previous value.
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
                // hasContent is set only once the view has a positive width.
                if (viewerW > 0)
                    hasContent = true;
                double padX, padY;
                // Alignment 1 puts the content at zero offset, 2 against the far edge less the
                // padding, and any other value centres it. An 800 pixel view and a 600 pixel page
                // give 100 when centred.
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
                // When the content is at least as wide as the view, the offset falls back to the
                // horizontal padding. Only fit width in view mode 100 or 104 keeps a zero or
                // negative offset.
                if (padX <= 0
                        && ((!context.getOptions().isFitWidth()) ||
                        (pageMode != 100
                                && pageMode != 104))) {
                    padX = getHorizontalPadding();
                }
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
                    padY = getHorizontalPadding();
                }
                // Offsets are worked out in pixels and divided by scale, so app stays in document
                // units.
                double x = padX / scale;
                double y = padY / scale;
                app.x = x;
                app.y = y;
            }
        } else if (facing == 2) {
            pp = navigator.getLayout(true).getPage(navigator.getPageIndex(), navigator.getPageOffset());
            if (pp == null)
                return;
            page = pp.getLayoutItem();
            if (pageMode == 103) {
                hasContent = true;
                // When the current page is not the first of its pair, margins come from the facing
                // page, or from the current page if there is no facing page.
                if (!navigator.isFirstOfPair(pp)) {
                    pp2 = navigator.getFacingPage(pp);
                    if (pp2 != null)
                        page = pp2.getLayoutItem();
                }
                if (navigator.isCropMargins()) {
                    app.x = -page.getMargins().left;
                    app.y = -page.getMargins().top;
                } else {
                    app.x = 0;
                    app.y = 0;
                }
                app.x = app.x * page.getScale();
                app.y = app.y * page.getScale();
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
                        // The width covers the page, one getZoomX gap and the facing page when
                        // there is one. The height below takes the taller of the two pages.
                        double x = page.getContentSize(navigator.isCropMargins()).x * scale *
                                page.getScale();
                        pp2 = navigator.getFacingPage(pp);
                        if (pp2 != null) {
                            page = pp2.getLayoutItem();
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
                            page = pp2.getLayoutItem();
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
                switch (context.getOptions().getVerticalAlign()) {
                    case 0:
                        padY = 0;
                        break;
                    case 2:
                        double y = page.getContentSize(navigator.isCropMargins()).y * scale *
                                page.getScale();
                        pp2 = navigator.getFacingPage(pp);
                        if (pp2 != null) {
                            LayoutItem nextPage = pp2.getLayoutItem();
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
                            LayoutItem nextPage = pp2.getLayoutItem();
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
                app.x = x;
                app.y = y;
            }
        } else {
            hasContent = true;
            if (pageMode == 103) {
                if (navigator.isCropMargins()) {
                    Rect combined = computeCombinedBounds();
                    app.x = -combined.left;
                    app.y = -combined.top;
                } else {
                    app.x = 0;
                    app.y = 0;
                }
            } else if (pageMode == 101
                    && facing == 16) {
                final double scale = context.getOptions().getZoom() / 100.D * dpi / 72.D * pixelScale;
                double x = getHorizontalPadding();
                double y = getVerticalPadding();
                x /= scale;
                y /= scale;
                app.x = x;
                app.y = y;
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
                    double spacing = navigator.getLayout(true).getSpacing();
                    if (spacing > 0) {
                        dx = (navigator.getLayout(true).getWidth()
                                + spacing);
                        fx = getZoomX() / scale;
                        // With positive spacing, the width gains the spacing plus one getZoomX gap
                        // converted to document units.
                        x = dx + fx;
                    } else
                        x = (navigator.getLayout(true).getWidth());
                } else if (facing == 17) {
                    x = (navigator.getLayout(true).getWidth());
                } else {
                    fx = navigator.getLayout(true).getColumnCount() - 1;
                    dx = navigator.getLayout(true).getWidth();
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
                    fy = navigator.getLayout(true).getRowCount() / 2 - 1;
                    dy = navigator.getLayout(true).getHeight();
                    y = dy + fy * getZoomY() / scale;
                } else if (facing == 17) {
                    fy = navigator.getLayout(true).getPageCount() - 1;
                    dy = navigator.getLayout(true).getHeight();
                    y = dy + fy * getZoomY() / scale;
                } else {
                    fy = navigator.getLayout(true).getRowCount() - 1;
                    dy = navigator.getLayout(true).getHeight();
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
                app.x = x;
                app.y = y;
            }
        }
    }

    /**
     * Fits node ii of the marker to its entry in targetSizes. It rewrites the frame's margins,
     * extent and size, records the new scale, and marks both the frame and the fitFlags entry as
     * fitted.
     */
    private void fitShape(Marker pe, int ii) {
        Node node = (Node) pe.getNodes().elementAt(ii);
        Point2 zedz = new Point2();
        Rect bored = new Rect(node.getFrame(0).getMargins());
        // x and y are the summed horizontal and vertical margins, truncated to int before they
        // enter the ratios below.
        int x = (int) (bored.left + bored.right);
        int y = (int) (bored.top + bored.bottom);

        Point2 zed = (Point2) pe.targetSizes.get(ii);

        // The same factor scales all four margins here and the frame extent below, so they change
        // together.
        bored.left = (zed.x - x) / (zed.y - x) * bored.left;
        bored.right = (zed.x - x) / (zed.y - x) * bored.right;
        bored.top = (zed.x - x) / (zed.y - x) * bored.top;
        bored.bottom = (zed.x - x) / (zed.y - x) * bored.bottom;

        node.getFrame(0).setMargins(bored);
        node.getFrame(0).setExtent((zed.x - x) / (zed.y - x) * node.getFrame(0).getExtent());

        zedz.x = zed.x - x + bored.left + bored.right;
        pe.scales.set(ii, zed.y / zedz.x);

        zedz.y = zedz.x * zed.x / zed.y;
        pe.scale((zedz.x - bored.left - bored.right) / (zed.x - x), (zedz.y - bored.top - bored.bottom) / (zed.y - y), ii);
        node.getFrame(0).setSize(zedz);
        node.getFrame(0).setFitted(true);
        pe.fitFlags.set(ii, true);
    }

}
