package oz.viewer.navigation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Rectangle;
import java.io.IOException;
import javax.swing.JComponent;
import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import oz.client.properties.PageEventRegistry;
import oz.util.TextBuilder;
import oz.ObjectList;
import oz.Point2i;
import oz.client.graphics.Context;
import oz.client.Point2;
import oz.client.Rect;
import oz.client.data.DataTable;
import oz.client.page.PageSetup;
import oz.client.shape.BandComponent;
import oz.client.shape.DataBand;
import oz.client.shape.ExpanderComponent;
import oz.client.shape.ExpanderDataBand;
import oz.client.shape.GroupingField;
import oz.client.shape.LayoutDocument;
import oz.client.shape.Marker;
import oz.client.shape.Node;
import oz.client.shape.PageComponent;
import oz.client.shape.RegionComponent;
import oz.client.shape.Shape;
import oz.d.api.Sink;
import oz.d.impl.BufferSink;
import oz.d.impl.CollectingSink;
import oz.d.impl.OffsetSink;
import oz.d.impl.ProgressSink;
import oz.d.impl.ResultSink;
import oz.viewer.error.ReportException;
import oz.viewer.view.PageHolder;
import oz.client.shape.Page;
import oz.viewer.data.DataSource;
import oz.viewer.data.HistoryModel;
import oz.viewer.document.DocumentLoader;
import oz.viewer.export.ExportController;
import oz.viewer.output.Output;
import oz.viewer.report.PageTreeNode;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.DocSettings;

/**
 * Renders the pages of one report and walks its page list.
 */
public class Navigator {

    /**
     * A navigator for loader's report: layout is its laid-out document, settings its job
     * settings; interactive unless the report runs in batch mode; facingMode the facing-page
     * mode of the report's options.
     */
    public Navigator(DocumentLoader loader, LayoutDocument layout, DocSettings settings, boolean interactive,
            ReportViewer viewer, int facingMode) {
        this.document = loader;
        this.layout = layout;
        this.pendingJob = settings;
        this.interactive = interactive;
        this.frame = viewer;
        this.facingMode = facingMode;
        pages.setViewType(viewMode, viewOption);
    }

    /**
     * Shows another laid-out document.
     */
    public void setDocument(LayoutDocument layout) {
        this.layout = layout;
    }

    public LayoutDocument getLayoutDocument() {
        return layout;
    }

    /**
     * Starts over: the pages are dropped; fullInit also forgets the scroll position and the
     * current page.
     */
    public void reset(boolean fullInit) {
        pages.init(viewMode, viewOption, document);
        loaded = false;
        if (fullInit) {
            scrollX = 0;
            scrollY = 0;
        }
    }

    public boolean isInteractive() {
        return interactive;
    }

    public int getFacingMode() {
        return facingMode;
    }

    /** the report whose pages this navigator shows */
    public DocumentLoader document;

    /** the viewer the report is shown in */
    public final ReportViewer frame;

    /** settings of the next render */
    public DocSettings pendingJob;

    /**
     * The pages of the report, in rows (families), with the current page.
     */
    public DataSource getDataSource(boolean reset) {
        return pages;
    }

    /**
     * The current page, or null.
     */
    public Page getCurrentPage() {
        return pages.getPage(pages.getRow(), pages.getColumn());
    }

    /**
     * The page at index counted over all rows from 0, or null.
     */
    public Page getPage(int index, boolean load) {
        int row = 0;
        while (row < pages.getRowCount() && index >= pages.getColumnCount(row)) {
            index -= pages.getColumnCount(row);
            row++;
        }
        return pages.getPage(row, index);
    }

    /**
     * Row and column of the current page.
     */
    public int getRow() {
        return pages.getRow();
    }

    public int getColumn() {
        return pages.getColumn();
    }

    /**
     * The page mapped to page in linked view (flags 2): the page of the same index in the linked
     * report, or null.
     */
    public Page findRelated(Page page) {
        if (linked == null || page == null)
            return null;
        for (int r = 0; r < pages.getRowCount(); r++)
            for (int c = 0; c < pages.getColumnCount(r); c++)
                if (pages.getPage(r, c) == page)
                    return linked.pages.getPage(r, c);
        return null;
    }

    /**
     * The navigator whose pages go with these (linked view), or null.
     */
    public void setLinked(Navigator linked) {
        this.linked = linked;
    }

    /**
     * Display flags: 2 linked view, bit 0x10 every page is drawn (not only the current one).
     */
    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * View mode: 1 single page, 2 facing pages; bit 0x10 adds continuous scrolling (17, 18).
     */
    public int getViewMode() {
        return viewMode;
    }

    public int getViewOption() {
        return viewOption;
    }

    public void setViewMode(int viewMode, int viewOption) {
        this.viewMode = viewMode;
        this.viewOption = viewOption;
        pages.setViewType(viewMode, viewOption);
    }

    /**
     * Scroll position of the view in the drawing of all pages.
     */
    public int getScrollX() {
        return scrollX;
    }

    public int getScrollY() {
        return scrollY;
    }

    public void setScroll(int x, int y) {
        scrollX = x;
        scrollY = y;
    }

    /**
     * The pages in view and the visible area of the drawing.
     */
    public Rectangle getViewWindow() {
        return new Rectangle(viewWindow);
    }

    public Rectangle getViewport() {
        return new Rectangle(viewport);
    }

    public void setViewport(Rectangle viewport, Rectangle viewWindow) {
        this.viewport = new Rectangle(viewport);
        this.viewWindow = new Rectangle(viewWindow);
    }

    /**
     * Which report source of the document is shown (a document holds one per child report).
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The active navigator belongs to the report in front.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The report's pages are all built; queued print jobs print now.
     */
    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
        if (loaded) {
            while (printQueue.size() > 0) {
                Output output = (Output)printQueue.get(0);
                ObjectList rest = new ObjectList(Output.class);
                for (int i = 1; i < printQueue.size(); i++)
                    rest.add(printQueue.get(i));
                printQueue.clear();
                printQueue.addAll(rest);
                output.print();
            }
        }
    }

    /**
     * Pages are being built.
     */
    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Prints output once the report's pages are all built (at once when they are).
     */
    public void enqueue(Output output) {
        printQueue.add(output);
        if (loaded)
            setLoaded(true);
    }

    /**
     * Builds the pages of the report from its template and data into the page source.
     */
    public void render() {
        // an export-only run hands its pages to the viewer's export, which runs when they are done;
        // the document opens them as the run's mode asks (laid out, or read from its work folder)
        ExportController exporter = frame == null ? null : frame.getOverlay(false);
        if (document.peekPendingJob().getOptions().isExportOnly() && exporter != null) {
            exporter.setCurrentPage(document);
            document.openDocument(exporter, false);
        } else if (document.peekPendingJob().getPrintOptions().isPrintOnly() && frame != null) {
            // a print-only run hands its pages to a print job, which prints them once they are all laid out
            layoutReports(new CollectingSink(this, new Output(true, frame, document), getName()));
            setLoaded(true);
        } else
            layoutReports(new ProgressSink(this, layout));
    }

    /**
     * Lays out every report (Node) of every template of the document into pages, which go
     * through an OffsetSink (margins, numbers) to target: each report's page headers, then its
     * bands in order (a data band once per row of its data set), page breaks and page footers
     * as the reports' nodes place them.
     */
    private void layoutReports(Sink target) {
        loading = true;
        // a saved document's pages (loaded as preview bytes) are shown as they were saved
        if (preview && data != null && dataLength > 0) {
            try {
                target.write(oz.viewer.cache.DisplayList.read(data, dataLength, layout), 0, false, false, true);
            } catch (IOException e) {
                throw new ReportException(e);
            }
            target.flush();
            return;
        }
        // the modification info given with the report bytes goes into the new pages
        if (data != null && dataLength > 0)
            target = oz.viewer.page.ModifyInfo.apply(target, data, dataLength);
        OffsetSink sink = new OffsetSink(target, null);
        try {
            for (int m = 0; m < layout.pages.size(); m++) {
                Marker marker = (Marker)layout.pages.get(m);
                // the radio-button groups take the buttons of this layout (Marker.joinGroup)
                for (int i = 0; i < marker.getComponents().size(); i++)
                    ((PageComponent)marker.getComponents().get(i)).getChildren().clear();
                for (int n = 0; n < marker.getNodes().size(); n++)
                    layoutReport(marker, (Node)marker.getNodes().get(n), sink);
            }
        } catch (IOException e) {
            throw new ReportException(e);
        }
        // the laid-out page count, which DocumentLoader.getPageCount answers
        document.peekPendingJob().getOptions().setPageCount(sink.getIndex());
        sink.flush();
    }

    private void layoutReport(Marker marker, Node node, Sink sink) throws IOException {
        Point2 size = node.getItem(0).getSize();
        Rect margins = node.getItem(0).getMargins();
        node.setup = new PageSetup(new Rect(margins.left, margins.top, size.x - margins.left - margins.right,
                size.y - margins.top - margins.bottom), 0.0, 0);
        node.sink = sink;
        node.setLoader(document);
        node.prepare();
        node.repeatItems(node.getBands(BandComponent.PAGE_HEADER), null, null, 0, true);
        ObjectList one = new ObjectList(BandComponent.class);
        for (int i = 0; i < node.getShapeCount(); i++) {
            Shape shape = node.getShape(i);
            one.clear();
            one.add(shape);
            if (shape instanceof DataBand) {
                DataBand band = (DataBand)shape;
                DataTable table = (DataTable)marker.findDataSet(band.getODIName(), band.getDataSetName());
                if (table == null)
                    throw new ReportException("no data set " + band.getDataSetName() + " for the band " + band.getName());
                BandComponent group = band.getElementType() == BandComponent.GROUPED_DATA ? node.getComponent(band.getSourceName()) : null;
                int column = group instanceof GroupingField ? table.getFieldIndex(((GroupingField)group).getGroupingFieldName()) : -1;
                for (int start = 0, end; start < table.getRowCount(0); start = end) {
                    // a group: the rows from start on with the same value of the grouping field
                    end = start + 1;
                    while (column >= 0 && end < table.getRowCount(0)
                            && String.valueOf(table.getValue(0, end, column)).equals(String.valueOf(table.getValue(0, start, column))))
                        end++;
                    if (column < 0)
                        end = table.getRowCount(0);
                    else
                        node.setSummaryRange(start, end);
                    table.moveTo(0, start, false);
                    if (column >= 0)
                        node.addItems(single(group), table, group, 0);
                    for (int row = start; row < end; row++) {
                        table.moveTo(0, row, false);
                        node.addItems(one, table, band, 0);
                    }
                    if (column >= 0)
                        node.addItems(groupFooters(node, group.getName()), table, group, 0);
                }
                node.setSummaryRange(-1, -1);
            } else if (shape instanceof ExpanderDataBand) {
                // a data expander band: once per row of its data set
                ExpanderDataBand band = (ExpanderDataBand)shape;
                DataTable table = (DataTable)marker.findDataSet(band.getODIName(), band.getDataSetName());
                if (table == null)
                    throw new ReportException("no data set " + band.getDataSetName() + " for the band " + band.getName());
                for (int row = 0; row < table.getRowCount(0); row++) {
                    table.moveTo(0, row, false);
                    node.addItems(one, table, band, 0);
                }
            } else if (shape instanceof RegionComponent) {
                placeRegion(marker, node, (RegionComponent)shape);
            } else if (shape instanceof BandComponent && ((BandComponent)shape).getElementType() == 0) {
                // an expander band as many times as its repeat number (once when none is set)
                for (int r = 0; r < (shape instanceof ExpanderComponent ? Math.max(1, ((ExpanderComponent)shape).getRepeatNumber()) : 1); r++)
                    node.addItems(one, null, null, 0);
            }
        }
        node.finish();
    }

    /**
     * Lays region out as a report of its own, its box its page, and puts its first page at the
     * cursor, at the region's x; its further pages go beside it (out direction 2 Horizontal, 4
     * Both, 5 HorizontalLimited) or below it (3 Vertical, 6 VerticalLimited, 7 FitToPageHeight),
     * its gaps apart.
     */
    private void placeRegion(Marker marker, Node node, RegionComponent region) throws IOException {
        BufferSink pages = new BufferSink();
        layoutReport(marker, region, pages);
        int direction = region.getOutDirection();
        boolean across = direction == 2 || direction == 4 || direction == 5;
        boolean down = direction == 3 || direction == 6 || direction == 7;
        int count = across || down ? pages.getBuffer().size() : Math.min(1, pages.getBuffer().size());
        BandComponent space = new BandComponent(node);
        space.setHeight(down ? count * (region.getHeight() + region.getVerticalGap()) - region.getVerticalGap() : region.getHeight());
        node.addItems(single(space), null, null, 0);
        double top = node.cursor.getY() - space.getHeight();
        for (int i = 0; i < count; i++) {
            Page page = (Page)((ObjectList)pages.getBuffer().get(i)).get(0);
            for (int j = 0; j < page.getShapeCount(); j++) {
                Shape copy = page.getShape(j).copy(node.shapes);
                copy.setX(copy.getX() + region.getX() + (across ? i * (region.getWidth() + region.getHorizontalGap()) : 0));
                copy.setY(copy.getY() + top + (down ? i * (region.getHeight() + region.getVerticalGap()) : 0));
                node.shapes.addShape(copy);
            }
        }
    }

    private static ObjectList single(BandComponent band) {
        ObjectList list = new ObjectList(BandComponent.class);
        list.add(band);
        return list;
    }

    /**
     * The group footers of node that close the groups of the grouping band group, in order.
     */
    private static ObjectList groupFooters(Node node, String group) {
        ObjectList footers = new ObjectList(BandComponent.class);
        ObjectList all = node.getBands(BandComponent.GROUP_FOOTER);
        for (int i = 0; i < all.size(); i++)
            if (((BandComponent)all.get(i)).getSourceName().equals(group))
                footers.add(all.get(i));
        return footers;
    }

    /**
     * Draws the pages that lie in the visible part of the drawing: each page placed by
     * layoutPages or layoutContinuous, as white paper with a frame, its shapes at the zoom.
     */
    public void paint(Graphics2D g, Rectangle visible) {
        PageHolder holder = document.getViewListener();
        double scale = getScale();
        for (int i = 0; i < placed.size(); i++) {
            Page page = (Page)placed.get(i);
            Point2i origin = holder.getPageOrigin(page);
            int width = (int)Math.round(page.getWidth() * scale);
            int height = (int)Math.round(page.getHeight() * scale);
            if (!visible.intersects(origin.x - 1, origin.y - 1, width + 2, height + 2))
                continue;
            g.setColor(Color.WHITE);
            g.fillRect(origin.x, origin.y, width, height);
            g.setColor(Color.DARK_GRAY);
            g.drawRect(origin.x - 1, origin.y - 1, width + 1, height + 1);
            Graphics2D pg = (Graphics2D)g.create();
            pg.translate(origin.x, origin.y);
            pg.scale(scale, scale);
            pg.clipRect(0, 0, (int)Math.ceil(page.getWidth()), (int)Math.ceil(page.getHeight()));
            pg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            pg.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            page.paint(page.marker == null ? null : page.marker.getDrawState(),
                    new Context(pg, null, null, null, null, null, 72.0 * scale, scale, null, 3), page, 0);
            // the shape the last find hit is marked
            if (holder.highlight instanceof Shape && ((Shape)holder.highlight).getContainer() == page) {
                Shape hit = (Shape)holder.highlight;
                pg.setColor(new Color(255, 200, 0, 110));
                pg.fill(new java.awt.geom.Rectangle2D.Double(hit.getX(), hit.getY(), hit.getWidth(), hit.getHeight()));
            }
            pg.dispose();
        }
    }

    /**
     * The topmost shape of the placed pages under the drawing position (x, y) in pixels, or null.
     */
    public Shape shapeAt(int x, int y) {
        PageHolder holder = document.getViewListener();
        double scale = getScale();
        for (int i = 0; i < placed.size(); i++) {
            Page page = (Page)placed.get(i);
            Point2i origin = holder.getPageOrigin(page);
            double px = (x - origin.x) / scale;
            double py = (y - origin.y) / scale;
            for (int k = page.getShapeCount() - 1; k >= 0; k--) {
                Shape shape = page.getShape(k);
                if (shape.isVisible() && px >= shape.getX() && px < shape.getX() + shape.getWidth()
                        && py >= shape.getY() && py < shape.getY() + shape.getHeight())
                    return shape;
            }
        }
        return null;
    }

    /**
     * Pixels per point at the zoom of the document's view: zoom / 100 x dpi / 72 x pixel scale.
     */
    public double getScale() {
        return document.peekPendingJob().getViewSettings().getZoom() / 100.0 * document.getResolution() / 72.0
                * document.getZoom();
    }

    /** the pages placed by the last layoutPages or layoutContinuous, in order */
    private final ObjectList placed = new ObjectList(Page.class);

    /** the gap around and between the pages of the view, in pixels */
    private static final int PADDING = 10;

    /**
     * Redraws the report's view.
     */
    public void refresh() {
        if (document != null && document.getViewListener() != null)
            document.getViewListener().refresh();
    }

    /**
     * The report's load has ended (the viewer bound its pages): no more pages are built.
     */
    public void close() {
        loading = false;
    }

    private final DataSource pages = new HistoryModel();
    private LayoutDocument layout;
    private final boolean interactive;
    private final int facingMode;
    private final ObjectList printQueue = new ObjectList(Output.class);
    private Navigator linked;
    private int flags;
    private int viewMode = 1;
    private int viewOption;
    private int scrollX;
    private int scrollY;
    private Rectangle viewWindow = new Rectangle();
    private Rectangle viewport = new Rectangle();
    private int selectedIndex;
    private boolean active;
    private boolean loaded;
    private boolean loading;

    /**
     * Number of pages of the report built so far.
     */
    public int getPageCount(boolean load) {
        return pages.getPageCount();
    }

    /**
     * The title of the report the pages belong to; empty when there is none.
     */
    public String getName() {
        return document == null || document.getTitle() == null ? "" : document.getTitle();
    }

    /**
     * The bookmark entries of the report (PageTreeNode), parents before their children.
     */
    public ObjectList getOutlineNodes() {
        return outlineNodes;
    }

    /**
     * The page at row and column of the page list, or null; load asks for the page's content
     * to be read when it only holds its place.
     */
    public Page loadPage(int row, int column, boolean load) {
        return pages.getPage(row, column);
    }

    /**
     * The page at position (x the row, y the column), as loadPage(row, column, load).
     */
    public Page loadPage(Point2i position, boolean load) {
        return loadPage(position.x, position.y, load);
    }

    /**
     * The pages of navigator that range selects, as Point2i (row, column) in page order: range
     * lists 1-based page numbers counted over all rows, such as "1-3,5"; an empty range
     * selects every page. Returns null when no page is selected. selection, when it is a list,
     * receives in step with the result the suffix the file of each page takes when pages share
     * one file name: "_" and the page's number. flags is the caller's export kind.
     */
    public static ObjectList collectPages(String range, Navigator navigator, Object selection, int flags) {
        ObjectList all = new ObjectList(Point2i.class);
        DataSource source = navigator.getDataSource(false);
        for (int r = 0; r < source.getRowCount(); r++)
            for (int c = 0; c < source.getColumnCount(r); c++)
                all.add(new Point2i(r, c));
        ObjectList result = new ObjectList(Point2i.class);
        java.util.List<Integer> numbers = new java.util.ArrayList<Integer>();
        if (range == null || range.trim().length() == 0) {
            result.addAll(all);
            for (int n = 1; n <= all.size(); n++)
                numbers.add(n);
        }
        else {
            String[] parts = range.split(",");
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i].trim();
                if (part.length() == 0)
                    continue;
                int dash = part.indexOf('-', 1);
                int from;
                int to;
                try {
                    from = Integer.parseInt((dash < 0 ? part : part.substring(0, dash)).trim());
                    to = dash < 0 ? from : Integer.parseInt(part.substring(dash + 1).trim());
                }
                catch (NumberFormatException e) {
                    continue;
                }
                for (int n = Math.max(1, from); n <= Math.min(to, all.size()); n++) {
                    result.add(all.get(n - 1));
                    numbers.add(n);
                }
            }
        }
        for (int i = 0; selection instanceof ObjectList && i < result.size(); i++)
            ((ObjectList) selection).add("_" + numbers.get(i));
        return result.size() == 0 ? null : result;
    }

    private final ObjectList outlineNodes = new ObjectList(PageTreeNode.class);

    /**
     * Adds page after the last page.
     */
    public void addShape(Page page) {
        if (pages.getRowCount() == 0)
            pages.addRow(null, new ObjectList(Page.class));
        pages.getRowPages(pages.getRowCount() - 1).add(page);
    }

    /**
     * The page at row, column (the shape the page stands for), or null.
     */
    public Page getShape(int row, int column, boolean load) {
        return pages.getPage(row, column);
    }

    /**
     * Number of the current page, counted from 1.
     */
    public int getPageNumber() {
        return pages.getCurrentIndex() + 1;
    }

    /**
     * The label of the current page as printed: its number.
     */
    public String getPageLabel() {
        return String.valueOf(getPageNumber());
    }

    /**
     * The report bytes the pages are built from (length bytes of data); reset starts over.
     */
    public void setData(byte[] data, int length, boolean reset) {
        this.data = data;
        this.dataLength = length;
        if (reset)
            reset(false);
    }

    public byte[] getData() {
        return data;
    }

    /**
     * The export controller the pages are handed to when exported (null: none); exporting asks
     * for the pages to be exported at once.
     */
    public void setExportController(ExportController exporter, boolean exporting) {
        this.exporter = exporter;
        this.exporting = exporting;
    }

    /**
     * The layout of the pages is up to date; false has it done again before they are shown.
     */
    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    private byte[] data;
    private int dataLength;
    private ExportController exporter;
    private boolean exporting;
    private boolean valid = true;

    /**
     * The page at index among the pages of the current report template.
     */
    public Page getPageInTemplate(int index, boolean load) {
        DataSource source = pages;
        if (source.isSplit())
            source = source.getChild(document != null ? document.getSelectedIndex() : selectedIndex);
        if (source == null)
            return null;
        int row = 0;
        while (row < source.getRowCount() && index >= source.getColumnCount(row)) {
            index -= source.getColumnCount(row);
            row++;
        }
        return source.getPage(row, index);
    }

    /**
     * Number of sections (page-list rows) of the report; load asks for pages not read yet.
     */
    public int getSectionCount(boolean load) {
        return pages.getRowCount();
    }

    /**
     * True when the page list has a page at row and column.
     */
    public boolean hasPage(int row, int column, boolean load) {
        return pages.getPage(row, column) != null;
    }

    /**
     * Number of pages in the section (page-list row) section.
     */
    public int getPageCount(int section, boolean load) {
        return pages.getColumnCount(section);
    }

    // ---- members the page sinks use ----

    /**
     * Adds a batch of laid-out pages after the last page; view is the context they were laid out
     * with; last tells that no batch follows.
     */
    public void addPages(ObjectList batch, Context view, boolean last) {
        for (int i = 0; i < batch.size(); i++)
            addShape((Page)batch.get(i));
        loading = !last;
    }

    /**
     * Every batch of the report was added: its pages are built (queued print jobs print now).
     */
    public void endPages(Context view) {
        loading = false;
        pages.setTotalCount(pages.getPageCount());
        setLoaded(true);
    }

    /**
     * Lays the report's view out again for the pages it holds.
     */
    public void layout() {
        if (document != null && document.getViewListener() != null)
            document.getViewListener().relayout();
    }

    /**
     * Repaints the report's view.
     */
    public void paint() {
        if (document != null && document.getViewListener() != null)
            document.getViewListener().redraw();
    }

    /**
     * Moves the scroll bars of the report's view to its scroll position.
     */
    public void updateScroll() {
        if (document != null && document.getViewListener() != null)
            document.getViewListener().updateScroll();
    }

    /**
     * Makes the first page current; scroll also scrolls the view to it.
     */
    public void showFirst(boolean scroll) {
        showPage(0, scroll);
    }

    /**
     * Makes the last page current; scroll also scrolls the view to it.
     */
    public void showLast(boolean scroll) {
        showPage(Math.max(0, pages.getPageCount() - 1), scroll);
    }

    private void showPage(int index, boolean scroll) {
        pages.setCurrentIndex(index);
        if (scroll)
            setScroll(scrollX, pages.getOffset(index));
    }
    // ---- members the document loader and the document cache use

    /** guards the page layout while the document loader fits the shapes to it */
    public final Object lock = new Object();

    /** the state of the shown report that the document cache saves */
    public final ReportState report = new ReportState(this);

    /** index of the paper-info file written with the document; -1 when there is none */
    public int paperIndex = -1;

    /** the paper sizes of the pages as a JSON array still open (the writer adds the closing "]") */
    public final StringBuffer paperInfo = new StringBuffer("[");

    /**
     * The navigator pane (the page list beside the pages) is shown.
     */
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * The component the pages are drawn in.
     */
    public void attach(JComponent component) {
        this.component = component;
    }

    public JComponent getComponent() {
        return component;
    }

    /**
     * The pages are shown without their margins.
     */
    public boolean isCropMargins() {
        return cropMargins;
    }

    /**
     * Fitting measures the shapes with their margins.
     */
    public boolean isMarginVisible() {
        return marginVisible;
    }

    /**
     * A padding is kept around the pages in the view.
     */
    public boolean isPaddingVisible() {
        return paddingVisible;
    }

    /**
     * The report bytes are ready (length bytes of data): the pages are built from them. preview
     * tells that the bytes were preloaded for a preview.
     */
    public void loadPages(byte[] data, int length, boolean preview) {
        setData(data, length, false);
        this.preview = preview;
        render();
    }

    public boolean isPreview() {
        return preview;
    }

    /**
     * Builds the report's pages from its template and data and hands them to exporter.
     */
    public void load(ExportController exporter, boolean template) {
        setExportController(exporter, true);
        layoutReports(new ResultSink(this, exporter));
    }

    /**
     * Adds a segment of pages read back from a saved document as the next row of the page source;
     * blanks is the number of pages of the segment that were not completed.
     */
    public void addSegment(ObjectList segment, int blanks) {
        pages.addRow(null, segment);
        blankCount += blanks;
    }

    /**
     * Writes the view state of the navigator with a saved document (read back by readState).
     */
    public void write(CJDataOutputStream out, int version) throws IOException {
        out.writeInt(viewMode);
        out.writeInt(viewOption);
        out.writeInt(flags);
        out.writeInt(selectedIndex);
        out.writeInt(pages.getRow());
        out.writeInt(pages.getColumn());
        out.writeInt(scrollX);
        out.writeInt(scrollY);
        out.writeInt(paperIndex);
    }

    /**
     * Reads the view state written by write.
     */
    public void readState(CJDataInputStream in, int version) throws IOException {
        viewMode = in.readInt();
        viewOption = in.readInt();
        flags = in.readInt();
        selectedIndex = in.readInt();
        int row = in.readInt();
        int column = in.readInt();
        pages.setCurrent(row, column);
        scrollX = in.readInt();
        scrollY = in.readInt();
        paperIndex = in.readInt();
    }

    /**
     * Appends the table of contents entries of the report (its bookmarks, parents before their
     * children) to toc, separated by commas: {"title":t,"level":l,"page":p,"y":y}, p the 1-based
     * number of the page the entry points at and y its position on that page.
     */
    public void appendToc(TextBuilder toc) {
        for (int i = 0; i < outlineNodes.size(); i++) {
            PageTreeNode node = (PageTreeNode)outlineNodes.get(i);
            if (i > 0)
                toc.append(',');
            toc.append("{\"title\":").append(oz.base.json.JsonObject.quote(node.title == null ? "" : node.title));
            toc.append(",\"level\":").appendInt(node.level);
            toc.append(",\"page\":").appendInt(node.pageNumber);
            toc.append(",\"y\":").appendInt(node.yPosition).append('}');
        }
    }

    /**
     * The page shown with page in a facing view (pages go in pairs from the first one), or null.
     */
    public Page getFacingPage(Page page) {
        int index = indexOfPage(page);
        if (index < 0)
            return null;
        return getPage(index % 2 == 0 ? index + 1 : index - 1, false);
    }

    /**
     * True when page is the first (left) page of its pair in a facing view.
     */
    public boolean isFirstOfPair(Page page) {
        int index = indexOfPage(page);
        return index >= 0 && index % 2 == 0;
    }

    private int indexOfPage(Page page) {
        int index = 0;
        for (int r = 0; r < pages.getRowCount(); r++)
            for (int c = 0; c < pages.getColumnCount(r); c++, index++)
                if (pages.getPage(r, c) == page)
                    return index;
        return -1;
    }

    /**
     * Has the pages laid out again from page index from before they are shown; margins: the
     * shapes are measured with their margins.
     */
    public void relayout(int from, boolean margins) {
        setValid(false);
        refresh();
    }

    /**
     * The first page of the report when main, otherwise the current page; null when there is none.
     */
    public Page getPage(boolean main) {
        return main ? pages.getFirstPage() : getCurrentPage();
    }

    /**
     * Registers page with the event registry of the page source before it is refreshed.
     */
    public void preparePage(Page page) {
        PageEventRegistry registry = pages.getEventRegistry();
        if (registry != null)
            registry.preparePage(page);
    }

    /**
     * Places the pages one below the other (continuous view).
     */
    public void layoutContinuous(boolean reset) {
        place(0, pages.getPageCount());
    }

    /**
     * Places the pages of the current view (single or facing pages).
     */
    public void layoutPages(boolean reset) {
        int current = pages.getCurrentIndex();
        if ((viewMode & 2) != 0)
            current -= current % 2;
        place(current, Math.min(pages.getPageCount(), current + ((viewMode & 2) != 0 ? 2 : 1)));
    }

    /**
     * Places the pages from first to end (exclusive): in rows of one, or of two in a facing
     * view, one row below the other, each row's top kept as the page offset of the data source;
     * the view's drawing takes their size, the viewer's tool bar their page, total and zoom.
     */
    private void place(int first, int end) {
        PageHolder holder = document.getViewListener();
        double scale = getScale();
        int perRow = (viewMode & 2) != 0 ? 2 : 1;
        holder.clearPages();
        placed.clear();
        int y = PADDING;
        int right = 0;
        double width = 0, height = 0;
        for (int i = first; i < end; i += perRow) {
            int x = PADDING;
            int rowHeight = 0;
            double rowWidth = 0, pageHeight = 0;
            for (int k = i; k < Math.min(end, i + perRow); k++) {
                Page page = getPage(k, false);
                holder.setPageOrigin(page, new Point2i(x, y));
                placed.add(page);
                pages.setOffset(k, y);
                x += (int)Math.round(page.getWidth() * scale) + PADDING;
                rowHeight = Math.max(rowHeight, (int)Math.round(page.getHeight() * scale));
                rowWidth += page.getWidth() + (k > i ? PADDING / scale : 0);
                pageHeight = Math.max(pageHeight, page.getHeight());
            }
            right = Math.max(right, x);
            y += rowHeight + PADDING;
            width = Math.max(width, rowWidth);
            height += pageHeight;
        }
        holder.setContentSize(right, y);
        // the size the fit modes measure: the widest row with its gaps, the rows' heights without theirs (unscaled)
        pages.setSize(width, height);
        // the viewer's tool bar shows the page, the total and the zoom placed
        if (frame != null && frame.dataSource != null)
            javax.swing.SwingUtilities.invokeLater(frame.dataSource::refresh);
    }

    private boolean visible;
    private JComponent component;
    private boolean cropMargins;
    private boolean marginVisible = true;
    private boolean paddingVisible = true;
    private boolean preview;
    private int blankCount;

    /**
     * Collects into nodes the anchors (Node) of shape's parts on the pages, and into groups the
     * band groups (lists of Page) that lie within bounds.
     */
    public void collectShapeParts(ObjectList nodes, ObjectList groups, oz.client.shape.ImageShape shape,
            oz.base.geometry.ShapeBounds bounds) {
        // a part is a laid-out copy of shape (same id) on a page; a band group is the pages of one
        // row of the page source holding a part within bounds
        for (int r = 0; r < pages.getRowCount(); r++) {
            ObjectList row = pages.getRowPages(r);
            ObjectList group = new ObjectList(Page.class);
            for (int c = 0; row != null && c < pages.getColumnCount(r); c++) {
                Page page = (Page)row.get(c);
                if (page == null || !holdsPart(page, shape, bounds))
                    continue;
                group.add(page);
                for (int n = 0; n < page.getNodes().size(); n++) {
                    Node node = (Node)page.getNodes().get(n);
                    if (node.getTargetId() == shape.getId()) {
                        node.page = page;
                        nodes.add(node);
                    }
                }
            }
            if (group.size() > 0)
                groups.add(group);
        }
    }

    /** page holds a copy of shape (same id) that lies within bounds */
    private static boolean holdsPart(Page page, oz.client.shape.ImageShape shape, oz.base.geometry.ShapeBounds bounds) {
        for (int i = 0; i < page.getShapeCount(); i++) {
            Shape part = page.getShape(i);
            if (part.getId() == shape.getId() && part.getX() < bounds.right && part.getX() + part.getWidth() > bounds.left
                    && part.getY() < bounds.bottom && part.getY() + part.getHeight() > bounds.top)
                return true;
        }
        return false;
    }
}
