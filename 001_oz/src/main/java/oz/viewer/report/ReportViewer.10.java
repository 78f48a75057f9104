package oz.viewer.report;

import java.awt.Image;
import java.awt.event.ComponentListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

import oz.Accessor;
import oz.ApiContext;
import oz.Buffer;
import oz.DateHolder;
import oz.OZ;
import oz.OZByteArray;
import oz.ObjectList;
import oz.client.data.DataTable;
import oz.client.shape.DataBinding;
import oz.client.shape.Marker;
import oz.client.shape.Page;
import oz.client.widget.ClientCache;
import oz.export.dataset.model.ExportDataSet;
import oz.util.Base64Encoder;
import oz.util.StringSplitter;
import oz.util.json.JsonArray;
import oz.util.json.JsonObject;
import oz.util.json.JsonString;
import oz.util.json.JsonValue;
import oz.viewer.app.AppContext;
import oz.viewer.document.DocumentLoader;
import oz.viewer.events.AppletCommandSender;
import oz.viewer.extension.ViewerExtension;
import oz.viewer.find.ScrollState;
import oz.viewer.model.ReportList;
import oz.viewer.nav.Navigator;
import oz.viewer.nav.PageElement;
import oz.viewer.payload.ChangeSet;
import oz.viewer.payload.FieldValue;
import oz.viewer.render.RenderSettings;
import oz.viewer.render.Renderer;
import oz.viewer.settings.DocSettings;
import oz.viewer.settings.FindRequest;
import oz.viewer.settings.FontConfig;
import oz.viewer.settings.LayoutCache;
import oz.viewer.settings.ViewModes;
import oz.viewer.gui.toolbar.DialogManager;
import oz.viewer.gui.toolbar.Labels;
import oz.viewer.ui.export.ExportDialog;
import oz.viewer.ui.export.ExportOptions;
import oz.viewer.options.FindDialog;
import oz.viewer.options.FindPanel;
import oz.viewer.options.Overlay;
import oz.viewer.options.PageMetrics;
import oz.viewer.view.DrawHelper;
import oz.viewer.view.PageHolder;
import oz.viewer.view.PageInput;

public class ReportViewer implements ComponentListener {

	protected ViewerController context = null;
	public JFrame frame;
	public AppContext app;
	public AppletCommandSender docHandler;

	DocumentLoader currentPage;
	DocumentLoader failedPage;
	private RenderSettings renderCache2;
	private Renderer dataStore;
	public DocSettings settings;
	private ClientCache clientCache;
	ViewerExtension extension = null;
	private boolean busy2;
	public DialogManager dataModel;
	public Overlay toolbarModel;
	public FindPanel progressDialog;
	public FindPanel asyncProgressDialog = null;
	public DrawHelper pageNavigator;
	public PageMetrics binder;
	public ExportDialog commentLayer;
	public ExportOptions exportOptions;
	int depth;
	private int mode;
	private FontConfig fontConfig;
	private LayoutCache layoutBuilder;
	private boolean updating;
	private javax.swing.Timer refreshTimer;
	private javax.swing.Timer refreshTimer2;
	public ReportList pageList;
	public boolean inputEnabled;
	public ObjectList documents = new ObjectList(DocumentLoader.class);
	public ScrollState scrollState;
	public FindDialog contextMenu2;
	private FindRequest findRequest;
	public Image pageImage;
	private Hashtable exportStreams;
	public PageSelection exportState;
	public Accessor accessor;
	private String reportName;
	int eventCount;
	private int flagCount;
	private Buffer buffer = new Buffer();
	private int cacheSize;
	private String baseUrl = "";
	private String lastStatus = "";
	private Accessor byteBuffer = new Accessor();
	public static boolean flagged;
	public Image backgroundImage;

	public void findText(boolean typed, String input, int flags) {
		// An empty search string does nothing and posts no event.
		if (input.length() == 0) return;

		DocumentLoader active = context.viewer.getActivePage();
		if (active == null) return;

		Navigator view = context.viewer.getActivePage().getRenderer2();
		FindRequest request;
		// A request is taken from the find dialog first, then the cached one. Only a brand-new
		// request clears the scroll state.
		if (contextMenu2 != null) request = contextMenu2.findRequest; else if (findRequest != null) request = findRequest; else {
			findRequest = new FindRequest();
			request = findRequest;
			scrollState.clear();
		}
		// The request is reset to the current view unless its last search finished.
		if (request.getLastResult() == null || !request.getLastResult().isCompleted()) {
			request.clear();
			request.setViewWindow(view.getViewWindow());
			request.setViewport(view.getViewport());
		}
		String mode = active.peekPendingJob().getOptions().getFindType();
		// A search that was not typed always uses plain text mode.
		if (!typed) mode = "text";
		request.setType(mode);
		if (!scrollState.findText(request, flags, input, active.getSelectedIndex(), active.getRenderer2())) {
			if (contextMenu2 != null && contextMenu2.isShowing()) {
				// The dialog is disabled while the message is shown, so it cannot be used behind
				// the message.
				contextMenu2.setEnabled(false);
				Labels.showMessage(null, Labels.getString("find.dlg.error.detail.label"));
				contextMenu2.setEnabled(true);
			} else {
				Labels.showMessage(null, Labels.getString("find.dlg.error.detail.label"));
			}
		}
		if (isCommentingEnabled()) {
			ChangeSet params = new ChangeSet();
			params.put("str", input);
			params.put("type", mode);
			// bit 0: search upward, bit 1: whole word off, bit 2: match case off
			params.putOption("checkword", Boolean.valueOf((flags & 2) == 0), true);
			params.putOption("checkmatchcase", Boolean.valueOf((flags & 4) == 0), true);
			// Example: flags 5 (bits 0 and 2) gives checkword true, checkmatchcase false and
			// direction up.
			if ((flags & 1) == 0) {
				params.put("direction", "down");
			} else {
				params.put("direction", "up");
			}
			params.put("reportname", getActivePage().peekPendingJob().getName());
			postUserAction("Find", params.build());
		}
	}

	public ObjectList getReports() {
		return documents;
	}

	private void setWindowIcon(String src) {
		if (frame == null) return;
		Object image = null;
		if (!OZ.isEmpty(src)) {
			// "NULL" or an empty source uses the bundled viewer.gif, loaded once and kept in
			// backgroundImage.
			if (OZ.compare(src, "NULL") == 0) {
				if (backgroundImage == null) backgroundImage = OZ.loadImage("viewer.gif");
				image = backgroundImage;
				frame.setIconImage((Image) image);
			} else {
				DateHolder n = new DateHolder(src);
				DateHolder result = new DateHolder(null);
				DocumentLoader activePage = getActivePage();
				try {
					activePage.getResourceLoader().load(n, result, false);
					OZByteArray bytes = (OZByteArray) result.value;
					// When the resource yields no bytes, the default icon is used.
					if (bytes != null) {
						Image i = new ImageIcon(bytes.toArray()).getImage();
						frame.setIconImage(i);
					} else {
						if (backgroundImage == null) backgroundImage = OZ.loadImage("viewer.gif");
						image = backgroundImage;
						frame.setIconImage((Image) image);
					}
				} catch (Throwable e) {
					e = null;
				}
			}
		} else {
			if (backgroundImage == null) backgroundImage = OZ.loadImage("viewer.gif");
			image = backgroundImage;
			frame.setIconImage((Image) image);
		}
	}

	public void setIconName(String name) {
		baseUrl = name;
	}

	public void setLogoName(String name) {
		lastStatus = name;
	}

	public String getIconName() {
		return baseUrl;
	}

	public Image getLogoImage() {
		if (!OZ.isEmpty(lastStatus)) {
			// "NULL" clears the logo, so this returns null. An empty name keeps any logo already
			// loaded.
			if (OZ.compare(lastStatus, "NULL") == 0) {
				pageImage = null;
			} else {
				DateHolder n = new DateHolder(lastStatus);
				DateHolder result = new DateHolder(null);
				DocumentLoader activePage = getActivePage();
				try {
					activePage.getResourceLoader().load(n, result, false);
					OZByteArray bytes = (OZByteArray) result.value;
					if (bytes != null) {
						Image i = new ImageIcon(bytes.toArray()).getImage();
						pageImage = i;
					} else if (pageImage == null) {
						pageImage = OZ.loadImage("viewer.gif");
					}
				} catch (Throwable e) {
					e = null;
				}
			}
		} else if (pageImage == null) {
			pageImage = OZ.loadImage("viewer.gif");
		}
		return pageImage;
	}

	private void showAllPages() {
		setAllPagesVisible(true);
	}

	private void hideAllPages() {
		setAllPagesVisible(false);
	}

	private void showReports(String pattern) {
		setReportsVisible(pattern, true);
	}

	private void hideReports(String pattern) {
		setReportsVisible(pattern, false);
	}

	public void setAllPagesVisible(boolean visible) {
		// in a merged or shared view only the current view is refreshed, once at the end
		int count = 0;
		// count is only a flag. When it is 1, each holder is updated without its own refresh.
		if (getReport().getViewOptions().isMergedView() || getReport().getViewOptions().isSharedView()) count = 1;
		for (int i = 0; i < pageList.size(); i++) {
			setVisibleAndRefresh(pageList.get(i), count == 0, visible);
		}
		if (count != 0) refreshReport(getCurrentView());
	}

	public void setReportsVisible(String input, boolean reportAll) {
		Object n = null;
		if (!OZ.isEmpty(input)) {
			int pages = 0;
			if (getReport().getViewOptions().isMergedView() || getReport().getViewOptions().isSharedView()) pages = 1;
			ObjectList c = new ObjectList(String.class);
			// The input is a comma-separated list of names, each trimmed. Names with no matching
			// holder are ignored, and reportAll is the visibility to set.
			StringSplitter.split(",", input, c);
			for (int i = 0; i < c.size(); i++) {
				n = OZ.trim((String) c.get(i));
				PageHolder handle = findPageHolder((String) n);
				setVisibleAndRefresh(handle, pages == 0, reportAll);
			}
			if (pages != 0) refreshReport(getCurrentView());
		}
	}

	public void setVisibleAndRefresh(PageHolder page, boolean refresh, boolean visible) {
		if (page != null) {
			page.visible = visible;
			if (refresh) refreshReport(page);
		}
	}

	public void refreshReport(PageHolder page) {
		if (page != null) {
			page.rebuild();
			// The page is rebuilt always, but redrawn only when its form is prepared.
			if (page.getDocument().getForm() != null && page.getDocument().getForm().isPrepared()) page.redraw();
		}
	}

	public int getRefreshCount() {
		return mode;
	}

	public void refreshView() {
		// Counts every call, and getRefreshCount returns this value.
		mode++;
		if (settings.getViewOptions().isMergedView() && settings.getDisplayOptions().isAutoRefresh()) {
			if (depth == 0) {
				// only the first report that has a navigator is refreshed
				for (int i = 0; i < getPageCount(); i++) {
					DocumentLoader activePage = getPage(i);
					if (activePage != null) {
						Navigator viewState = activePage.getRenderer2();
						if (viewState != null) {
							viewState.refresh();
							break;
						}
					}
				}
			}
		}
	}

	public boolean isExportAllowed(DocSettings docSettings, String format) {
		// Any nonzero export restriction blocks every format.
		if (ApiContext.getInstance().exportRestriction != 0) return false;
		// Format names compare to XLS, XLSX, HTML and MHT. Any other format falls back to the
		// default export setting.
		if (OZ.compare(format, "XLS") == 0) return docSettings.getXlsOptions().isEnabled(); else if (OZ.compare(format, "XLSX") == 0) return docSettings.getXlsxOptions().isEnabled(); else if (OZ.compare(format, "HTML") == 0) return docSettings.getHtmlOptions().isEnabled(); else if (OZ.compare(format, "MHT") == 0) return docSettings.getMhtOptions().isEnabled(); else return docSettings.getDefaultExportOptions().isAllowed();
	}

	public void setExportStreams(Hashtable table) {
		exportStreams = table;
	}

	public Hashtable getExportStreams() {
		return exportStreams;
	}

	public void createExportStreams() {
		exportStreams = new Hashtable();
	}

	public void clearExportStreams() {
		exportStreams = null;
	}

	public void beginExport() {
		if (exportState != null) {
			exportState.pageIndex++;
		}
	}

	/**
	 * pageIndex works as a nesting counter with beginExport. Only the call that brings it back to
	 * 0 flushes the streams and restores the document. Calls made while exportState is null do
	 * nothing.
	 */
	public void endExport() {
		if (exportState != null) {
			exportState.pageIndex--;
			if (exportState.pageIndex == 0) {
				if (getExportStreams() != null) {
					JsonObject root = new JsonObject();
					String key = "";
					byte[] value = null;
					Enumeration keys = exportStreams.keys();
					while (keys.hasMoreElements()) {
						key = (String) keys.nextElement();
						value = (byte[]) exportStreams.get(key);
						// Each stream becomes a Base64 string under its own key, e.g.
						// {"sheet1":"<base64>"}.
						root.put(key, new JsonString(Base64Encoder.encode(value)));
					}
					String content = root.toJsonString();
					if (app.runMode != 2) {
						String name = "OZExportMemoryStreamCallBack";
						ObjectList data = new ObjectList(String.class);
						data.add((Object) content);
						postMessage(1127, (Object) name, (Object) data);
					}
				}
				// The streams are dropped even when the message was not posted, e.g. when runMode
				// is 2.
				clearExportStreams();
				if (exportState.selectedPage >= 0) {
					DocumentLoader pg = null;
					DocumentLoader current = null;
					for (int i = 0; i < pageList.size(); i++) {
						current = pageList.get(i).getDocument();
						// The report to restore is the one whose rotation equals selectedPage. If
						// none matches, nothing is restored.
						if (current.getRotation() == exportState.selectedPage) {
							pg = current;
							break;
						}
					}
					if (pg != null && exportState.document != null) {
						pg.setDocument(exportState.document);
						pg.getRenderer2().pendingJob = pg.peekPendingJob();
						ObjectList list = pg.getEntityCache();
						// Page elements are rebound in cache order with their index, so they point
						// at the restored job.
						for (int i = 0; i < list.size(); i++) {
							PageElement content = (PageElement) list.get(i);
							content.bind(pg.peekPendingJob(), i);
						}
					}
				}
				// Clearing exportState makes later begin/end calls no-ops until a new export sets
				// it.
				exportState = null;
			}
		}
	}

	public DocumentLoader findReportById(int id) {
		DocumentLoader r = null;
		for (int i = 0; i < pageList.size(); i++) {
			r = pageList.get(i).getDocument();
			// Matches on report index, not list position. Returns null when nothing matches.
			if (r.getReportIndex() == id) return r;
		}
		return null;
	}

	public String copyReportData(boolean json) {
		String t = "";
		// true gives JSON and false gives XML. The copied text is also sent in the CopyInputData
		// event.
		if (json) {
			t = getJsonData(false);
		} else {
			t = getFormData(false);
		}
		if (isCommentingEnabled()) {
			ChangeSet params = new ChangeSet();
			params.put("reportname", getActivePage().peekPendingJob().getName());
			if (json) {
				params.put("type", "json");
			} else {
				params.put("type", "xml");
			}
			params.put("clipboardtext", t);
			postUserAction("CopyInputData", params.build());
		}
		return t;
	}

	public Accessor getCacheMap() {
		// Recreated on demand after clearCacheMap has set it to null.
		if (byteBuffer == null) byteBuffer = new Accessor();
		return byteBuffer;
	}

	public void clearCacheMap() {
		if (byteBuffer != null) {
			byteBuffer.clear();
			byteBuffer = null;
		}
	}

	public void setReportName(String name) {
		reportName = name;
	}

	public String getReportName() {
		return reportName;
	}

	public int findNextVisiblePage(int current) {
		// Searches forward from current first, then backward, and never returns current itself.
		// With five pages, current 2, page 3 hidden and page 4 visible, this gives 4. If 3 and 4
		// are both hidden, it gives 1, and -1 if none are visible.
		for (int i = current + 1; i < pageList.size(); i++) {
			if (getPage(i) != null && !getPage(i).isHidden()) {
				return i;
			}
		}
		for (int i = current - 1; i > -1; i--) {
			if (getPage(i) != null && !getPage(i).isHidden()) {
				return i;
			}
		}
		return -1;
	}

	public void notifyReportVisibility(int index, boolean visable) {
		// Posted only when the report has the show/hide event enabled.
		if (getPage(index).peekPendingJob().getEventOptions().isShowHideEventEnabled()) {
			ChangeSet params = new ChangeSet();
			params.put("reportname", getPage(index).peekPendingJob().getName());
			params.put("index", Integer.valueOf(index));
			if (visable) {
				postUserAction("ShowReport", params.build());
			} else {
				postUserAction("HideReport", params.build());
			}
		}
	}

	public int onAction(Object source, Object type) {
		sendViewState();
		return 0;
	}

	public void sendViewState(){
		if (isCommentingEnabled() && getActivePage().getRenderer2().isLoaded()){
			boolean sendFlag = false;
			PageHolder handle = getActivePage().getViewListener();
			if (getReport().getViewOptions().isMergedView() || getReport().getViewOptions().isSharedView()){
				// In merged or shared view the current view is tracked instead of the active
				// page's listener.
				if (getCurrentView() != null){
					handle = getCurrentView();
				}
			}
			if (handle == null){
				return;
			}
			PageInput state = PageInput.capture(handle);

			PageInput previous = handle.lastViewState;
			// ScrollReport goes out on the first capture for a holder, or when either scroll
			// status differs from the last capture.
			if (previous != null){
				if (state.horizontalScroll != previous.horizontalScroll){
					sendFlag = true;
				}else{
					if (state.verticalScroll != previous.verticalScroll){
						sendFlag = true;
					}
				}
			}else{
				sendFlag = true;
			}
			// The snapshot is stored before anything is posted, so the next call compares against
			// this state even if no event is sent.
			handle.lastViewState = state;
			if (sendFlag){
				ChangeSet params = new ChangeSet();
				params.put("horizontalscroll_status", state.getHorizontalScrollStatus());
				params.put("verticalscroll_status", state.getVerticalScrollStatus());
				params.put("reportname", getActivePage().peekPendingJob().getName());

				postUserAction("ScrollReport", params.build());
			}

			if(getActivePage().peekPendingJob().getEventOptions().isViewAreaEventEnabled()){
				if (!sendFlag){
					// previous is never null here, because a null previous has already set
					// sendFlag. A scroll change therefore also sends UpdateViewArea whenever the
					// view-area event is enabled.
					if ((state.viewMode != previous.viewMode) || (state.pageDisplay != previous.pageDisplay)){
						sendFlag = true;
					}else if (Math.abs(state.zoom - previous.zoom) > 0.001){
						sendFlag = true;
					}else if (Math.abs(state.left - previous.left) > 0.0000001){
						sendFlag = true;
					}else if (Math.abs(state.top - previous.top) > 0.0000001){
						sendFlag = true;
					}else if (Math.abs(state.right - previous.right) > 0.0000001){
						sendFlag = true;
					}else if (Math.abs(state.bottom - previous.bottom) > 0.0000001){
						sendFlag = true;
					}
				}
				if(sendFlag){
					ChangeSet params = new ChangeSet();
					params.put("zoomvalue", Integer.valueOf((int) OZ.round(state.zoom)));
					params.put("viewmode", ViewModes.viewModeNames.get(Integer.valueOf(state.viewMode)));
					params.put("pagedisplay", ViewModes.pageDisplayNames.get(Integer.valueOf(state.pageDisplay)));
					ChangeSet view = new ChangeSet();
					view.put("left", Double.valueOf(state.left));
					view.put("top", Double.valueOf(state.top));
					view.put("right", Double.valueOf(state.right));
					view.put("bottom", Double.valueOf(state.bottom));

					params.put("viewarea", view);
					params.put("reportname", getActivePage().peekPendingJob().getName());
					params.put("reportindex", Integer.valueOf(getActivePage().getReportIndex()));
					postUserAction("UpdateViewArea", params.build());
				}
			}
			if (previous != null){
				previous = null;
			}
		}
	}

	private ObjectList printerList = new ObjectList(ExportDataSet.class);
	private ObjectList allDataSets = new ObjectList(ExportDataSet.class);
	private Accessor childDataSets = new Accessor();
	private ObjectList dataSetNames = new ObjectList(String.class);

	private String buildDataSetsJson(DocumentLoader r) {
		JsonArray result = new JsonArray();
		Marker m = null;
		DataTable dt = null;
		JsonValue dataSetsJson = null;
		for (int i = 0; i < r.getForm().shapes.size(); i++) {
			m = (Marker) r.getForm().shapes.item(i);
			ObjectList sources = m.getDataBindings();
			dataSetsJson = null;
			if (sources != null) {
				DataBinding b = null;
				for (int j = 0; j < sources.length(); j++) {
					b = (DataBinding) sources.item(j);
					if (b != null) {
						dt = b.dataTable;
						dataSetsJson = buildDataFieldsJson(dt);
						if (dataSetsJson != null) {
							String name = b.getFileName();
							// Cuts at the first ".odi", e.g. "sales.odi" gives "sales".
							int p = name.indexOf(".odi");
							if (p > -1) {
								name = name.substring(0, p);
							}
							if (OZ.isEmpty(name)) {
								// An empty name is replaced by source type: 2 gives DataService
								// and 1 gives FXData. Any other type keeps the empty name.
								if (2 == b.getSourceType()) {
									name = "DataService";
								} else if (1 == b.getSourceType()) {
									name = "FXData";
								}
							}
							JsonObject bindingJson = new JsonObject();
							bindingJson.put("name", new JsonString(name));
							bindingJson.put("datasets", dataSetsJson);
							result.add(bindingJson);
						}
					}
				}
				// Extended data is checked only for shapes that have a binding list.
				if (m.extendedData != null && m.extendedData.table != null) {
					dt = m.extendedData.table;
					dataSetsJson = buildDataFieldsJson(dt);
					if (dataSetsJson != null) {
						JsonObject bindingJson = new JsonObject();
						bindingJson.put("name", new JsonString("ExtendedDataSet"));
						bindingJson.put("datasets", dataSetsJson);
						result.add(bindingJson);
					}
				}
			}
		}
		return result.toJsonString();
	}

	private JsonValue buildDataFieldsJson(DataTable result) {
		JsonArray fields = new JsonArray();
		int colCount = result.getColumnCount();
		String name = result.getName();
		int rowCount = result.getRowCount(0);
		JsonValue field = null;
		// A table with no columns yields null, and callers skip it.
		if (colCount == 0) return null;
		for (int i = 0; i < colCount; i++) {
			String columnName = result.getColumnName(i);
			field = new JsonObject();
			((JsonObject) field).put("name", new JsonString(columnName));
			((JsonArray) fields).add(field);
		}
		JsonObject dataSetJson = new JsonObject();
		((JsonObject) dataSetJson).put("name", new JsonString(name));
		((JsonObject) dataSetJson).put("rowcount", new JsonString(OZ.valueToString(Integer.valueOf(rowCount))));
		((JsonObject) dataSetJson).put("datafields", (JsonValue) fields);
		return dataSetJson;
	}

	private JsonValue buildChildDataSets(ExportDataSet parent, String name) {
		ObjectList children = (ObjectList) childDataSets.get(name);
		int m = children.count();
		JsonArray copy = null;
		JsonValue standardJson = null;
		ExportDataSet set = null;
		DataTable d = null;
		JsonValue standardJson1 = null;
		for (int i = 0; i < m; i++) {
			set = (ExportDataSet) children.getAt(i);
			d = set.getDataTable();
			// Only children with data in set 0 are listed. The result is null when none qualify,
			// so the caller adds no "datasets" key.
			if (d.hasData(0)) {
				if (copy == null) copy = new JsonArray();
				if (set.hasChildren()) {
					standardJson = buildDataFieldsJson(d);
					// Recursion follows the parent chain down through the child lists.
					standardJson1 = buildChildDataSets(set, set.getName());
					if (standardJson1 != null) {
						((JsonObject) standardJson).put("datasets", (JsonValue) standardJson1);
					}
					if (standardJson != null) ((JsonArray) copy).add(standardJson);
				} else {
					standardJson = buildDataFieldsJson(d);
					if (standardJson != null) ((JsonArray) copy).add(standardJson);
				}
			}
		}
		return (JsonValue) copy;
	}

	private JsonValue buildRootDataSets() {
		int count = printerList.count();
		ExportDataSet set = null;
		DataTable c = null;
		JsonArray copy = null;
		JsonValue standardJson = null;
		JsonValue standardJson1 = null;
		for (int i = 0; i < count; i++) {
			set = (ExportDataSet) printerList.getAt(i);
			// Each root is moved to position (0, 0) before its table is read.
			set.moveTo(0, 0);
			c = set.getDataTable();
			if (c.hasData(0)) {
				if (copy == null) copy = new JsonArray();
				if (!set.hasChildren()) {
					standardJson = buildDataFieldsJson(c);
					if (standardJson != null) ((JsonArray) copy).add(standardJson);
				} else {
					standardJson = buildDataFieldsJson(c);
					standardJson1 = buildChildDataSets(set, set.getName());
					if (standardJson1 != null) {
						((JsonObject) standardJson).put("datasets", (JsonValue) standardJson1);
					}
					if (standardJson != null) ((JsonArray) copy).add(standardJson);
				}
			}
		}
		clearExportCaches();
		return (JsonValue) copy;
	}

	public JsonValue buildExportData(Accessor dataTables) {
		ObjectList rootDataSets = null;
		ExportDataSet subDataSet = null;
		String parentDataSetName = "";
		DataTable rowCount = null;
		ObjectList dataSets = new ObjectList(ExportDataSet.class);
		ObjectList subDataSets = null;
		for (String tableKey : (Set<String>) dataTables.keySet()) {
			dataSetNames.add((Object) ((DataTable) dataTables.get(tableKey)).getName());
		}
		int count = dataSetNames.size();
		if (count == 0) return null;
		String dataSetName = "";
		for (int i = 0; i < count; i++) {
			dataSetName = (String) dataSetNames.get(i);
			// Tables are fetched by their name, not by the map key used above, so each key must
			// match its table's name.
			rowCount = (DataTable) dataTables.get(dataSetName);
			subDataSet = new ExportDataSet(rowCount, false, null, null);
			dataSets.add((Object) subDataSet);
			childDataSets.put(dataSetNames.get(i), (Object) new ObjectList(ExportDataSet.class));
			allDataSets.add((Object) subDataSet);
		}
		subDataSets = dataSets;
		int subDataSetsCount = subDataSets.size();
		for (int i = 0; i < subDataSetsCount; i++) {
			subDataSet = (ExportDataSet) subDataSets.getAt(i);
			parentDataSetName = subDataSet.getParentName();
			// A data set with an empty parent name is a root. Any other parent name must be one of
			// the tables, or the child-list lookup returns nothing.
			if (parentDataSetName.isEmpty()) {
				printerList.add((Object) subDataSets.getAt(i));
			} else {
				((ObjectList) childDataSets.get(parentDataSetName)).add((Object) subDataSets.getAt(i));
			}
		}
		// hasChildren is set only after all sets are sorted, so order in the map does not matter.
		count = allDataSets.count();
		for (int i = 0; i < count; i++) {
			subDataSet = (ExportDataSet) allDataSets.getAt(i);
			parentDataSetName = subDataSet.getName();
			rootDataSets = (ObjectList) childDataSets.get(parentDataSetName);
			if (rootDataSets.count() > 0) subDataSet.setHasChildren(true);
		}
		// Returns null when no table has rows. buildRootDataSets also empties every instance
		// collection, so they do not accumulate across calls.
		return buildRootDataSets();
	}

	private void clearExportCaches() {
		ExportDataSet subDataSet = null;
		ObjectList dataSets = null;
		int count = allDataSets.count();
		for (int i = 0; i < count; i++) {
			subDataSet = (ExportDataSet) allDataSets.getAt(i);
			if (subDataSet != null) subDataSet = null;
		}
		count = dataSetNames.size();
		for (int i = 0; i < count; i++) {
			if (!((String) dataSetNames.get(i)).equals("OZParam")) {
				dataSets = (ObjectList) childDataSets.get(dataSetNames.get(i));
				dataSets = null;
				childDataSets.remove(dataSetNames.get(i));
			}
		}
		// Every collection is emptied here regardless of the "OZParam" skip above.
		childDataSets.clear();
		allDataSets.clear();
		dataSetNames.clear();
		printerList.clear();
	}

	public void updateFindResults() {
		// The first outline node is selected only in merged or shared view, and only while the
		// outline is visible.
		if (getOutlineTree() != null && getOutlineTree().isVisible() && (getReport().getViewOptions().isMergedView() || getReport().getViewOptions().isSharedView())) {
			getOutlineTree().select(0);
		}
	}

	public String getInvalidFieldsJson(DocumentLoader r, int index, Page p) {
		if (r == null) return "";
		Accessor v = new Accessor();
		ObjectList ids = new ObjectList(String.class);
		r.collectRequiredFields(r.getForm(), v, ids, r.getForm().getScale(), index, p);
		FieldValue value = null;
		JsonObject o = null;
		JsonValue json = new JsonArray();
		for (int i = 0; i < ids.size(); i++) {
			// Output follows the order of ids. Ids without a collected value are skipped.
			if (v.containsKey(ids.get(i))) {
				value = (FieldValue) v.get(ids.get(i));
				o = new JsonObject();
				((JsonObject) o).put("FormID", new JsonString(value.formId));
				((JsonObject) o).put("InvalidType", new JsonString(value.invalidType));
				((JsonObject) o).put("PageIndex", new JsonString(OZ.valueToString(Integer.valueOf(value.pageIndex))));
				((JsonObject) o).put("TooltipText", new JsonString(value.tooltipText));
				((JsonArray) json).add((JsonValue) o);
				o = null;
				value = null;
			}
		}
		String result = ((JsonValue) json).toJsonString();
		json = null;
		// No invalid fields gives an empty string rather than "[]".
		if (result.equals("[]")) result = "";
		return result;
	}
}
