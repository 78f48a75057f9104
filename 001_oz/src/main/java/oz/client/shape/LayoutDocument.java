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
     * Whether bindings changed the document since the last relayout: shapes whose change marks
     * commitBindings took asked for a new layout that has not run yet, or a shape was changed
     * since its marks were last taken.
     */
    public boolean hasChanges() {
        if (relayoutShapes.size() > 0)
            return true;
        ObjectList shapes = shownShapes();
        for (int i = 0; i < shapes.size(); i++)
            if (((Shape)shapes.get(i)).isChanged())
                return true;
        return false;
    }

    /**
     * The shapes of the document's laid-out pages (its loader's navigator), in page order.
     */
    private ObjectList shownShapes() {
        ObjectList shapes = new ObjectList(Shape.class);
        oz.viewer.navigation.Navigator navigator = loader == null ? null : loader.getNavigator();
        for (int i = 0; navigator != null && i < navigator.getPageCount(false); i++) {
            Page page = navigator.getPage(i, false);
            for (int k = 0; k < page.getShapeCount(); k++)
                shapes.add(page.getShape(k));
        }
        return shapes;
    }

    /**
     * Puts the values of the input components of page (null: of every page) into list, in page
     * order, each under its key (Marker.inputKey: the form id, else the name; dotted keys build
     * the JSON and XML tree of the form values); a radio button group gives its value once,
     * under its group name.
     */
    public void applyAttributes(CJOZAttributeList list, Page page) {
        oz.viewer.navigation.Navigator navigator = loader == null ? null : loader.getNavigator();
        int count = navigator == null ? 0 : navigator.getPageCount(false);
        for (int i = 0; i < count; i++) {
            Page p = navigator.getPage(i, false);
            if (p == null || page != null && p != page)
                continue;
            for (int k = 0; k < p.getShapeCount(); k++) {
                Shape shape = p.getShape(k);
                // buttons (51) and video players (88) hold no value
                if (!(shape instanceof BaseShape) || shape.getShapeType() == 51 || shape.getShapeType() == 88
                        || Shape.inputTypeNames.get(shape.getShapeType()) == null)
                    continue;
                PageComponent group = shape instanceof ChildComponent ? ((ChildComponent)shape).getPageComponent() : null;
                if (group != null) {
                    String key = oz.OZ.isBlank(group.getGroupName()) ? group.getName() : group.getGroupName();
                    if (list.find(key, new oz.DateHolder("")) < 0)
                        list.put(key, group.getValueText(false));
                } else {
                    list.put(Marker.inputKey(shape), Marker.inputValue((BaseShape)shape));
                }
            }
        }
    }

    /**
     * Takes the change marks of the shapes: the values bound to them are the document's now. The
     * shapes whose marks asked for a new layout (Shape.RELAYOUT) are kept until the document is
     * laid out again (relayoutChildren, relayoutShadows, relayoutText).
     */
    public void commitBindings() {
        ObjectList shapes = shownShapes();
        for (int i = 0; i < shapes.size(); i++) {
            Shape shape = (Shape)shapes.get(i);
            if ((shape.takeChangeMask() & Shape.RELAYOUT) != 0)
                relayoutShapes.add(shape);
        }
    }

    /**
     * Redraws the shapes with their bound values.
     */
    public void refreshBindings() {
        repaint();
    }

    /**
     * Lays out again the groups (PageComponent) of the shapes kept for a new layout: a group
     * takes the state of its children again (updateGroup), a child having been bound; the pages
     * of the kept shapes are marked for a new layout.
     */
    public void relayoutChildren() {
        for (Shape shape : relayoutShapes) {
            PageComponent group = shape instanceof PageComponent ? (PageComponent)shape
                    : shape instanceof ChildComponent ? ((ChildComponent)shape).getPageComponent() : null;
            if (group != null)
                group.updateGroup();
            if (shape.page != null)
                shape.page.invalidate(true, false);
        }
    }

    /**
     * Lays out again the shadows of the shapes kept for a new layout: a text element that casts
     * a shadow (ButtonElement.isShadow) drops the image made of it (its face with the shadow), so
     * that it is drawn again with its shadow as the shape is now.
     */
    public void relayoutShadows() {
        for (Shape shape : relayoutShapes) {
            if (shape instanceof ButtonElement && ((ButtonElement)shape).isShadow())
                ((ButtonElement)shape).releaseCachedImage();
        }
    }

    /**
     * Lays out again the texts of the shapes kept for a new layout: their laid-out lines are
     * dropped, so that the bound text is measured and wrapped again in the element's box when it
     * is next drawn or exported. The document is laid out then.
     */
    public void relayoutText() {
        for (Shape shape : relayoutShapes) {
            if (shape instanceof ButtonElement)
                ((ButtonElement)shape).releaseTextRuns();
        }
        relayoutShapes.clear();
    }

    /** the shapes whose change marks asked for a new layout, until the document is laid out again */
    private final java.util.Set<Shape> relayoutShapes = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Shape, Boolean>());

    /**
     * Puts the document's shapes in page order again after anchors were put back: the anchors
     * (Node) of each laid-out page are ordered by where the shape each anchors (its target id)
     * stands on the pages; anchors whose shape is on no page keep their order after them.
     */
    public void reorder() {
        ObjectList shapes = shownShapes();
        final java.util.Map<Integer, Integer> rank = new java.util.HashMap<Integer, Integer>();
        for (int i = shapes.size() - 1; i >= 0; i--)
            rank.put(((Shape)shapes.get(i)).getId(), i);
        oz.viewer.navigation.Navigator navigator = loader == null ? null : loader.getNavigator();
        for (int p = 0; navigator != null && p < navigator.getPageCount(false); p++) {
            ObjectList anchors = navigator.getPage(p, false).getNodes();
            java.util.List<Object> sorted = new java.util.ArrayList<Object>(java.util.Arrays.asList(anchors.toArray()));
            sorted.sort(java.util.Comparator.comparingInt(
                    node -> rank.getOrDefault(((Node)node).getTargetId(), Integer.MAX_VALUE)));
            anchors.clear();
            for (Object node : sorted)
                anchors.add(node);
        }
    }

    /**
     * The reports finished giving their pages: the document's view shows them as they are now.
     */
    public void update() {
        repaint();
    }

    /**
     * Repaints the document's pages in its loader's view.
     */
    public void repaint() {
        if (loader != null && loader.getViewListener() != null)
            loader.getViewListener().redraw();
    }

    /**
     * Puts the laid-out document back in its unbound state: no value is bound to it since, so the
     * change marks of its shapes are taken, the shapes kept for a new layout dropped and the
     * changes its reports recorded for a bind reply forgotten.
     */
    public void reset() {
        ObjectList shapes = shownShapes();
        for (int i = 0; i < shapes.size(); i++)
            ((Shape)shapes.get(i)).takeChangeMask();
        relayoutShapes.clear();
        for (int i = 0; i < pages.size(); i++)
            ((Marker)pages.get(i)).changedShapes = null;
    }

    /**
     * Drops the document's pages and notes.
     */
    public void release() {
        pages.clear();
        notes.clear();
        codeItem = null;
    }

    /**
     * Starts a restore: drops the saved reports and parameters not yet put in place.
     */
    public void beginRestore() {
        restoredReports.clear();
        restoredParams.clear();
    }

    /**
     * Puts the state read (read) in place of the document's own, its reports (without their
     * shapes) with it.
     */
    public void restoreState() {
        if (savedState == null)
            return;
        try {
            readState(new CJDataInputStream(new java.io.ByteArrayInputStream(savedState)));
        } catch (IOException e) {
            throw new common.io.IoRuntimeException(e);
        }
        savedState = null;
        codeItem = null;
        prepareScriptHost();
    }

    /**
     * Makes the scripts of the reports ready in the script host of the loader's viewer: the
     * event scripts of the shapes on their pages run again (a value bound fires its value change).
     */
    private void prepareScriptHost() {
        for (int i = 0; loader != null && loader.viewer != null && i < pages.size(); i++)
            oz.script.ScriptHost.forViewer(loader.viewer).prepare((Marker) pages.get(i), loader);
    }

    /**
     * Puts the reports read (readShapes) in place of the document's reports, each with the
     * parameters read for it (readParams) and the report sections of the report of its index in
     * the state (restoreState).
     */
    public void restoreShapes() {
        if (restoredReports.size() == 0)
            return;
        ObjectList stated = new ObjectList(Marker.class);
        stated.addAll(pages);
        pages.clear();
        for (int i = 0; i < restoredReports.size(); i++) {
            Marker marker = (Marker) restoredReports.get(i);
            // the report sections the state gave the report of that index go with it
            for (int k = 0; k < stated.size() && marker.getNodes().size() == 0; k++) {
                Marker old = (Marker) stated.get(k);
                for (int n = 0; old.index == marker.index && n < old.getNodes().size(); n++) {
                    Node node = (Node) old.getNodes().get(n);
                    node.marker = marker;
                    node.owner = marker;
                    marker.getNodes().add(node);
                }
            }
            if (i < restoredParams.size()) {
                oz.Accessor params = (oz.Accessor) restoredParams.get(i);
                for (Object name : params.keySet())
                    marker.getParams().put(name, params.get(name));
            }
            pages.add(marker);
        }
        restoredReports.clear();
        restoredParams.clear();
    }

    /**
     * Links the reports and their shapes to the document's loader and to their report, and makes
     * their scripts ready.
     */
    public void restoreLinks() {
        for (int i = 0; i < pages.size(); i++) {
            Marker marker = (Marker) pages.get(i);
            marker.setDocumentLoader(loader);
            for (int j = 0; j < marker.getShapeCount(); j++) {
                marker.getShape(j).marker = marker;
                marker.getShape(j).report = marker.report;
            }
        }
        prepareScriptHost();
    }

    /**
     * Records the time of the save; the saved state counts as unmodified.
     */
    public void prepareState() {
        saveTime = System.currentTimeMillis();
        modified = false;
    }

    /**
     * Settles the state the reports' shapes hold outside their property tables before they are
     * written.
     */
    public void prepareShapes() {
        for (int i = 0; i < pages.size(); i++) {
            Marker marker = (Marker) pages.get(i);
            for (int j = 0; j < marker.getShapeCount(); j++)
                marker.getShape(j).prepareCopy();
        }
    }

    /**
     * Puts the parameters each report holds now (Marker.getParams) into its report settings
     * (ModelItem), which the start-up data and the rebind state are written from.
     */
    public void prepareParams() {
        for (int i = 0; loader != null && i < pages.size(); i++) {
            oz.Accessor params = ((Marker) pages.get(i)).getParams();
            oz.engine.AttributeValue target = loader.peekPendingJob().getItem(i).getParameters();
            for (Object name : params.keySet())
                target.put(String.valueOf(name), String.valueOf(params.get(name)));
        }
    }

    /**
     * Gives the report state of the navigator the template of each report (its source, else its
     * report name): the FormURL of the report's start-up data.
     */
    public void prepareStartup() {
        oz.viewer.navigation.Navigator navigator = loader == null ? null : loader.getNavigator();
        for (int i = 0; navigator != null && i < pages.size(); i++) {
            oz.viewer.model.ModelItem item = loader.peekPendingJob().getItem(i);
            navigator.report.setFormUrl(i, oz.OZ.isEmpty(item.getSource()) ? item.getReportName() : item.getSource());
        }
    }

    /**
     * Numbers the reports for their script files (one per report number): a report without a
     * number (0) that another report already holds gets the number after the highest one.
     */
    public void prepareScripts() {
        int highest = 0;
        for (int i = 0; i < pages.size(); i++)
            highest = Math.max(highest, ((Marker) pages.get(i)).number);
        java.util.Set<Integer> used = new java.util.HashSet<Integer>();
        for (int i = 0; i < pages.size(); i++) {
            Marker marker = (Marker) pages.get(i);
            if (!used.add(marker.number) && marker.number == 0) {
                marker.number = ++highest;
                used.add(marker.number);
            }
        }
    }

    /**
     * Keeps the input values of the document for binding its data again: the main report's
     * settings take them as its input JSON, which the rebind state carries and a rebuilt report
     * is filled from (connection.inputjson). Nothing changes when the document has no form
     * values.
     */
    public void prepareRebind() {
        if (loader == null || loader.viewer == null || pages.size() == 0)
            return;
        String json = loader.viewer.getShapeFormJson(loader, null);
        if (!oz.OZ.isBlank(json))
            loader.peekPendingJob().getItem(0).setInputJson(json);
    }

    /**
     * Writes the document's state (as a block restoreState puts in place after read).
     */
    public void write(CJDataOutputStream out, int version) throws IOException {
        java.io.ByteArrayOutputStream block = new java.io.ByteArrayOutputStream();
        writeState(new CJDataOutputStream(block));
        out.writeInt(block.size());
        block.writeTo(out);
    }

    public void read(CJDataInputStream in, int version) throws IOException {
        savedState = new byte[in.readInt()];
        in.readFully(savedState);
    }

    private void writeState(CJDataOutputStream out) throws IOException {
        out.writeString(name);
        out.writeString(title);
        out.writeString(author);
        out.writeString(comment);
        out.writeString(paperInfo);
        out.writeLong(saveTime);
        out.writeLong(sequence);
        int[] numbers = { clientMode, inputMode, tooltipMode, highlightColor, highlightBorder, requiredColor,
                requiredBorder, focusColor, focusBorder, dpi, scale, screenTool, scope, autoFitSize, renderMode,
                viewWidth, viewHeight };
        for (int n : numbers)
            out.writeInt(n);
        boolean[] flags = { fixedLayout, grouped, largeBundle, locked, modified, orientationLocked, readOnly,
                hiddenReport, autoFit, interactive };
        for (boolean b : flags)
            out.writeBoolean(b);
        // the reports, without their shapes (writeShapes has those): index, number, group, name,
        // then their report sections: name, paper size and margins
        out.writeInt(pages.size());
        for (int i = 0; i < pages.size(); i++) {
            Marker marker = (Marker) pages.get(i);
            writeReport(out, marker);
            out.writeInt(marker.getNodes().size());
            for (int n = 0; n < marker.getNodes().size(); n++) {
                Node node = (Node) marker.getNodes().get(n);
                oz.client.Rect margins = node.getItem(0).getMargins();
                out.writeString(node.getName());
                out.writeDouble(node.getItem(0).getSize().x);
                out.writeDouble(node.getItem(0).getSize().y);
                out.writeDouble(margins.left);
                out.writeDouble(margins.top);
                out.writeDouble(margins.right);
                out.writeDouble(margins.bottom);
            }
        }
    }

    private void readState(CJDataInputStream in) throws IOException {
        name = in.readString();
        title = in.readString();
        author = in.readString();
        comment = in.readString();
        paperInfo = in.readString();
        saveTime = in.readLong();
        sequence = in.readLong();
        clientMode = in.readInt();
        inputMode = in.readInt();
        tooltipMode = in.readInt();
        highlightColor = in.readInt();
        highlightBorder = in.readInt();
        requiredColor = in.readInt();
        requiredBorder = in.readInt();
        focusColor = in.readInt();
        focusBorder = in.readInt();
        dpi = in.readInt();
        scale = in.readInt();
        screenTool = in.readInt();
        scope = in.readInt();
        autoFitSize = in.readInt();
        renderMode = in.readInt();
        viewWidth = in.readInt();
        viewHeight = in.readInt();
        fixedLayout = in.readBoolean();
        grouped = in.readBoolean();
        largeBundle = in.readBoolean();
        locked = in.readBoolean();
        modified = in.readBoolean();
        orientationLocked = in.readBoolean();
        readOnly = in.readBoolean();
        hiddenReport = in.readBoolean();
        autoFit = in.readBoolean();
        interactive = in.readBoolean();
        // the document's reports (templates), linked to its loader; their shapes come with
        // restoreShapes
        pages.clear();
        int reports = in.readInt();
        for (int i = 0; i < reports; i++) {
            Marker marker = readReport(in);
            marker.setDocumentLoader(loader);
            int sections = in.readInt();
            for (int n = 0; n < sections; n++) {
                Node node = new Node();
                node.marker = marker;
                node.report = node;
                node.owner = marker;
                node.setName(in.readString());
                node.getItem(0).setSize(new oz.client.Point2(in.readDouble(), in.readDouble()));
                oz.client.Rect margins = new oz.client.Rect();
                margins.left = in.readDouble();
                margins.top = in.readDouble();
                margins.right = in.readDouble();
                margins.bottom = in.readDouble();
                node.getItem(0).setMargins(margins);
                // its pages' printable area, as the navigator sets it up for a layout
                node.setup = new oz.client.page.PageSetup(new oz.client.Rect(margins.left, margins.top,
                        node.getItem(0).getSize().x - margins.left - margins.right,
                        node.getItem(0).getSize().y - margins.top - margins.bottom), 0.0, 0);
                node.setLoader(loader);
                marker.getNodes().add(node);
            }
            pages.add(marker);
        }
    }

    /**
     * Writes the parameters of each report: their count, then name and value.
     */
    public void writeParams(CJDataOutputStream out, int version) throws IOException {
        out.writeInt(pages.size());
        for (int i = 0; i < pages.size(); i++) {
            oz.Accessor params = ((Marker) pages.get(i)).getParams();
            out.writeInt(params.size());
            for (Object key : params.keySet()) {
                out.writeString(String.valueOf(key));
                out.writeString(String.valueOf(params.get(key)));
            }
        }
    }

    public void readParams(CJDataInputStream in, int version) throws IOException {
        restoredParams.clear();
        int reports = in.readInt();
        for (int i = 0; i < reports; i++) {
            oz.Accessor params = new oz.Accessor();
            int count = in.readInt();
            for (int j = 0; j < count; j++)
                params.put(in.readString(), in.readString());
            restoredParams.add(params);
        }
    }

    /**
     * Writes the reports (Marker) of the document: their count, then per report its index,
     * number, group and name and its shapes (ShapeFactory.writeShapes).
     */
    public void writeShapes(CJDataOutputStream out, int version) throws IOException {
        out.writeInt(pages.size());
        for (int i = 0; i < pages.size(); i++) {
            Marker marker = (Marker) pages.get(i);
            writeReport(out, marker);
            ShapeFactory.writeShapes(marker, 0, marker.getShapeCount() - 1, out, null, Page.STREAM_VERSION);
        }
    }

    public void readShapes(CJDataInputStream in, int version) throws IOException {
        restoredReports.clear();
        int reports = in.readInt();
        for (int i = 0; i < reports; i++) {
            Marker marker = readReport(in);
            ShapeFactory.readShapes(marker, in, null, Page.STREAM_VERSION);
            restoredReports.add(marker);
        }
    }

    /** writes what a report is known by (writeState, writeShapes): index, number, group, name */
    private static void writeReport(CJDataOutputStream out, Marker marker) throws IOException {
        out.writeInt(marker.index);
        out.writeInt(marker.number);
        out.writeInt(marker.groupId);
        out.writeString(marker.getName());
    }

    /** a report (template) as writeReport wrote it, without its report sections and shapes */
    private static Marker readReport(CJDataInputStream in) throws IOException {
        Marker marker = new ReportTemplate();
        marker.index = in.readInt();
        marker.number = in.readInt();
        marker.groupId = in.readInt();
        marker.setName(in.readString());
        return marker;
    }

    /** what read, readShapes and readParams read, until restoreState and restoreShapes */
    private byte[] savedState;
    private final ObjectList restoredReports = new ObjectList(Marker.class);
    private final ObjectList restoredParams = new ObjectList(oz.Accessor.class);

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

   /**
    * Where the page codes of the 2D-code plug-in go (ExportController.invokeBarcodeGenerator), in
    * points from the page's top left: its bounds are the strip of the first report's paper below
    * the content (the bottom margin across the content's width), its position the top left of the
    * code, a square as high as the strip at the strip's right end; a 2D code, not a linear one.
    * Null while the document has no report.
    */
   public LayoutItem getCodeItem() {
       if (codeItem == null && pages.size() > 0 && ((Marker) pages.get(0)).getNodes().size() > 0) {
           NodeItem paper = ((Node) ((Marker) pages.get(0)).getNodes().get(0)).getItem(0);
           oz.client.Rect margins = paper.getMargins();
           codeItem = new LayoutItem();
           oz.client.Rect strip = codeItem.getBounds();
           strip.x = margins.left;
           strip.y = paper.getSize().y - margins.bottom;
           strip.width = paper.getSize().x - margins.left - margins.right;
           strip.height = margins.bottom;
           codeItem.setPosition(new oz.client.Point2(strip.x + strip.width - strip.height, strip.y));
       }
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

    /**
     * The form is ready to be drawn (its input shapes are built).
     */
    public boolean isPrepared() {
        return prepared;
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
