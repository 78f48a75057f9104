package oz.viewer.document;

import java.io.IOException;

import oz.OZ;
import oz.ApiContext;
import oz.ObjectList;
import oz.Buffer;
import oz.IntHolder;
import oz.Accessor;
import oz.base.geometry.ShapeBounds;
import oz.base.store.ReportStorage;
import oz.client.FormatState;
import oz.client.shape.BandShape;
import oz.client.shape.BaseShape;
import oz.client.shape.ImageShape;
import oz.client.shape.ShapeAnchor;
import oz.client.shape.ShapeDocument;
import oz.client.shape.ShapeItem;
import oz.client.shape.ShapePage;
import oz.client.util.DrawContext;
import oz.client.properties.PageEventRegistry;
import oz.viewer.data.DataSource;
import oz.viewer.data.PageDataSource;
import oz.viewer.data.ReportNavigator;
import oz.viewer.doc.DocSettings;
import oz.viewer.doc.DocumentContext;
import oz.viewer.doc.ReportInfo;
import oz.viewer.edit.ReportEditor;
import oz.viewer.cache.ReportCache;
import oz.viewer.report.ReportViewer;
import report.model.part.ReportPart;
import report.model.part.ReportPartLink;
import report.model.part.codec.ReportDecoder;

public class DocumentLoader {
    private ShapeDocument document;
    private DocumentContext context;
    public ReportViewer viewer;
    public ObjectList dataRecords = new ObjectList(Accessor.class);
    private ReportNavigator navigator;
    public FormatState formatState = new FormatState();

    public void reinsertShape(ShapeItem ref) {
        if (ApiContext.getInstance().lockState != 0) {
            return;
        }

        if (document == null || document.isReadOnly() || document.isDisposed()) {
            return;
        }

        if (ref == null || ref.getType() != 89) {
            return;
        }

        // The cast holds because the type was checked to be 89 above.
        if (!((ImageShape) ref).isRestorable()) {
            return;
        }

        ObjectList list = new ObjectList(ShapeAnchor.class);
        ObjectList list2 = new ObjectList(ObjectList.class);

        ReportEditor editor = this.getEditor();
        ShapeBounds bounds = ImageShape.computeBounds(ref, ((ImageShape) ref).getBounds());

        navigator.collectShapeParts(list, list2, (ImageShape) ref, bounds);
        // Restoring is bracketed by begin/end update on the same shape.
        editor.beginUpdate(ref);
        this.restoreShapes(ref.getId(), list, list2);
        editor.endUpdate(ref);
    }

    /**
     * Restores the image's anchors (nodes) and band groups (nodeRects) near their old positions.
     * Existing entries for from_np are removed first, so repeated calls do not duplicate them.
     */
    private void restoreShapes(int from_np, ObjectList nodes, ObjectList nodeRects) {
        IntHolder hold = new IntHolder(-1);
        IntHolder hdr = new IntHolder(-1);
        int nextRef = removeShape(from_np, hold, hdr);
        int count = nodes.size();
        if (count > 0) {
            int placedIdx = -1;

            // No old anchor was found, so an insertion point is derived from the order of all
            // type-89 shapes across pages.
            if (nextRef < 0) {
                ObjectList allImages = new ObjectList(ImageShape.class);

                int placedAtZ = -1;

                for (int i = 0; i < document.pages.size(); i++) {
                    ObjectList shapes = ((ShapePage) document.pages.get(i)).getShapes();
                    int shapeCount = shapes.count();

                    for (int j = 0; j < shapeCount; j++) {
                        BaseShape s = (BaseShape) shapes.get(j);
                        if (s.getType() == 89) {
                            // placedAtZ is the image's rank in that page-by-page order. For
                            // example, it is 2 if two other images come before it.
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
                    ObjectList list2 = ((ShapePage) document.pages.get(i)).getAnchors();

                    int j = list2.count();

                    for (int k = 0; k < j; k++) {
                        int pageNp = ((ShapeAnchor) list2.get(k)).getTargetId();
                        if (pageNp != -1) {
                            checknp = -1;

                            for (int m = 0; m < count2; m++) {
                                if (pageNp == ((ImageShape) allImages.get(m)).getId()) {
                                    checknp = m;
                                    break;
                                }
                            }

                            // An anchor whose target ranks at or after this image becomes the
                            // insertion point. hdr then names its page.
                            if (placedAtZ <= checknp) {
                                nextRef = k; // place it here.
                                hdr.value = i;
                                break;
                            }
                        }
                    }
                }
            }

            // Inserts only when the index is still inside that page's anchor list; otherwise each
            // node is appended to its own page.
            if (nextRef >= 0 && ((ShapePage) document.pages.get(hdr.value)).getAnchors().count() > nextRef) {
                // Reverse order keeps the nodes in their original order. Inserting A then B at
                // index 3 this way yields A,B at 3 and 4.
                for (int i = count - 1; i >= 0; i--) {
                    ShapeAnchor node = (ShapeAnchor) nodes.elementAt(i);
                    node.page.getAnchors().insert(nextRef, node);
                }
            } else {
                for (int i = 0; i < count; i++) {
                    ShapeAnchor node = (ShapeAnchor) nodes.elementAt(i);
                    node.page.getAnchors().append(node);
                }
            }

            document.reorder();
            this.invalidateLayout();

            DataSource s = this.getRenderInfo(true);
            int selectedIndex = this.getSelectedIndex();

            if (s.isMulti()) {
                s = s.getSource(selectedIndex);
            }

            // hold is still -1 when no group was removed, so a group position is derived from
            // image order the same way.
            if (hold.value < 0) {
                ObjectList allImages = new ObjectList(ImageShape.class);

                int placedAtZ = -1;

                for (int i = 0; i < document.pages.size(); i++) {
                    ObjectList shapes = ((ShapePage) document.pages.get(i)).getShapes();
                    int shapeCount = shapes.count();

                    for (int j = 0; j < shapeCount; j++) {
                        BaseShape s2 = (BaseShape) shapes.get(j);
                        if (s2.getType() == 89) {
                            if (placedAtZ < 0 && ((ImageShape) s2).getId() == from_np) {
                                placedAtZ = allImages.size();
                            }
                            allImages.add((ImageShape) s2);
                        }
                    }
                }

                // Returns without refreshing when the image is not on any page or the source has
                // no groups.
                if (placedAtZ < 0 || !s.hasGroups()) {
                    return;
                }

                int count2 = allImages.count();

                int count3 = s.getGroupCount();
                for (int i = 0; i < count3; i++) {
                    ObjectList list2 = s.getGroup(i);
                    if (list2 != null) {
                        // Empty groups are skipped because a group is identified by its first
                        // band's anchor target.
                        if (s.getGroupSize(i) <= 0) {
                            continue;
                        }

                        BandShape s2 = (BandShape) list2.get(0);
                        int pageNp = ((ShapeAnchor) s2.page.getAnchors().elementAt(s2.getAnchorRef().getIndex())).getTargetId();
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
            // groupSizes runs parallel to the group list. Every inserted or appended group adds
            // its count at the same index.
            Buffer sel = ((PageDataSource) s).groupSizes;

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
            // Nothing to add. If no anchor was removed either, returns without any relayout or
            // refresh.
            if (nextRef < 0) {
                return;
            }

            document.reorder();
            this.invalidateLayout();
        }

        this.refreshReport();
    }

    private void refreshReport() {
        DataSource s = this.getRenderInfo(true);
        // The page count is read before the relayout below.
        int max = s.getPageCount();

        if (navigator.getView(false).isContinuous()) {
            navigator.layoutContinuous(false);
        } else {
            navigator.layoutPages(false);
        }

        // Reapplies the current scroll position after the layout changes.
        navigator.scrollTo(navigator.getScrollX(), navigator.getScrollY());

        if ((viewer.getFrame().getOptions().isDesignMode() || viewer.getFrame().getOptions().isEditMode()) && viewer.getActiveEditor() != null) {
            viewer.getActiveEditor().repaint();
        } else {
            this.getEditor().repaint();
        }

        int page = viewer.getCurrentPage(false);

        if (max > 0) {
            // The status shows a one-based page, e.g. index 2 of 5 pages shows "3/5".
            viewer.setStatusText(29, (page + 1) + "/" + max);
            // The current page now lies past the last page.
            if (page >= max && page > 0) {
                viewer.fireEvent(1146, Integer.valueOf(viewer.getCurrentDocument(false)), Integer.valueOf(0));
            }

            viewer.updateLoader(this, true);

            if (viewer.getThumbnailView() != null) {
                viewer.getThumbnailView().setDirty(true);
                viewer.getThumbnailView().refresh();

                viewer.showPage(page);
            }
        }

        document.repaint();
    }

    /**
     * Removes every band group whose first band is anchored to from_np, and the last matching
     * anchor on the first page that has one. Returns that anchor's index, or -1 if none. hdr gets
     * the page index and hold the lowest removed group index.
     */
    private int removeShape(int from_np, IntHolder hold, IntHolder hdr) {
        int placedAtZ = -1;
        DataSource s = this.getRenderInfo(true);

        if (s.isMulti()) {
            s = s.getSource(this.getSelectedIndex());
        }

        int count = s.getGroupCount();
        if (s.hasGroups()) {
            PageEventRegistry r = this.getRenderer();

            // Walks groups from last to first so removeGroup(i) never shifts an index still to be
            // visited.
            for (int i = count - 1; i >= 0; i--) {
                ObjectList list = s.getGroup(i);
                if (list != null) {
                    if (s.getGroupSize(i) <= 0) {
                        continue;
                    }

                    BandShape s2 = (BandShape) list.get(0);
                    int pageNp = ((ShapeAnchor) s2.page.getAnchors().elementAt(s2.getAnchorRef().getIndex())).getTargetId();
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
            ObjectList list2 = ((ShapePage) document.pages.get(i)).getAnchors();

            for (int j = list2.count() - 1; j >= 0; j--) {
                int pageNp = ((ShapeAnchor) list2.get(j)).getTargetId();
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

    public Object attachment;
    public Object lock;
    public boolean closed = false;
    public boolean scriptFailed = false;
    public String baseUrl = "";
    public String footer = "";
    public String description = "";

    public void setImageFailed(boolean imageFailed) {
        // The image-failure flag is stored in closed, so readers of closed see this value.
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
        // description holds whichever image or script error was set last.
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
        if (navigator == null) {
            return null;
        }

        return navigator.getView(true).getEventRegistry();
    }

    public ObjectList pageCache;
    private long timestamp;

    public long getSavedTime() {
        return this.timestamp;
    }

    public void setSavedTime(long timestamp) {
        this.timestamp = timestamp;
    }

    public ObjectList imageTypes = new ObjectList(byte[].class);

    public byte[] getPageImage(int pageNum) {
        // Out-of-range pages and padded slots both read as null.
        if (pageNum >= imageTypes.size()) {
            return null;
        }

        return (byte[]) imageTypes.elementAt(pageNum);
    }

    public void setPageImage(int pageNum, byte[] content) {
        // Pads with nulls so that pageNum is a valid index for set.
        while (imageTypes.size() <= pageNum) {
            imageTypes.add(null);
        }

        imageTypes.set(pageNum, content);
    }

    public ObjectList byteBuffers = new ObjectList(byte[].class);
    private ObjectList attributeLists;

    public byte[] getPageData(int pageNum) {
        if (pageNum >= byteBuffers.size()) {
            return null;
        }

        return (byte[]) byteBuffers.elementAt(pageNum);
    }

    public void setPageData(int pageNum, byte[] content) {
        while (byteBuffers.size() <= pageNum) {
            byteBuffers.add(null);
        }

        // Setting new data clears any attribute list kept for that page, but only when attribute
        // lists exist.
        byteBuffers.set(pageNum, content);

        if (attributeLists != null) {
            while (attributeLists.size() <= pageNum) {
                attributeLists.add(null);
            }

            attributeLists.set(pageNum, null);
        }
    }

    public Accessor getRecord(int pageNum) {
        // Creates empty records for every missing index up to pageNum, so the result is never
        // null.
        while (dataRecords.size() <= pageNum) {
            dataRecords.add(new Accessor());
        }

        return (Accessor) dataRecords.elementAt(pageNum);
    }

    private double lastRequestedZoom;

    private DrawContext drawContext;
    private String appName;
    public String appletName = "";
    public ReportStorage bookmarkTree;
    public boolean autoSave;
    private String author2;
    private String keywords;

    public void exportReport(String fileFormat, String fileName, String title) throws IOException {
        DocSettings s = context.getSettings();

        // Nothing is exported while the settings are disabled.
        if (!s.isEnabled()) {
            return;
        }

        String reportKey = "";
        // l3 is always 0, so the key and the event below use report 0.
        int l3 = 0;

        String t3 = String.format("/OZREPORT%d/@%s", Integer.valueOf(l3), getDocumentContext().getReport(l3).getName());
        // The key is capped at 100 characters before ';' is replaced. The replacement keeps the
        // length, e.g. "/OZREPORT0/@Sales" stays 17 characters.
        if (t3.length() > 100) {
            t3 = t3.substring(0, 100);
        }

        t3 = OZ.replace(t3, ';', '_');

        ShapeDocument d = this.navigator.getDocument();

        ReportCache s4 = new ReportCache("", "", true, true, viewer);
        s4.setSettings(s);
        s4.initialize();
        for (int db = 0; db < d.pages.size(); db++) {
            ShapePage bk = (ShapePage) d.pages.get(db);
            ReportInfo ci = getDocumentContext().getReport(db);
            // Page 0 is saved without a suffix; later pages get "_1", "_2" and so on.
            s4.saveReportEntry(this.navigator, t3, db, bk, ci, db > 0 ? "_" + db : "");
        }

        this.bookmarkTree = s4.getUserConfig();
        reportKey = this.appletName = t3;

        ObjectList n = new ObjectList(ReportPart.class);


        for (int i = 0; i < d.pages.size(); i++) {
            ReportDecoder.decode(bookmarkTree, reportKey, n, getDocumentContext().getSettings().getBasePath(), getDocumentContext().getSettings().getResourcePath(), false);
        }


        ObjectList s5 = new ObjectList(ReportPartLink.class);


        // Reads one part per page from n, so decoding must have produced at least as many parts as
        // pages.
        for (int i = 0; i < d.pages.size(); i++) {
            s5.append(((ReportPart) n.elementAt(i)).link);
        }

        this.applyReportLinks(s5, true, false);
        Object exportName = null;

        // The "report" and "data" formats are handed off through an event. Every other format
        // clears the records and resets the document before exporting.
        if (OZ.compare(fileFormat, "report") == 0 || OZ.compare(fileFormat, "data") == 0) {
            viewer.fireEvent(2132, Integer.valueOf(getRotation()), new String[]{fileFormat, fileName, title, "true", "true", OZ.stringOf(Integer.valueOf(l3))});
        } else {
            String exportType = "label";
            dataRecords.clear();
            boolean view = true;
            d.reset();
            viewer.export(this.getSelectedIndex(), exportType, fileName, title, true, view, l3);
        }
    }

    private long lastPaintTime;

    public boolean busy2;

   
}
