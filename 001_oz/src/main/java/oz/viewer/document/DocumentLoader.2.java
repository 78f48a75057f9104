package oz.viewer.document;

import common.io.CJDataInputStream;
import common.io.file.CJFile;
import common.io.file.CJFileInputStream;
import common.io.file.CJFileOutputStream;
import java.io.BufferedInputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import oz.Accessor;
import oz.ApiContext;
import oz.IntHolder;
import oz.LookupTable;
import oz.OZ;
import oz.ObjectList;
import oz.PropertyIterator;
import oz.StateFlags;
import oz.base.Calendar;
import oz.base.TextBuilder;
import oz.base.json.JsonObject;
import oz.client.ChangeTracker;
import oz.client.shape.BaseShape;
import oz.client.shape.ButtonElement;
import oz.client.shape.CheckBoxShape;
import oz.client.shape.ChildComponent;
import oz.client.shape.KeyboardTypeUtil;
import oz.client.shape.LayoutDocument;
import oz.client.shape.Marker;
import oz.client.shape.NumericUpDown;
import oz.client.shape.Page;
import oz.client.shape.PageComponent;
import oz.client.shape.Shape;
import oz.client.shape.filter.Offset;
import oz.viewer.drawing.DrawHelper;
import oz.viewer.error.ErrorReporter;
import oz.viewer.export.ExportController;
import oz.viewer.navigation.DataSource;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.DocSettings;
import scripting.errors.DataSetIndexException;

public class DocumentLoader {
    private int defaultRows = 10;
    private LayoutDocument document;
    private DocSettings context;
    public ReportViewer viewer;
    public ObjectList dataRecords = new ObjectList(Accessor.class);
    private Navigator navigator;
    public ChangeTracker formatState = new ChangeTracker();
    private DrawHelper overlay;
    public Object lock;
    public ObjectList pageCache;
    private long timestamp;
    private boolean dirty;
    public StateFlags pageFlags = new StateFlags();
    private String appName;
    private boolean loaded;
    public ObjectList byteBuffers = new ObjectList(byte[].class);
    public boolean enabled = false;
    public String caption = "";
    public String label = "";
    public String hint = "";


    public boolean openDocument(ExportController exporter, boolean template) {
        String jsonBase = "";

        //  read back the single page selected by the page index
        if ((ApiContext.current().mode & 0x1010) == 4112 && (ApiContext.current().mode & 0xf00) == 0) {
            ObjectList pages = new ObjectList(Page.class);    //  new object list for one page
            CJDataInputStream dataStream = null;
            int blanks = 0;
            try {
                // 2101264 is 0x201010, so this exact mode also passes the check above. When it is
                // set, the end-page file is not opened and the page gets end state -1.
                boolean bad = ApiContext.current().mode == 2101264;
                // Page files are bucketed by index / 1000. For example, page 2345 is read from
                // "ingpageinfo/2/2345.data".
                String path = ApiContext.current().workPath + "/docs/" + getRotation()  + "/ingpageinfo/" + Integer.toString(ApiContext.current().pageIndex / 1000);
                dataStream = new CJDataInputStream(new BufferedInputStream(new GZIPInputStream(new CJFileInputStream(path + "/" + ApiContext.current().pageIndex + ".data"))));
                int version = dataStream.readInt();
                Page page = Page.read(ApiContext.current().pageIndex, navigator.getContext(), dataStream, version, bad);
                // The stream is closed and nulled here so the same variable can open the end-page
                // file. The finally block then closes only whatever is still open.
                dataStream.close();
                dataStream = null;

                page.setLoaded(true);

                if (bad) {
                    page.setEndState(-1, true, true);
                } else {
                    path =  ApiContext.current().workPath + "/docs/" + getRotation()  + "/endpageinfo/" + Integer.toString(ApiContext.current().pageIndex / 1000);
                    dataStream = new CJDataInputStream(new BufferedInputStream(new GZIPInputStream(new CJFileInputStream(path + "/" + ApiContext.current().pageIndex + ".data"))));
                    version = dataStream.readInt();
                    page.setEndState(dataStream.readInt(), true, page.readEndInfo(dataStream, version));
                }
                pages.add(page);    //  adds page to the pages list
                if (!page.isFilled()) {
                    blanks++;
                }
            } catch (Error e) {
                throw e;
            } catch ( Throwable e ) {
                throw new oz.viewer.error.ReportException ( e );
            } finally {
                try { if (dataStream != null) dataStream.close(); } catch ( Throwable ig ) { }
                dataStream = null;
            }

            // The single page forms one segment, and blanks is 0 or 1.
            navigator.addSegment(pages, blanks);
            navigator.renderInfo(false).update();
            exporter.complete();
            return true;
        }

        //  load the document through the navigator
        if ((ApiContext.current().mode & 0x402000) != 4202496 && (ApiContext.current().mode & 0xf00) == 0) {
            // Only this exact mode (0x100010) creates the document folders before loading. It also
            // saves afterward unless the report is deferred.
            if (ApiContext.current().mode == 1048592) {
                initDocumentFiles();
            }

            try {
                navigator.load(exporter, template);
            } catch (oz.viewer.error.ReportException e) {
                oz.viewer.error.ReportException.printStackTrace_Debug(e);
                ErrorReporter.report(1020070000, 1020070003, ErrorReporter.messageOf(e), context.getTitle());
                return false;
            }

            reportLoadFailure();

            if (ApiContext.current().mode == 1048592 && !viewer.getReport().getOptions().isDeferred()) {
                saveDocument();
            }
            // A load that leaves isModified2() true is reported as a failure.
            if (isModified2()) {
                return false;
            }
            return true;
        }

        //  reopen a saved document from its files
        int blanks = 0;
        CJDataInputStream dataStream = null;
        int pageCount;
        try {    //  open doc_end.data as a data input stream
            dataStream = new CJDataInputStream(new BufferedInputStream(new GZIPInputStream(new CJFileInputStream(ApiContext.current().workPath + "/docs/" + getRotation() + "/doc_end.data"))));

            // The reads must follow the order the file was written in: version, view state, page
            // count, navigator state, then labels.
            int version = dataStream.readInt();
            readViewState(dataStream, version);
            pageCount = dataStream.readInt();
            navigator.readState(dataStream, version);

            // Only files with version above 1003 carry the label table. Older files leave
            // document.labels untouched.
            if (version > 1003) {
                int count = dataStream.readInt();
                for (int v = 0; v < count; v++) {
                    int id = dataStream.readInt();
                    String value = dataStream.readString();
                    document.labels.put(id, value);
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

        // Any 0xf00 value restores the document state. 256 stops there, other values also reload
        // shapes, startup, params and links, and 1024 additionally loads the repository.
        if ((ApiContext.current().mode & 0xf00) != 0) {
            document.beginRestore();
            document.restoreState();
            if ((ApiContext.current().mode & 0xf00) != 256) {
                loadShapes();
                loadStartup();
                loadParams();
                document.restoreShapes();
                document.restoreLinks();
            }

            if ((ApiContext.current().mode & 0xf00) == 1024) {
                loadRepository();
            }
        }

        // All three bits of 0x401100 must be set (0x401100 is 4198656). Only then is the end state
        // applied to each page and the bound value applied after the loop.
        boolean reload = ((ApiContext.current().mode & 0x401100) == 4198656);
        int result = 0;
        int logout = 0;
        ObjectList pages = new ObjectList(Page.class);
        for (int i = 0; i < pageCount; i++) {
            try {    //  open the page info specific to the page
                String path = ApiContext.current().workPath + "/docs/" + getRotation() + "/ingpageinfo/" + Integer.toString(i / 1000);
                dataStream = new CJDataInputStream(new BufferedInputStream(new GZIPInputStream(new CJFileInputStream(path + "/" + i + ".data"))));

                int version = dataStream.readInt();
                Page page = Page.read(i, navigator.getContext(), dataStream, version, false);
                dataStream.close();
                dataStream = null;

                //  set the load flag of a page to true once it's loaded
                page.setLoaded(true);

                path = ApiContext.current().workPath + "/docs/" + getRotation() + "/endpageinfo/" + Integer.toString(i / 1000);
                dataStream = new CJDataInputStream(new BufferedInputStream(new GZIPInputStream(new CJFileInputStream(path + "/" + i + ".data"))));
                version = dataStream.readInt();
                result = dataStream.readInt();
                boolean endInfo = page.readEndInfo(dataStream, version);

                if (reload)
                    page.setEndState(result, true, endInfo);
                pages.add(page);    //  adds page to the pages list
                if (!page.isFilled()) {
                    logout++;
                }
                //  the last page of a segment hands the collected pages to the navigator
                if (page.getSegmentIndex() + 1 == page.getSegmentSize()) {
                    navigator.addSegment(pages, logout);
                    // After the final page no further segment can start, so the list is dropped
                    // instead of being replaced.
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
        // In "all" check mode a script failure during loading aborts the reopen with the script's
        // error message.
        if (OZ.compare(peekPendingJob().getSettings().getCheckMode(), "all") == 0 && getScriptFailed()) {
            throw new DataSetIndexException(getScriptErrorMessage(true));
        }
        navigator.renderInfo(false).update();

        //  apply the bound value to the shape or component with the bind key
        if (reload) {
            String documentBasePath = ApiContext.current().workPath + "/docs/" + getRotation();
            LookupTable boundObjects = new LookupTable();
            String key = ApiContext.current().bindKey;
            String value  = ApiContext.current().bindValue;
            String retval = value;
            Marker marker = null;
            ButtonElement button = null;
            for (int i = 0; i < document.reports.count(); i++) {
                marker = (Marker)document.reports.get(i);
                button = marker.findButton(key, true);
                if (button != null) {
                    // A fresh table is attached to the marker that owns the bound key. It is read
                    // below to build the "components" array and is set back to null on every
                    // return from this block.
                    marker.changedShapes = new Accessor();
                    break;
                }
                // marker stays non-null only when the search succeeded, which is what the later
                // null checks rely on.
                marker = null;
            }

            // Shapes are searched first. Only if no shape has the key are page components
            // searched.
            if (button == null) {
                PageComponent component = null;
                for (int i = 0; i < document.reports.count(); i++) {
                    marker = (Marker)document.reports.get(i);
                    component = marker.findComponent(key);
                    if (component != null) {
                        marker.changedShapes = new Accessor();
                        break;
                    }
                    marker = null;
                }
                if (component != null) {
                    ObjectList children = component.getChildren();
                    // beginUpdate and endUpdate are paired over every child, even those whose
                    // value does not change.
                    for (int i = 0; i < children.size(); i++) (((ChildComponent)children.get(i))).beginUpdate(document.getScope());
                    ObjectList setids = new ObjectList(String.class);
                    // The value is split into ids, and each child decides whether the ids change
                    // it. The component is notified once, after all children, and only if at least
                    // one changed.
                    component.splitValue(value, setids);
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
                    if (modified)
                        component.notifyChanged(document.getScope());
                    for (int i = 0; i < children.size(); i++) {
                        ((ChildComponent)children.get(i)).endUpdate(document.getScope());
                    }
                    retval = component.getValue(false);
                }

            } else {
                int type = button.getType();
                // Every case brackets its work in beginUpdate and endUpdate. retval receives the
                // value as the shape holds it afterward, which may differ from the value sent in.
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
                    // A shape without a data field is reset before the new value is applied.
                    if (OZ.isEmpty(((BaseShape)button).getDataField()))
                        button.resetValue();
                    boolean oldValue = ((CheckBoxShape)button).isChecked();
                    // The match is exact and case sensitive, so anything other than "true",
                    // including "TRUE", unchecks the box.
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
                    retval = ((CheckBoxShape)button).isChecked() ? "true" : "false";
                    break;
                case 54:    //  sets value using a filter
                    ((BaseShape)button).beginUpdate(document.getScope());
                    String oldInputValue = button.getInputValue();
                    // Check if current value is different from our new value
                    if (!oldInputValue.equals(value)) {
                        Offset offset = ((KeyboardTypeUtil)button).getFilter();
                        if (offset != null)
                            value = offset.apply(value, new IntHolder(0), false, "", true);    //  applies the filter
                    // Cut the value to the maximum length
                        if (((KeyboardTypeUtil)button).getMaxLength() > 0) {
                            if (value.length() > ((KeyboardTypeUtil)button).getMaxLength())
                                value = value.substring(0, ((KeyboardTypeUtil)button).getMaxLength());
                        }
                    }
                    // Recheck the value, cause with the filter it may match again
                    if (!oldInputValue.equals(value)) {
                        if (OZ.isEmpty(((BaseShape)button).getDataField()))
                            button.resetValue();
                        button.setInputValue(value);    //  sets the input value of the button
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
                case 60:
                case 87:
                    ((BaseShape)button).beginUpdate(document.getScope());
                    // An empty value is ignored unless the shape accepts empty values. The update
                    // bracket still runs.
                    if (((BaseShape)button).acceptsEmpty() || !OZ.isEmpty(value)) {
                        if (OZ.isEmpty(((BaseShape)button).getDataField()))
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
                    if (OZ.isEmpty(((BaseShape)button).getDataField()))
                        button.resetValue();
                    if (button.applyValue(value)) {
                        if (button.page != null)
                            button.page.setModified(true);
                        ((BaseShape)button).notifyChanged(document.getScope());
                        // Add this object to the list of bound objects
                        boundObjects.put(button.page.getKey(), button.page);
                        // Only type 89 passes its new value on to linked shapes.
                        if (type == 89)
                            applyLinkedValues((BaseShape)button);
                    }
                    ((BaseShape)button).endUpdate(document.getScope());
                    retval = button.getValue();
                    break;
                case 59:
                    NumericUpDown ud = (NumericUpDown)button;
                    ((BaseShape)button).beginUpdate(document.getScope());
                    if (((BaseShape)button).acceptsEmpty() || !OZ.isEmpty(value)) {
                        if (OZ.isEmpty(((BaseShape)button).getDataField()))
                            button.resetValue();
                        // The value must be epoch milliseconds as a decimal string. A non-numeric
                        // value throws NumberFormatException out of this method.
                        if (button.applyValue(ud.format(new Calendar(Long.parseLong(value))))) {    //  sets the value of the button to the new value
                            if (button.page != null)
                                button.page.setModified(true);
                            ((BaseShape)button).notifyChanged(document.getScope());
                            // Add this object to the list of bound objects
                            boundObjects.put(button.page.getKey(), button.page);
                        }
                    }
                    ((BaseShape)button).endUpdate(document.getScope());
                    // The formatted value is parsed back to milliseconds, so the response uses the
                    // same unit as the input.
                    retval = Long.toString(ud.parse(button.getValue()).getTime());
                    break;
                default:
                    break;
                }
            }

            // When the bind queue handles the request, the response, the binding commit and the
            // page refresh below are all skipped.
            if (this.viewer.processBindQueue(this, exporter))
            {
                if (marker != null)
                    marker.changedShapes = null;
                return true;
            }

            if (ApiContext.current().bindResponse != null) {
                StringBuffer jsonBuf = new StringBuffer();
                jsonBuf.append("{\"id\" : ");
                // The reply id is bindId with "_bind" appended. For example, bindId "f1" gives
                // "f1_bind".
                jsonBuf.append(JsonObject.quote(ApiContext.current().bindId + "_bind"));
                jsonBuf.append(", ");
                //  output the applied value
                jsonBuf.append("\"applied_value\" : ");
                jsonBuf.append(JsonObject.quote(retval));
                jsonBuf.append(", ");
                jsonBuf.append("\"change_focus\" : ");
                // A null or empty focus target is written as JSON null rather than as an empty
                // string.
                if (ApiContext.current().changeFocus != null && !ApiContext.current().changeFocus.equals(""))
                    jsonBuf.append(JsonObject.quote(ApiContext.current().changeFocus));
                else
                    jsonBuf.append("null");
                jsonBuf.append(", ");
                jsonBuf.append("\"components\" : [");
                if (marker != null) {
                    Accessor objTable = new Accessor();
                    int ac = 0;
                    for (String c : (Set<String>) marker.changedShapes.keySet()) {
                        Shape component = (Shape)marker.changedShapes.get(c);
                        String state = describeShape(component, objTable);
                        if (state.length() > 0) {
                            // A comma is written only between non-empty shape states, so shapes
                            // with no state leave no stray separators.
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
            document.commitBindings();
            document.refreshBindings();
            // If the document changed, everything is relaid out and every page in every segment is
            // revisited. Otherwise only the pages of the bound objects are refreshed.
            if (document.hasChanges()) {
                document.relayoutChildren();
                document.relayoutShadows();
                document.relayoutText();

                DataSource source = getRenderInfo(false);
                int segments = source.getSegmentCount();    //  number of segments
                for (int s = 0; s < segments; s++) {    //  for each segment
                    ObjectList list = source.getSegment(s);    //  page list in the segment
                    if (list != null) {
                        int segmentPages = source.getPageCount(s);    //  number of pages in a segment
                        for (int i = 0; i < segmentPages; i++) {    //  for each page
                            Page page = (Page)list.get(i);    //  get the page
                            if (page != null) {
                                if (page.hasImage()) {
                                    // result still holds the end state read for the last page in
                                    // the loop above.
                                    page.saveImage(documentBasePath, result, true);
                                }
                                if (page.isDirty()) {
                                    page.invalidate(true, true);
                                }
                            }
                        }
                    }
                }
                return true;
            } else {
                // Otherwise only the pages of the bound objects are refreshed
                PropertyIterator itr = boundObjects.entries().iterator();
                // boundObjects is keyed by page key, so a page touched by several values is
                // invalidated only once.
                while (itr.hasNext()) {
                    Page page = (Page)itr.next().getValue();
                    if (page.isDirty())
                        page.invalidate(true, true);
                }
                return true;
            }
        }

        // Here completion waits while the report is deferred, unlike the single-page path, which
        // always completes.
        if (!viewer.getReport().getOptions().isDeferred()) {
            exporter.complete();
        }
        return true;
    }

    /**
     * Creates the folder tree and init files for the current rotation. Initialization flag 0x2000
     * suppresses paperinfo and doc_init.json, and 0x1000 suppresses ingpages and doc_init.mark.
     */
    public void initDocumentFiles() {
        OutputStream dataStream = null;
        try {
            String docpath = ApiContext.current().workPath + "/docs/" + getRotation();
            new CJFile ( docpath ).mkdir();

            saveInitData();

            if ((ApiContext.current().initOptions & 0x2000) == 0) {
                new CJFile ( docpath + "/paperinfo" ).mkdir();
            }
            if ((ApiContext.current().initOptions & 0x1000) == 0) {
                new CJFile ( docpath + "/ingpages/0" ).mkdirs();
            }

            // The "/0" folders are the first bucket of the index / 1000 scheme, holding pages 0 to
            // 999.
            new CJFile ( docpath + "/ingpageinfo/0" ).mkdirs();
            new CJFile ( docpath + "/endpageinfo/0" ).mkdirs();
            new CJFile ( docpath + "/endpages/0" ).mkdirs();

            //  Create json init file
            if ((ApiContext.current().initOptions & 0x2000) == 0) {
                TextBuilder result = new TextBuilder();
                // The params array is flat, with names and values alternating. For example, a=1
                // and b=2 give ["a","1","b","2"].
                result.append("{\"params\":[");
                // Params, type and papers all come from the first report only.
                Accessor paramTable = ((Marker)document.reports.at(0)).getParams();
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
                result.appendInt(((Marker)document.reports.at(0)).getType());
                result.append(",\"largebundle\":");
                result.append(document.isLargeBundle() ? "true" : "false");
                result.append(",\"screentool\":");
                result.appendInt(document.getScreenTool());
                result.append(",\"hidden\":");
                result.append(isModified() ? "true" : "false");
                result.append(",\"title\":");
                result.append(JsonObject.quote(document.getTitle()));
                result.append(",\"dname\":");
                result.append(JsonObject.quote(peekPendingJob().getDocument(0).getName()));
                result.append(",\"ddpi\":");
                result.appendInt(document.getDpi());
                if (document.hasHiddenReport())
                    result.append(",\"has_hidden_report\":true");
                result.append(",\"papers\":[");
                ((Marker)document.reports.at(0)).writePapers(result);
                result.append("]}");
                dataStream = new CJFileOutputStream ( docpath + "/doc_init.json" );
                // The JSON is written as UTF-8 bytes regardless of the platform charset.
                dataStream.write(result.toString().getBytes("UTF-8"));
                dataStream.close();
                dataStream = null;
            }

            if ((ApiContext.current().initOptions & 0x1000) == 0) {
                // The marker file has no content and is written after doc_init.json.
                dataStream = new CJFileOutputStream ( docpath + "/doc_init.mark" );    //  empty marker file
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

}
