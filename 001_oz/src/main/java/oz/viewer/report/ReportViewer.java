package oz.viewer.report;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.file.FileHandle;
import common.io.file.PathOutputStream;
import common.io.stream.FileInput;
import core.error.DataSetIndexException;
import core.util.browser.BrowserLauncher;
import ext.grid.cell.GridCell;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.GZIPInputStream;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.tree.TreeNode;

import oz.Accessor;
import oz.ApiContext;
import oz.Bounds;
import oz.Buffer;
import oz.DateHolder;
import oz.DebugLog;
import oz.Dimension2D;
import oz.IntHolder;
import oz.LookupTable;
import oz.OZ;
import oz.OZByteArray;
import oz.ObjectList;
import oz.PageEntry;
import oz.Point2i;
import oz.PropertyEntry;
import oz.PropertyIterator;
import oz.TimeUtil;
import oz.TraceLog;
import oz.api.OZReportAPI;
import oz.base.json.JsonArray;
import oz.base.json.JsonNumber;
import oz.base.json.JsonObject;
import oz.base.json.JsonParser;
import oz.base.json.JsonString;
import oz.base.json.JsonValue;
import oz.base.storage.ReportStorage;
import oz.cframework.cp.io.Environment;
import oz.client.ChangeTracker;
import oz.client.CommentPoint;
import oz.client.Position;
import oz.client.Rect;
import oz.client.attr.AttributeSet;
import oz.client.data.DataTable;
import oz.client.form.FieldList;
import oz.client.graphics.ColorUtil;
import oz.client.shape.DataBinding;
import oz.client.shape.InputShape;
import oz.client.shape.LayoutDocument;
import oz.client.shape.Marker;
import oz.client.shape.Page;
import oz.client.shape.XmlText;
import oz.client.table.EditableTable;
import oz.client.table.ParameterTable;
import oz.client.util.AttributeIndex;
import oz.client.util.CJOZAttributeList;
import oz.client.widget.ClientCache;
import oz.config.Config;
import oz.engine.AttributeValue;
import oz.engine.data.DataModule;
import oz.export.dataset.model.ExportDataSet;
import oz.form.layout.FormLayout;
import oz.main.MainWindow;
import oz.main.OZReportApplet;
import oz.main.OZReportFrame;
import oz.notify.OZNotifyListener;
import oz.util.Base64Coder;
import oz.base.Base64Encoder;
import oz.util.StringSplitter;
import oz.util.TextBuilder;
import oz.util.load.LoadedPage;
import oz.viewer.app.AppContext;
import oz.viewer.app.AppController;
import oz.viewer.build.SettingsBuilder;
import oz.viewer.build.input.ParameterInput;
import oz.viewer.cache.ReportCache;
import oz.viewer.data.DataSource;
import oz.viewer.data.HistoryList;
import oz.viewer.data.HistoryModel;
import oz.viewer.data.ReportDataSource;
import oz.viewer.document.DocumentLoader;
import oz.viewer.document.FormParameter;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportException;
import oz.viewer.events.AppletCommandSender;
import oz.viewer.events.EventMessages;
import oz.viewer.export.ExportController;
import oz.viewer.exporting.ExportList;
import oz.viewer.extension.ViewerExtension;
import oz.viewer.gui.toolbar.BasicViewer;
import oz.viewer.gui.toolbar.DialogManager;
import oz.viewer.gui.toolbar.Labels;
import oz.viewer.gui.toolbar.ModernViewer;
import oz.viewer.item.ItemAttribute;
import oz.viewer.json.EventPayload;
import oz.viewer.lang.LangUtil;
import oz.viewer.layout.DrawHelper;
import oz.viewer.layout.LayoutItem;
import oz.viewer.layout.PageLayout;
import oz.viewer.layout.ReportView;
import oz.viewer.list.ReportList;
import oz.viewer.model.AttributeInput;
import oz.viewer.model.ShapeTable;
import oz.viewer.navigation.Navigator;
import oz.viewer.options.CommentHandler;
import oz.viewer.options.FindDialog;
import oz.viewer.options.FindPanel;
import oz.viewer.options.Footer;
import oz.viewer.options.Overlay;
import oz.viewer.options.PageMetrics;
import oz.viewer.output.Output;
import oz.viewer.page.PageElement;
import oz.viewer.panels.ExportPanel;
import oz.viewer.panels.StatusPanel;
import oz.viewer.params.ChangeSet;
import oz.viewer.params.ParamUtil;
import oz.viewer.parser.ReportParser;
import oz.viewer.parser.input.ParseInput;
import oz.viewer.parser.input.ParseReportInput;
import oz.viewer.parser.input.ParseResult;
import oz.viewer.render.PageRenderJob;
import oz.viewer.resource.RenderSettings;
import oz.viewer.resources.PageBar;
import oz.viewer.resources.Renderer;
import oz.viewer.resources.StringTable;
import oz.viewer.scroll.ScrollState;
import oz.viewer.settings.DocSettings;
import oz.viewer.settings.FindOptions;
import oz.viewer.settings.FindRequest;
import oz.viewer.settings.FontConfig;
import oz.viewer.settings.LayoutCache;
import oz.viewer.settings.ViewModes;
import oz.viewer.text.Messages;
import oz.viewer.ui.panel.ReportPane;
import oz.viewer.ui.panels.ExportDialog;
import oz.viewer.ui.panels.ExportOptions;
import oz.viewer.ui.panels.Outline;
import oz.viewer.ui.panels.ReportSearch;
import oz.viewer.ui.tasks.BackgroundTask;
import oz.viewer.util.FieldValue;
import oz.viewer.util.NumberFormatter;
import oz.viewer.view.FieldBinding;
import oz.viewer.view.PageHolder;
import oz.viewer.view.PageInput;

/**
 * Viewer controller: loads reports, switches between them and collects
 * their print parameters.
 *
 * レポートビューアクラスを表します。
 *
 * Viewer for a set of loaded report documents. It routes parameter commands, form values and
 * re-render requests to the document they name. Form values travel as keys of the form
 * "<id>,<name>", where the id is either a data set id or "OZFormParam".
 *
 * Viewer holding the frame, settings and report list. resolveVariable answers name queries against
 * the active document or the document found by findPageHolder for a given index.
 *
 * The report viewer component
 */
public class ReportViewer implements ComponentListener {

	/** The context. */
	// コンテキスト
	protected ViewerController context = null;

	/**
	 * The handler of the viewer's run commands (its controller's run engine).
	 */
	public RunMode getCommandHandler() {
		return context.engine;
	}

	/** the page size new documents are laid out at (width and height in points); 0 until set */
	public final oz.client.Rect pageSetup = new oz.client.Rect();

	/**
	 * The editor of the report being designed or edited; null when there is none.
	 */
	public oz.viewer.edit.ReportEditor getActiveEditor() {
		return activeEditor;
	}

	private oz.viewer.edit.ReportEditor activeEditor;

	/**
	 * The viewer shows its report for designing.
	 */
	public boolean isDesigning() {
		return settings != null && settings.getMode().isDesignMode();
	}

	/**
	 * The view the report is designed in: the current view.
	 */
	public PageHolder getDesignView() {
		return getCurrentView();
	}

	// Javaアプリケーションへの参照
	public JFrame frame;

	// アプリケーションコンテキストへの参照
	public AppContext app;

	// ドキュメントハンドラーへの参照
	public AppletCommandSender docHandler;
	public static boolean active;

	/**
	 * When failedPage is set, it takes precedence over currentPage in getActivePage().
	 */
	// 現在作成中のページまたはエラーページ
	DocumentLoader currentPage;
	DocumentLoader failedPage;

	// ページバーへの参照
	public PageBar pageBar;

	// ドキュメント設定への参照
	//  Settings of the current document
	public DocSettings settings;
	ReportCache selection = null;
	public DialogManager dataModel;
	public Overlay toolbarModel;

	// 進捗ダイアログ
	public FindPanel progressDialog;
	public FindPanel asyncProgressDialog = null;
	public PageMetrics binder;
	public ExportDialog commentLayer;
	public  JDialog dialog;
	public ExportOptions navigator;
	private FontConfig fontConfig;
	public DataSource bindingJob;
	HistoryList historyList;

	// ページリスト
	/**
	 *  The list of documents
	 */
	public ReportList pageList;
	public boolean locked;
	public Class pluginClass;
	private boolean hidden;
	public Accessor accessor;

	/**
	 * The status text
	 */
	public static String statusText = "";
	private boolean rendering;
	public DrawHelper pageNavigator;

	// ペイン
	public ReportPane pageComponent;
	public Outline dataSource;

	// 現在のインデックス
	public int currentIndex;

	/**
	 * In continuous view, depth is compared with the configured viewer depth to decide when to
	 * report ready.
	 */
	int depth;
	private LayoutCache layoutBuilder;
	private Timer refreshTimer;
	private Timer refreshTimer2;
	public CommentHandler contextMenu;
	public boolean activeFlag;

	//    a list of document loaders
	/**
	 * Documents held by this viewer instance
	 */
	public ObjectList documents = new ObjectList(DocumentLoader.class);
	public ScrollState finder;
	public FindDialog contextMenu2;
	public boolean suspended;
	private boolean pageShown;
	public boolean enabled;
	public boolean forceLoad;
	public Image iconImage;
	public DataModule dataModule;
	private int retryCount;
	private Boolean cacheFlag;
	private String customText = "";
	public Image backgroundImage;

	// アプレットへの参照
	/**
	 * applet context
	 */
	public JApplet applet;
	public JPanel contentPanel;
	public Footer footer;
	public ReportSearch pageNavigator2;

	// ページレイアウト
	public PageLayout pageLayout;
	public boolean dirty;
	public ExportController documentModel;
	private MainWindow appHost;
	private Hashtable exportStreams;

	/**
	 * Maps a render job id to a Boolean that marks the job as started.
	 */
	private LookupTable lock = new LookupTable();
	private Accessor cacheMap = new Accessor();
	public OZNotifyListener notifyListener;
	public AppController appController;
	private RenderSettings renderCache2;
	private Renderer dataStore;
	private ClientCache clientCache;

	// ステータスバー
	public StatusPanel pageBar2;
	public ExportPanel dataPanel;
	private boolean updating;
	private boolean active2;
	public boolean busy;
	public boolean inputEnabled;
	public boolean editable;
	public boolean autoFit;
	public boolean dirty2;
	public boolean flag;
	public Image pageImage;
	private String reportName;
	private int nextJobId;
	public Object lock2 = new String("");
	public boolean firstLoad;
	public boolean hasChanges;
	public Class wrapperClass;
	public boolean initialized = false;
	public ObjectList typeList = new ObjectList(ObjectList.class);

	/**
	 * Export state for memory stream.
	 */
	public PageSelection exportState;
	private int flagCount;
	private Buffer buffer = new Buffer();
	private int cacheSize;
	private int loopCounter;
	private int mode;
	public ExportList exportList;
	private boolean autoReload;
	int eventCount;
	public boolean initialized2;
	public ObjectList pendingViews;
	public Accessor pageCache = new Accessor();
	ViewerExtension extension = null;
	private FindRequest findRequest;
	private String baseUrl = "";
	private String lastStatus = "";
	public static boolean flagged;
	private ObjectList dialogList;
	private Hashtable extraParams;
	private ObjectList eventQueue;

	/**
	 *
	 * Loads a document from a byte array
	 */
	public boolean loadFromArray( OZByteArray buffer, String url,
			DocumentLoader p ) throws IOException {
		if (selection != null) {
			selection = null;
		}


		boolean base64Encoded = false;


		// A "data:" URL carrying ";base64," after its first character counts as inline content.
		// The exact-case search runs first and the lower-cased search is the fallback. When the
		// flag is set, the URL is not stored on each document; the URL of source entry 0 is stored
		// instead.
		if (OZ.compareRegion(url, "data:", 5) == 0) {
			int iDataIndex = url.indexOf(";base64,");
			if (iDataIndex < 0) {
				iDataIndex = url.toLowerCase().indexOf(";base64,");
			}
			if (iDataIndex > 0) {
				base64Encoded = true;
			}
		}

		selection = new ReportCache(buffer, url, this,
                        p.peekPendingJob().getEntry(0).getOptions(),
				false);

                String s=p.peekPendingJob().getEntry(0).getHistoryPath();
		if (!OZ.isEmpty(s)) {
			CJDataInputStream in = null;
			try {
				boolean fetchOnNet = false; 

				// A history path starting with "ozp" is fetched through the connection with a
				// repository request, whose agent type defaults to "FROM_OZSERVER". An "http" path
				// is fetched without one. Any other path is read as a local file. History is
				// optional, so any failure is swallowed and loading continues.
				if (OZ.left(s, 3).equalsIgnoreCase(
						"ozp")) {
					fetchOnNet = true; 
					CJOZAttributeList pRequest = new CJOZAttributeList();

					String sAgent = p.peekPendingJob().getItem(0).getAgentType();
					if (!OZ.isEmpty(sAgent)) {
						pRequest.put(
								"repository_agent.type", sAgent);
					} else {
						pRequest.put(
								"repository_agent.type",
                                                "FROM_OZSERVER");
					}
					PageElement.fillRequest( pRequest, p.peekPendingJob()
							.getItem(0), true);
					p.getRepositoryAgent().setRequest(pRequest);
				}
				else if (OZ.left(s, 4).equalsIgnoreCase(
						"http")) {
					fetchOnNet = true; 
				}
				
				if (fetchOnNet) {
					DateHolder pData = new DateHolder(null);
					DateHolder fName = new DateHolder(s);
					p.getRepositoryAgent().fetch(fName, pData, false);
					in = new CJDataInputStream(new BufferedInputStream(new ByteArrayInputStream(((OZByteArray)(pData.value)).toArray())));
				}
				else {
					in = new CJDataInputStream(new BufferedInputStream(
							new FileInput(s)));
				}
				selection.readHistory(in);
			} catch (Throwable ex) {
				// ignored
			}
			if (in != null) {
				try {
					in.close();
				} catch (Throwable e) {
					// ignored
				}
			}
		}

		// Inline Base64 history is read after the history path, so when both are given, both are
		// applied to the same cache in that order.
		if (!OZ.isEmpty(p.peekPendingJob().getEntry(0).getHistoryData())) {
			CJDataInputStream in = null;
			try {
                                String h = p.peekPendingJob().getEntry(0).getHistoryData();
                                byte[] decoded = Base64Encoder.decode(h);
						in = new CJDataInputStream(
                                                        new BufferedInputStream(
                                                                        new ByteArrayInputStream(decoded)));
				selection.readHistory(in);
			} catch (Throwable ex) {
				// ignored
			}
			if (in != null) {
				try {
					in.close();
				} catch (Throwable e) {
					// ignored
				}
			}
		}
		DocSettings npj = null;
		try {

			// the document's entries are read into the report's storage
			if (p.getOutline() == null)
				p.createOutline();
			ReportStorage mDoc = p.getOutline();
			// If the storage cannot be loaded, the job is marked modified, the cache is dropped
			// and notification 27 is sent before returning false.
			if (selection.loadDocument(mDoc) == false) {
				p.setModified(true);


				attachPage(p);
				if (selection != null) {
					selection = null;
				}

				this.handleNotification(
                                                27, "",
                                                null);
				return false;
			}

			if (settings.getViewerOptions().isAsync() == true) {
                                // In API mode the task runs on the calling thread. Otherwise it
                                // runs in the background, followed by a 100 ms pause.
                                final BackgroundTask task = new PageLoader(this, url, p, mDoc);

                                if(OZReportAPI.isAPI()) {
                                        task.execute();
                                } else {
                                        task.start();
                                }

				// short pause after starting the load
				try {
					Thread.sleep(100);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			} else {
				boolean cacheBookmark = false;
				try {
					// For a dirty cache the layout cursor is reset to -1. In multi-page or
					// multi-document mode, one more history slot is reserved.
					if (selection.isDirty()) {
						p.peekPendingJob().getLayout().getCursor().setIndex(
								-1);

						if (settings.getViewSettings().isMultiPage()
								|| settings.getViewSettings().isMultiDoc()) {
							int iMax = ((HistoryModel) bindingJob)
									.getMaxIndex();
							((HistoryModel) bindingJob).setMaxIndex(iMax + 1);
						}

					}
					// These fresh settings are given to every document built for a selected index
					// above 0. Index 0 uses the viewer's own settings.
					npj = new DocSettings();
					p.peekPendingJob().addSettings(npj);
					if (selection.isReady()) {

						ObjectList history = new ObjectList(JsonObject.class);
						selection.applyReportState(p,
								p.peekPendingJob().getItem(0),
								history);
						this.setClosed(selection
								.isDirty());

						settings.getPrintSettings().apply();

						if (settings.getPrintSettings().isEnabled()
								&& !settings.getViewerOptions()
								.isAsync()) {

							// When printing is enabled on a synchronous load and more documents
							// are pending, the page index is moved from 0 to 1. It is set back to
							// 0 after the last document.
							if (getPageIndex() == 0
									&& selection
									.isReady()) {
								setPageIndex(1);
								p.peekPendingJob().getViewerOptions()
								.setPageIndex(1);
								cacheBookmark = true;
							}

						}

						showProgress(p, true, history);

					}
					DocumentLoader currentPage2 = null;

					// Each pass builds one more document from the same storage. The loop ends only
					// when the cache reports nothing ready.
					while (selection.isReady()) {

						currentPage2 = currentPage;
						DocumentLoader newPage = this
								.createEmptyDocument();
						newPage.renderFrom(mDoc);

						if (p.getSelectedIndex() > 0)
							newPage.applyParams(npj);
						else
							newPage.applyParams(settings);

						if (newPage != null
								&& newPage.peekPendingJob() != null) {
							boolean cursored = false;
							cursored = !(isReadyFor(newPage));

							// If the new document is not ready and replaced a paged current page,
							// the earlier page stays current.
							if (cursored) {
								// restore the previous page when the current one is paged
								if (currentPage2 != null
										&& currentPage
										.peekPendingJob() != null
										&& currentPage
										.peekPendingJob()
										.getViewSettings() != null) {
									boolean paged = currentPage
											.peekPendingJob()
											.getViewSettings()
											.isMultiPage()
											|| currentPage
											.peekPendingJob()
											.getViewSettings()
											.isMultiDoc();

									if (currentPage != currentPage2) {
										if (paged) {
											currentPage = currentPage2;

										}

									}
								}
							}
						}

						// Each document starts at position 0 with an empty label.
						newPage.peekPendingJob().getItem(0).setPosition(0);
						if (!base64Encoded)
							newPage.peekPendingJob().getItem(
									0).setUrl(url);
						newPage.peekPendingJob().getItem(0).setLabel("");

						ObjectList rList = new ObjectList(
                                                                JsonObject.class);

						selection.applyReportState(newPage,
								newPage.peekPendingJob()
								.getItem(0), rList);

						// Each further ready document in paged mode reserves one more history
						// slot, so the maximum index tracks the document count.
						if (settings.getViewSettings().isMultiPage()
								|| settings.getViewSettings().isMultiDoc()) {
							boolean nxtPage = selection
									.isReady();
							if (nxtPage) {
								int iMax = ((HistoryModel) bindingJob)
										.getMaxIndex();
								((HistoryModel) bindingJob).setMaxIndex(iMax
										+ 1);
							}
						}

						if (!selection.isReady()
								&& cacheBookmark) {
							this.setPageIndex(0);
							newPage.peekPendingJob()
							.getViewerOptions().setPageIndex(0);
						}

						if (base64Encoded) {
							url = newPage.peekPendingJob().getEntry(0).getUrl();
							newPage.peekPendingJob().getItem(0).setUrl(url);
						}
						showProgress(newPage, true, rList);

					}
					// After loading in multi-page mode, completed pages are marked loaded and
					// staged. Incomplete pages have their renderer deactivated. The current view
					// is refreshed unless its layout mode is 1.
					if (this.pageList != null
							&& this.getReport().getViewSettings()
							.isMultiPage() == true) {

						for (int i = 0; i < pageList.getCount(); i++) {
							DocumentLoader previewPage = this.pageList
									.get(i).getDocument();
                                                    if (previewPage.isCompleted() == true) {
                                                            ((HistoryModel) this.bindingJob)
                                                                            .setLoaded(true, previewPage.getSelectedIndex());


                                                            commentLayer
                                                                    .update(previewPage.getSelectedIndex());
                                                            this.setStage(previewPage.getSelectedIndex(),
                                                                            true);
                                                    } else
                                                            previewPage.getNavigator().setActive(false);
						}
						if (getCurrentView() != null
								&& this.getCurrentView().getDocument().peekPendingJob().getLayout().getMode() != 1) {
							this.getCurrentView().refresh();
						}
					} else if (pageList != null) {

						for (int i = 0; i < pageList.getCount(); i++) {
							DocumentLoader tPage = pageList.get(i)
									.getDocument();
							if (tPage.isCompleted() == true) {
								commentLayer.update(tPage.getSelectedIndex());
								this.setStage(tPage.getSelectedIndex(),
										true);
							}
						}
					}
				}
				catch (ReportException ex) {
					ReportException.printStackTrace_Debug( ex );
					this.handleNotification(
                                                        27, "",
                                                        p);
					p.setModified(true);
					ErrorReporter
					.report(
                                                        1020040000,
                                                        1020040011,
                                                        ErrorReporter.describe(ex));

					this.attachPage(p);
					if (npj != null)
						npj = null;
					if (selection != null) {
						selection = null;
					}
					return false;

				}
			}
		} catch (ReportException ex) {

			ReportException.printStackTrace_Debug( ex );
			this.handleNotification(
                                        27, "",
					p);
			p.setModified(true);
			ErrorReporter
			.report(
				1020040000,
				1020040011,
				ErrorReporter.describe(ex));

			this.attachPage(p);
			if (selection != null) {
				selection = null;
			}
			return false;

		}
		if (npj != null)
			npj = null;
		return true;

	}



	public DocumentLoader createEmptyDocument() {
		return this.buildDocument(null, false);
	}

	public DocumentLoader createDocument( DocSettings npj) {
		return this.buildDocument(npj, false);
	}

	/**
	 * With clone set, this copies the current page. Shape i is paired with page object i, the
	 * renderer is snapshotted into the buffer, and the preview is marked not ready.
	 */
	public DocumentLoader buildDocument( DocSettings npj,
			boolean clone) {
		DocumentLoader page = null;
		if (clone == true) {
			page = new DocumentLoader(currentPage);
			LayoutDocument clonePage = currentPage.getActivePage();
			for (int i = 0; i < clonePage.pages.getCount(); i++) {
				Marker p = (Marker) clonePage.pages.get(i);
				AttributeIndex pmd = page.getPageObject(i);
				currentPage.applyShapeEffects(p,
						pmd, pmd.size());
			}

			page.buffer = ReportCache.writeReportBase(
                                        currentPage.getNavigator(), false);
			page.previewReady = false;

		} else {
			// In a run mode above 0x200000, the document is opened from the work folder. For
			// example, workPath "/c" with index 3 gives "/c/docs/3". A negative documentIndex
			// takes the next history index. This path returns early and sets failedPage, never
			// currentPage.
			if (ApiContext.current().flags > 2097152) {

				String curPath = ApiContext.current().workPath;
				int iPage = ApiContext
				.current().documentIndex;
				if (ApiContext.current().documentIndex < 0) {
					iPage = this.historyList.nextIndex();
				}
				curPath += "/docs/" + iPage;
				page = DocumentLoader.loadFromInitData(this,
						new PageHolder(this.context), npj, curPath,
						iPage);

				page.getViewListener().setViewer(this);
				this.failedPage = page;
				page.setViewer(this);
				page.setRotation(iPage);
				return page;

			}
			page = new DocumentLoader(new PageHolder(this.context));
		}

		DocumentLoader previewPage = this.currentPage;
		page.getViewListener().setViewer(this);

		// With settings given, only a simple job becomes the current page, and any other job goes
		// to failedPage. With no settings, the page always becomes current.
		if (npj != null) {
			page.attachComponent(npj.getHost().getComponent());
			page.setPendingJob(npj);
			if (this.isSimple(page) == true) {
				currentPage = page;
			} else
				this.failedPage = page;

		} else
			currentPage = page;
                // This keeps a paged current page in place when the new page is not ready, as the
                // loading loop does.
                if(page!=null && page.peekPendingJob()!= null){
                        if(!isReadyFor(page)){
                                if(previewPage!=null && currentPage.peekPendingJob()!=null &&
                                        currentPage.peekPendingJob().getViewSettings()!=null){
                                        boolean paged = currentPage.peekPendingJob().getViewSettings()
                                        .isMultiPage() || currentPage.peekPendingJob().getViewSettings().isMultiDoc();
                                    if (currentPage != previewPage) {
                                        if (paged) {
                                                currentPage = previewPage;
                                        }
                                    }
                                }
                        }
                }
		page.setViewer(this);
		return page;
	}

	private void loadDocumentAttributes(DocumentLoader p) {

		DocSettings npj = p.peekPendingJob();
		if (!OZ.isBlank(npj.getItem(0).getStatePath())) {
			CJDataInputStream in = null;
			try {
				String value = npj.getItem(0).getStatePath();
				// The path is cleared before reading, so it is used at most once, even when the
				// read fails.
				npj.getItem(0).setStatePath("");

				boolean fetchOnNet = false; 

				if (OZ.left(value, 3).equalsIgnoreCase("ozp")) {
					fetchOnNet = true; 
					CJOZAttributeList pRequest = new CJOZAttributeList();

					String sAgent = p.peekPendingJob().getItem(0).getAgentType();
					if (!OZ.isEmpty(sAgent)) {
						pRequest.put(
								"repository_agent.type", sAgent);
					} else {
						pRequest.put(
								"repository_agent.type",
                                                "FROM_OZSERVER");
					}
					PageElement.fillRequest( pRequest, p.peekPendingJob()
							.getItem(0), true);
					p.getRepositoryAgent().setRequest(pRequest);
				}
				else if (OZ.left(value, 4).equalsIgnoreCase("http")) {
					fetchOnNet = true; 
				}
				
				if (fetchOnNet) {
					DateHolder pData = new DateHolder(null);
					DateHolder fName = new DateHolder(value);
					p.getRepositoryAgent().fetch(fName, pData, false);
					in = new CJDataInputStream(new BufferedInputStream(new ByteArrayInputStream(((OZByteArray)(pData.value)).toArray())));
				}
				else {
					in = new CJDataInputStream(new BufferedInputStream(
							new FileInput(value)));
				}
				ObjectList history = new ObjectList(ObjectList.class);
				ReportCache.readHistoryList(history, in);
				// Only the first entry of the history list is loaded.
				if (history.size() > 0) {
					p.loadPageData((ObjectList) history.get(0), false, true);
				}
			} catch (Throwable ex) {
				// ignored
			}
			if (in != null) {
				try {
					in.close();
				} catch (Throwable e) {
					// ignored
				}
			}
		}

		if (!OZ.isBlank(npj.getItem(0).getStateData())) {
			CJDataInputStream in = null;
			try {
                                String h = npj.getItem(0).getStateData();
				npj.getItem(0).setStateData("");
                                byte[] decoded = Base64Encoder.decode(h);
				in = new CJDataInputStream(new BufferedInputStream(
                                                new ByteArrayInputStream(decoded)));
				ObjectList history = new ObjectList(ObjectList.class);
				ReportCache.readHistoryList(history, in);
				if (history.size() > 0) {
					p.loadPageData((ObjectList) history.get(0), false, true);
				}
			} catch (Throwable ex) {
				// ignored
			}
			if (in != null) {
				try {
					in.close();
				} catch (Throwable e) {
					// ignored
				}
			}

		}

		// Decoded preview bytes become the page buffer and mark the preview ready. Any decode
		// failure is ignored.
		if (!OZ.isBlank(npj.getItem(0).getPreviewData())) {
			try {
                                String h = npj.getItem(0).getPreviewData();
				npj.getItem(0).setPreviewData("");
				p.buffer = Base64Encoder.decode(h);
				p.previewReady = true;
			} catch (Throwable ex) {
				// ignored
			}
		}
	}

	/**
	 * In multi-page or multi-document mode, every page's view listener is refreshed after the new
	 * page is added. This always returns true.
	 */
	public boolean initPages( PageHolder page) {
		page.prepare();
		context.getPages().add(page);
		if (this.getReport().getViewSettings().isMultiPage() || this.getReport().getViewSettings()
				.isMultiDoc()) {
			for (int i = 0; i < this.getReportCount(); i++) {
				PageHolder npage = this.getReportAt(i).getViewListener();
				npage.refresh();
			}
		}
		return true;
	}

	
	/**
	 * A job is simple unless it uses merge, silent or direct printing, or an embedded or popup
	 * viewer.
	 */
	public boolean isSimple(DocumentLoader p) {
		if (p.peekPendingJob().getMerge().isActive()
				|| p.peekPendingJob().getPrintSettings()
				.isSilent()
				|| p.peekPendingJob().getViewerOptions().isEmbedded()
				|| p.peekPendingJob().getViewerOptions()
				.isPopup()
				|| p.peekPendingJob().getPrintSettings().isDirect()) {
			return false;
		}

		return true;
	}
	public void refreshPanel() {
		this.showPanel(false);
	}
	
	/**
	 * Reuses the existing metrics panel, reset, before creating a new one. With hide set, the
	 * panel is dismissed instead of shown. The panel used is always kept in binder.
	 */
	public void showPanel( boolean hide) {
		
		DocumentLoader parent = this.getActivePage();
		PageMetrics b = parent.getPageLayout();
		if (b == null) {
			
			if (binder != null) {
				binder.reset();
				b = binder;
				parent.attachComponent(b);
				b.setDocument(parent);
			} else {
				b = new PageMetrics(context);
				parent.attachComponent(b);
                                b.setDocument(parent);
			}
		}
		if (!b.isVisible() && !hide)
			b.setVisible(true);

		if (hide) {
			b.dismiss();
		}

		binder = b;
		return;
	}

	/**
	 * 
	 * Opens the document at the given url
	 */
	public void openDocument( String url) throws IOException {
		DocumentLoader p = this.createEmptyDocument();
		
                // the document opened takes the viewer's settings: its report server among them
                DocSettings npj = settings;
                p.applyParams(npj);
                p.peekPendingJob().getItem(0).setUrl(url);

		this.loadDocumentUrl(p);
	}

	/**
	 * A synchronous load sets the loading state and print mode before fetching.
	 */
	public boolean loadDocumentUrl( DocumentLoader p) throws IOException {
		if (!settings.getViewerOptions().isAsync()) {
			app.setLoading(true);
			
			app.setPrintMode(settings.getPrintSettings().getMode());
		}
		String fName = p.peekPendingJob().getItem(0).getUrl();
		int dataRead = 0;
		DateHolder pData = new DateHolder(null);

		if (OZ.left(fName, 3).equalsIgnoreCase("ozp")) {
			CJOZAttributeList pRequest = new CJOZAttributeList();

			String sAgent = p.peekPendingJob().getItem(0).getAgentType();
			if (!OZ.isEmpty(sAgent)) {
				pRequest.put(
						"repository_agent.type", sAgent);
			} else {
				pRequest.put(
						"repository_agent.type",
                                                "FROM_OZSERVER");
			}
			PageElement.fillRequest( pRequest, p.peekPendingJob()
					.getItem(0), true);
			p.getRepositoryAgent().setRequest(pRequest);
		}
		try {
			DateHolder fileName = new DateHolder(fName);
			p.getRepositoryAgent().fetch(fileName, pData, false);
			// A fetch failure reports the error, marks the job modified and returns false without
			// loading.
			dataRead = ((OZByteArray)(pData.value)).length();
		} catch (Throwable ex) {

			ReportException.printStackTrace_Debug( ex );
			if (pData != null) {
				pData = null;
			}

			this.handleNotification(
                                        27, "",
                                        p);

			p.setModified(true);
			ErrorReporter
			.report(
				1020040000,
				1020040011,
				ErrorReporter.describe(ex));

			this.attachPage(p);

			return false;
		}
		// Exactly the fetched length is copied into a new buffer, rewound to position 0 before
		// parsing.
		OZByteArray inBuffer = new OZByteArray();
		inBuffer.writeBytes((OZByteArray)( pData.value), 0, dataRead);
		inBuffer.setPosition(0);
		boolean valid = this.loadFromArray(inBuffer, fName, p);
		if (pData != null) {
			pData = null;
		}
		return valid;

	}

	public void showProgress( DocumentLoader context,
			boolean startRender, ObjectList history) {

                final BackgroundTask task = new ProgressTask(this, context, history);

		// on-demand documents use the asynchronous progress dialog
		boolean oNd = this.getReport().getViewSettings().isOnDemand()
                && !this.isReadyFor(context);

		if (oNd) {

			if(!OZReportAPI.isAPI()) {
				if (asyncProgressDialog == null) {
					asyncProgressDialog = new FindPanel(
                                                this, false, false, true);
				}
                        }
		} else {

			if(!OZReportAPI.isAPI()) {
				if (progressDialog == null) {
					progressDialog = new FindPanel(this);
                                }
                        }
		}
		// check for title
		String pTitle = "";
		
		if (!oNd) {
			
			pTitle = pageBar
			.getString("PROGRESSBAR_TITLE");
			if (!OZ.isBlank(pTitle)) {
				FindPanel local  = progressDialog;
				if (local != null)
					local.setTitle(pTitle);
			}
		}
		app.applyOptions(context.peekPendingJob().getViewerOptions().getAppOptions());
		boolean cancelled = false;
		// cancelled actually records whether the progress dialog allows cancelling.
		if (app.isCancelable()) {
			cancelled = true;
		}
		String msgMask = pageBar.getString("PROGRESSBAR_OZ");
                if (OZ.isBlank(msgMask))
                        msgMask = Messages.get("61042");

		FindPanel local = progressDialog;
		if (oNd == true) {
			if (asyncProgressDialog != null)
				asyncProgressDialog.start(
					true, task, startRender);
		} else if (local != null) {
			local.setMessage(0, msgMask);
			// The progress range is fixed at 0 to 9.
			local.setRange(0, 9);
			local.start(cancelled, task, startRender);
		} else {
			// Without a dialog, the task runs on the calling thread.
			task.execute();
		}
		return;

	}

	final void positionWindow( DocumentLoader p) {

		// Display mode 1 and ready documents keep the current window bounds.
		if(app.displayMode ==1)
			return;

		if (this.isReadyFor(p))
			return;

		Bounds pageBounds = new Bounds(frame.getBounds());
                Bounds viewBounds;
                if (!this.getReport().getViewSettings().isMultiPage() && !this.getReport()
                                .getViewSettings().isMultiDoc() || this.getCurrentView() == null)
		{
			viewBounds = new Bounds(p.getViewListener()
					.canvas.getVisibleRect());
		} else {
			viewBounds = new Bounds(this.getCurrentView().canvas
					.getVisibleRect());
		}
                // The window size is the page's pixel size plus the frame's chrome, meaning frame
                // bounds minus visible area.
                Dimension2D delta = pageBounds.getSize().minus(viewBounds.getSize());
		Dimension2D page = p.computePixelOffset();
		Point dimensions = new Point();

		dimensions.x = page.width + delta.width;
		dimensions.y = page.height + delta.height;

                int screenWidth = (int) (Toolkit.getDefaultToolkit().getScreenSize()).getWidth();
                int screenHeight = (int) (Toolkit.getDefaultToolkit().getScreenSize()).getHeight();

		int xPos = 0;
		int yPos = 0;
                // An oversized dimension is clamped to the screen minus 20, with a margin of 10.
                // Otherwise the window is centred: on a 1920-wide screen, 1000 wide gives x = 460.
                if(dimensions.x>screenWidth){
                    xPos=10;
                    dimensions.x=screenWidth-20;
                }else{
                    xPos=(screenWidth-dimensions.x)/2;
                }
                if(dimensions.y>screenHeight){
                    yPos=10;
                    dimensions.y=screenHeight-20;
                }else{
                    yPos=(screenHeight-dimensions.y)/2;
                }

                // An explicit left or top of 0 or more overrides the computed position but not the
                // size.
                if(p.peekPendingJob().getViewerOptions().getLeft()>-1){
                    xPos=p.peekPendingJob().getViewerOptions().getLeft();
                }
                if(p.peekPendingJob().getViewerOptions().getTop()>-1){
                    yPos=p.peekPendingJob().getViewerOptions().getTop();
                }
                frame.setBounds(new Rectangle(xPos,yPos, dimensions.x, dimensions.y));
	}

	final void updateViewState() {

		if (this.isReadyToDisplay()) {
			return;
		}
		// With no history nothing changes. With one entry, the first page is marked
		// single-document. Otherwise every page is marked multi-document.
		if (this.historyList.getCount() < 1)
			return;
		// only one entry
		if (this.historyList.getCount() < 2) {
			pageList.get(0).getDocument()
			.peekPendingJob().getViewerOptions().setMultiDocument(false);
			return;
		}
		for (int i = 0; i < pageList.getCount(); i++) {
			pageList.get(i).getDocument().peekPendingJob().getViewerOptions().setMultiDocument(
                                        true);
		}
		return;
	}

  /**
   * Loads the report and shows, prints or exports it as its options ask.
   */
  public boolean openReport(DocumentLoader report, ObjectList params) throws IOException {
    // Debug dump of user parameters only for a source kind of 3 under the API runtime. The "$oz$"
    // separator is turned into CRLF so each parameter lands on its own line.
    if (report != null && report.peekPendingJob().getEntry(0).getKind() == 3 && OZReportAPI.isAPI()) {
      OZ.SEND_DEBUG("--------------------------------------------------------------------");
      OZ.SEND_DEBUG("User Defined Parameters");
      OZ.SEND_DEBUG("");
      String userParams = OZ.replace(report.peekPendingJob().getUserParameters(), "$oz$", "\r\n");
      OZ.SEND_DEBUG("\r\n" + userParams);
      OZ.SEND_DEBUG("--------------------------------------------------------------------");
    }

    // The overlay is cleared only for reports that will be displayed. Print-only, export-only and
    // save-only jobs keep the current overlay.
    if (!report.peekPendingJob().getPrintOptions().isPrintOnly() &&
        !report.peekPendingJob().getOptions().isExportOnly() &&
        !report.peekPendingJob().getOptions().isSaveOnly()) {
      toolbarModel = null;
    }

    // There are three branches. Lazy-load display reports come first, then other display reports,
    // then print, export or save-only jobs (the final else). Each ends by rendering or queueing
    // the report before the shared page-activation step.
    if (report.peekPendingJob().getViewerOptions().isLazyLoad() &&
        !report.peekPendingJob().getPrintOptions().isPrintOnly() &&
        !report.peekPendingJob().getOptions().isExportOnly() &&
        !report.peekPendingJob().getOptions().isSaveOnly()) {
      if (!report.render(false, true, new ObjectList(DataModule.class), false, true, params)) {
        if (!report.peekPendingJob().getViewerOptions().isLazyLoad()) {
          if (report.peekPendingJob().getPrintOptions().isPrintRequested() ||
              report.peekPendingJob().getViewerOptions().isPrintOnLoad()) {
            printPage(report);
          }

          if (report.peekPendingJob().getOptions().isExportRequested() ||
              report.peekPendingJob().getViewerOptions().isExportOnLoad()) {
            sendPageInfo(report);
          }

          if (report.peekPendingJob().getViewerOptions().isReportLoadError()) {
            EventMessages.sendInformationEvent(String.valueOf(0));
          }
        }

        // Counts consecutive load failures. The next report that loads gets the count and resets
        // it to zero.
        retryCount++;
        closeViewInternal(report, false);

        // After the failed report is closed, the viewer returns to whichever report is still
        // active, if any.
        DocumentLoader active = getActivePage();

        if (active != null) {
          gotoPage(active.getId());
        }

        // The progress panel is dismissed on every exit path in interactive mode, so a failed load
        // does not leave it on screen.
        if (app.isInteractive()) {
          FindPanel panel = progressDialog;

          if (panel != null) {
            panel.setVisible(false);
            if (panel.getParent() != null) {
              panel.getParent().remove(panel);
            }
            panel.dispose();
            progressDialog = null;
          }
        }

        return false;
      }

      report.setRetryCount(retryCount);
      retryCount = 0;
      report.setTitle(report.peekPendingJob().getReportName());

      if (!isSubReport(report)) {
        pageList.setCurrent(report.getViewListener());
        loadDocument(report, false);

        // && binds tighter than ||. This reads as (neither multi-document nor single view) or
        // (tree shown with a parent index).
        if (!settings.getViewSettings().isMultiDocument() && !settings.getViewSettings().isSingleView() ||
            report.peekPendingJob().getViewerOptions().isShowTree() &&
            report.peekPendingJob().getViewerOptions().getParentIndex() != -1) {
          gotoPage(report.getId());
        } else if (settings.getDocumentOptions().getStartIndex() == report.getId() || report.getId() == 0 ||
                   isMergedMode() || isLinkedMode() || settings.getDocumentOptions().isFireChangeEvent() ||
                   settings.getViewSettings().isSingleView()) {
          // The report with id 0 is always navigated to. Other ids only refresh the navigator and
          // fire change events unless the current view's report is disposed.
          if (report.getId() == 0) {
            gotoPage(report.getId());
          } else {
            if (getCurrentView() != null && getCurrentView().getDocument().closed) {
              gotoPage(report.getId());
            }

            if (context.isNavigatorVisible() && getPageNavigator() != null) {
              int pageTotal = getPageTotal(false);
              getPageNavigator().setPageCount(pageTotal);
            }

            if (getActivePage().peekPendingJob().getViewerOptions().isFireChangeEvent()) {
              String eventType = "OZReportChangeCommand";
              ObjectList args = new ObjectList(String.class);
              args.add(OZ.toText(Integer.valueOf(report.getId())));

              // runMode 2 fires the change event directly. Any other mode posts it through the
              // message queue.
              if (app.runMode != 2) {
                postMessage(1127, (Object) eventType, (Object) args);
              } else {
                EventMessages.sendReportChangeEvent(args);
              }
            }

            if (isCommentingEnabled()) {
              ChangeSet changes = new ChangeSet();
              changes.put("reportname", getActivePage().peekPendingJob().getReportName());
              changes.put("index", Integer.valueOf(getActivePage().getId()));
              fireUserAction("MoveReport", changes.build(), true);
            }
          }
        }
      }

      startPrint(report, false);

      // Only multi-document, non-lazy documents record the report in documents here.
      if (settings.getViewSettings().isMultiDocument() && !settings.getDocumentOptions().isLazyLoad()) {
        documents.add(report);
      }

      if (app.isInteractive()) {
        FindPanel panel = progressDialog;

        if (panel != null) {
          panel.setVisible(false);
          if (panel.getParent() != null) {
            panel.getParent().remove(panel);
          }
          panel.dispose();
          progressDialog = null;
        }
      }
    } else if (!report.peekPendingJob().getPrintOptions().isPrintOnly() &&
               !report.peekPendingJob().getOptions().isExportOnly() &&
               !report.peekPendingJob().getOptions().isSaveOnly()) {
      boolean multiDocument = settings.getViewSettings().isMultiDocument();
      boolean preload = settings.getViewSettings().isPreload();
      report.peekPendingJob().getOptions().prepare();

      // Any non-zero option flags force a background load, ignoring the preload, force and async
      // options below.
      if (Environment.getInstance().optionFlags != 0) {
        loadInBackground(report, params);

        // 4202496 equals 0x402000, so the masked test requires both mask bits to be set.
        if ((Environment.getInstance().optionFlags == 1048592 ||
             (Environment.getInstance().optionFlags & 0x402000) == 4202496) && multiDocument) {
          documents.add(report);
        }
      } else if (!preload && multiDocument && !report.peekPendingJob().getPrintOptions().isDeferred() || forceLoad) {
        if (report.render(false, true, new ObjectList(DataModule.class), false, true, params)) {
          if (report.peekPendingJob().getPrintOptions().getPrintTarget().length() != 0 && !OZReportAPI.isAPI()) {
            pageList.setCurrent(report.getViewListener());
          }
          documents.add(report);
        }
      } else if (report.peekPendingJob().getViewerOptions().isBackgroundLoad() &&
                 report.peekPendingJob().getPrintOptions().isDeferred()) {
        loadInBackground(report, params);
      } else if (report.peekPendingJob().getViewerOptions().isAsyncLoad()) {
        loadInBackground(report, params);
      } else {
        if (!report.render(false, true, new ObjectList(DataModule.class), false, true, params)) {
          if (app.isInteractive()) {
            FindPanel panel = progressDialog;

            if (panel != null) {
              panel.setVisible(false);
              if (panel.getParent() != null) {
                panel.getParent().remove(panel);
              }
              panel.dispose();
              progressDialog = null;
            }
          }
          return false;
        }

        if (!OZ.isEmpty(report.peekPendingJob().getPrintOptions().getPrintTarget())) {
          pageList.setCurrent(report.getViewListener());
        }

        startPrint(report, false);
      }
    } else {
      // Print, export and save-only jobs load with the first two flags swapped relative to display
      // loads. On failure the report is released.
      if (!report.render(true, false, new ObjectList(DataModule.class), false, true, params)) {
        if (app.isInteractive()) {
          FindPanel panel = progressDialog;

          if (panel != null) {
            panel.setVisible(false);
            if (panel.getParent() != null) {
              panel.getParent().remove(panel);
            }
            panel.dispose();
            progressDialog = null;
          }
        }

        report.close2();
        Object pending = null;
        return false;
      }

      startPrint(report, false);
    }

    // Page activation happens only at the outermost load (depth 0) and only while the viewer
    // is open.
    if (depth == 0 && !isClosed()) {
      if (canShowPage(true, -1, report.getId())) {
        pageShown = true;

        if (getCurrentView() != null) {
          getCurrentView().setActive(true);
        }
      } else {
        pageShown = false;
      }
    }

    // The loaded notification is sent for top-level reports only, never for sub-reports.
    if (report.peekPendingJob().getViewerOptions().isNotifyLoaded() && !isSubReport(report)) {
      postMessage(2126, report, Boolean.valueOf(false));
    }

    return true;
  }

  public boolean canShowPage(boolean initial, int pageIndex, int reportId) {
    return true;
  }

  /**
   * Forwards the report's export settings to the script event handler.
   *
   * @param report the report
   */
  private void sendPageInfo(DocumentLoader report) {
    EventMessages.sendExportDialogEvent(ParamUtil.toText(0), report.peekPendingJob().getOptions().getFormat(),
                             report.peekPendingJob().getOptions().getFileName(), ParamUtil.toText(0), "");
  }

  /**
   * Returns true if the report is loaded and the given command code applies
   * to it.
   */
  public boolean isPrintable(DocumentLoader report, int code) {
    boolean printable = false;

    // Code 100 is never printable. Any code outside the listed set is not printable either, even
    // for a loaded report.
    if (isLoaded(report, true) && code != 100) {
      switch (code) {
        case 0:
        case 1:
        case 2:
        case 6:
        case 8:
        case 14:
        case 15:
        case 16:
        case 17:
        case 19:
        case 21:
        case 23:
        case 29:
        case 31:
        case 32:
        case 33:
          printable = true;

          break;
        default:
          break;
      }
    }

    return printable;
  }

  /**
   * Sends the print command for the report.
   */
  public void printPage(DocumentLoader report) {
    // The argument order is positional and must match what the OZPrintCommand receiver expects.
    // This path sends an empty driver name, while runMode 2 passes the driver name from the
    // printer list.
    if (app.runMode != 2) {
      ObjectList args = new ObjectList(String.class);
      args.add(StringTable.get(1020020003));
      args.add(ParamUtil.toText(1));
      args.add(report.getNavigator().getPageLabel());
      args.add(report.peekPendingJob().getPrintOptions().getPrinterId());
      args.add(ParamUtil.toText(report.peekPendingJob().getPrintOptions().getCopies()));
      args.add(ParamUtil.toText(0));
      args.add(report.peekPendingJob().getPrintOptions().getRangeText());
      args.add(report.peekPendingJob().getItem(0).getReportName());
      args.add("");
      args.add(report.peekPendingJob().getPrintOptions().getExtraOptions());
      docHandler.sendCommand("OZPrintCommand", args);
    } else {
      EventMessages.sendPrinterEvent(StringTable.get(1020020003),
                              ParamUtil.toText(1), report.getNavigator().getPageLabel(),
                              String.valueOf(report.peekPendingJob().getPrintOptions().getPrinterId()),
                              ParamUtil.toText(report.peekPendingJob().getPrintOptions().getCopies()),
                              ParamUtil.toText(0),
                              report.peekPendingJob().getPrintOptions().getRangeText(),
                              report.peekPendingJob().getItem(0).getReportName(),
                              report.getViewListener().output.getPrinterContext().getPrinterList()
                                  .getDriverName(report.peekPendingJob().getPrintOptions().getPrinterId()),
                              report.peekPendingJob().getPrintOptions().getExtraOptions());
    }

    // Quiet prints are not reported as user actions.
    if (isCommentingEnabled() && !report.peekPendingJob().getPrintOptions().isQuiet()) {
      ChangeSet changes = new ChangeSet();
      changes.put("code", Boolean.valueOf(false), true);
      fillPrintParams(changes, report, report.getViewListener().output, getCurrentView(), "");
      postUserAction("Print", changes.build());
    }
  }

  /**
   * Fills the change set with the print parameters of the report.
   */
  public static void fillPrintParams(ChangeSet changes, DocumentLoader report,
                                     Output output, PageHolder view, String name) {
    String emptyText = "";
    String reportName;

    // An explicit name wins. Otherwise the job's report name is used, replaced by the output title
    // in multi-document mode when output exists.
    if (OZ.isEmpty(name)) {
      reportName = report.peekPendingJob().getReportName();

      if (report.viewer.getReport().getViewSettings().isMultiDocument() && output != null) {
        reportName = output.getTitle();
      }
    } else {
      reportName = name;
    }

    FontConfig printOptions;

    // When the active page's print options are shared, they are reported for every report instead
    // of the report's own options.
    if (report.viewer.getActivePage().peekPendingJob().getPrintOptions().isShared()) {
      printOptions = report.viewer.getActivePage().peekPendingJob().getPrintOptions();
    } else {
      printOptions = report.peekPendingJob().getPrintOptions();
    }

    changes.put("reportname", reportName);
    changes.put("printername", printOptions.getPrinterName());
    changes.put("printtofile", Boolean.valueOf(printOptions.isPrintToFile()), true);

    int orientation = printOptions.getOrientation();

    // Only -1, 0 and 1 are mapped. Any other orientation leaves the "orientation" key out.
    if (orientation == -1) {
      changes.put("orientation", "default");
    } else if (orientation == 0) {
      changes.put("orientation", "landscape");
    } else if (orientation == 1) {
      changes.put("orientation", "portrait");
    }

    changes.put("copies", Integer.valueOf(printOptions.getCopies()));
    changes.put("collate", Boolean.valueOf(printOptions.isCollate()), true);
    changes.put("usespooleachcopy", Boolean.valueOf(printOptions.isUseSpoolEachCopy()), true);

    int printRange = printOptions.getPrintRange();

    if (printRange == 1) {
      changes.put("printrange", "all");
    } else if (printRange == 2) {
      changes.put("printrange", "current");

      // For "current" range, the page index is picked according to the view mode. It is the
      // navigator's page number unless single or multi-document view is active.
      if (!report.viewer.getReport().getViewSettings().isSingleView() &&
          !report.viewer.getReport().getViewSettings().isMultiDocument()) {
        changes.put("pageindex", Integer.valueOf(report.getNavigator().getPageNumber()));
      } else if (view != null && report.getId() != view.getDocument().getId()) {
        int reportId = report.getId();
        int firstIndex = 0;
        int offset;

        if (reportId > 0) {
          offset = report.getNavigator().getDataSource(false).getPageOffset(reportId - 1);
        } else {
          offset = 0;
        }

        changes.put("pageindex", Integer.valueOf(offset + 1));
      } else if (report.viewer.getReport().getViewSettings().isSingleView()) {
        changes.put("pageindex",
                    Integer.valueOf(report.getNavigator().getDataSource(true)
                        .getPage(report.getNavigator().getColumn(), report.getNavigator().getRow()).getPageIndex()));
      } else {
        changes.put("pageindex", Integer.valueOf(report.getNavigator().getPageNumber()));
      }
    } else if (printRange == 3) {
      changes.put("printrange", "range");
    } else if (printRange == 4) {
      changes.put("printrange", "selected");
    } else if (printRange == 5) {
      changes.put("printrange", "selectedreport");
    }

    changes.put("papersize", printOptions.getPaperSize());
    changes.put("adjust", Boolean.valueOf(printOptions.isAdjust()), true);
    changes.put("gray", Boolean.valueOf(printOptions.isGray()), true);

    int duplex = printOptions.getDuplex();

    // Only duplex values 1 to 3 are written. Other values omit the key.
    if (duplex == 1) {
      changes.put("duplex", "none");
    } else if (duplex == 2) {
      changes.put("duplex", "duplexvertical");
    } else if (duplex == 3) {
      changes.put("duplex", "duplexhorizontal");
    }

    changes.put("zoom", Integer.valueOf(printOptions.getZoom()));
    changes.put("handout", Boolean.valueOf(printOptions.isHandout()), true);
    changes.put("handoutpage", Integer.valueOf(printOptions.getHandoutPage()));

    int handoutOrder = printOptions.getHandoutOrder();

    if (handoutOrder == 0) {
      changes.put("handoutorder", "horizontal");
    } else if (handoutOrder == 1) {
      changes.put("handoutorder", "vertical");
    }

    int handoutOrientation = printOptions.getHandoutOrientation();

    if (handoutOrientation == 1) {
      changes.put("handoutorientation", "vertical");
    } else if (handoutOrientation == 2) {
      changes.put("handoutorientation", "horizontal");
    }

    changes.put("trayname", printOptions.getTrayName());

    // With no output there is no printer list, so the driver name is reported as an empty string.
    if (output != null) {
      changes.put("drivername",
                  output.getPrinterContext().getPrinterList().getDriverName(printOptions.getPrinterId()));
    } else {
      changes.put("drivername", "");
    }

    changes.put("dividepage", Boolean.valueOf(printOptions.isDividePage()), true);
  }

  /**
   * Adds the report to the report pane.
   */
  void loadDocument(DocumentLoader report, boolean resolve) {
    String label = "";
    int state = 1;

    // With resolve set, the comment layer may map the id to another index. That report then
    // replaces the argument and is deselected.
    if (resolve) {
      IntHolder index = new IntHolder(-1);
      this.commentLayer.resolveIndex(report.getId(), index);

      if ((index.value != report.getId()) && (index.value > -1)) {
        report = getReportAt(index.value);
        report.setSelected(false);
      }
    }

    if (currentIndex == 0) {
      int first = 1;
    }

    boolean initial;

    // An entry is added as initial when currentIndex is -1 (after setStage(0)) or 0.
    if (currentIndex != -1 && currentIndex != 0) {
      initial = false;
    } else {
      initial = true;
    }

    if (!report.peekPendingJob().getPrintOptions().isPrintOnly() &&
        !report.peekPendingJob().getOptions().isExportOnly() &&
        !report.peekPendingJob().getOptions().isSaveOnly()) {
      boolean showTree = false;

      if (settings != null) {
        showTree = settings.getDocumentOptions().isShowTree();
      }

      String groupName = report.peekPendingJob().getViewerOptions().getGroupName();
      String groupIcon = report.peekPendingJob().getViewerOptions().getGroupIcon();
      boolean visible;

      if (!OZ.isEmpty(groupName)) {
        visible = true;
      } else {
        visible = report.peekPendingJob().getViewerOptions().isShowTree() ? true : showTree;
      }

      if (this.commentLayer != null) {
        this.commentLayer.addEntry(report.getId(),
                                   report.peekPendingJob().getDisplayName(), visible, initial,
                                   report.peekPendingJob().getViewerOptions().getParentIndex(),
                                   resolve, report.closed, groupIcon, groupName,
                                   settings.getDocumentOptions().getFixedIndex());
      }

      // After the first entry is added, currentIndex moves from 0 to 1, so later entries are not
      // initial.
      if (currentIndex == 0) {
        currentIndex = 1;
      }

      return;
    }
  }

  /**
   * Assigns the report an id that no other open report uses.
   */
  public void assignPageNumber(DocumentLoader report) {
    if (historyList == null) {
      return;
    }

    int id;

    // Draws ids until none of the listed reports uses one. With no navigator the report keeps its
    // existing id.
    do {
      id = historyList.nextId();
    } while (findView(id) != null);

    report.setId(id);

    // Only id 0 in an empty report list marks the report as the first.
    if ((pageList != null) && (id == 0) && (pageList.getCount() == 0)) {
      report.setFirst(true);
    }

    report.setGroup(historyList.getGroup());
  }

  /**
   * Sets the application window title.
   * @param title the title
   */
  public void setWindowTitle(String title) {
    if (frame != null) {
      frame.setTitle(title);
    }
  }

  public boolean gotoPage(int id) {
    return this.gotoPage(id, false);
  }

  public boolean gotoPage(int id, boolean fromTree) {
    return this.gotoPage(id, fromTree, false);
  }

  public boolean gotoPage(int id, boolean fromTree, boolean silent) {
    return showPageAt(id, fromTree, silent, false);
  }

  public boolean showPageAt(int id, boolean fromTree, boolean silent, boolean resetScroll) {
    int switched = 0;

    DocumentLoader previous = getActivePage();
    PageHolder view = findView(id);

    // Returns false without changing state for an unknown id or a disposed report. A report that
    // is not ready is recorded in failedPage.
    if (view == null) {
      return false;
    }

    DocumentLoader target = view.getDocument();
    if (target.closed) {
      return false;
    }

    // switched is set only when a different report was active before. This also guarantees
    // previous is non-null wherever switched is tested below.
    if (previous != null && previous != target) {
      switched = 1;
    }

    if (contextMenu2 != null) {
      setBindingEnabled(target.peekPendingJob().getViewerOptions().isBindingEnabled());
      Navigator nav = target.getNavigator();
      contextMenu2.pageState.setColumn(nav.getColumn());
      contextMenu2.pageState.setRow(nav.getRow());
    }

    if (!isReadyFor(target)) {
      failedPage = target;
      return false;
    }

    toolbarModel = null;
    if (target == null) {
      return false;
    }

    toolbarModel = target.getOverlay();
    currentPage = target;
    String status = target.peekPendingJob().getViewerOptions().getStatusText();
    String title = target.peekPendingJob().getViewerOptions().getTitle();
    boolean prefixTitle = target.peekPendingJob().getViewerOptions().isPrefixTitle();

    // Title rules: caption alone, or title-caption when prefixTitle is set (message 128 stands in
    // for an empty title). Without a caption, the title or message 128 is used.
    if (!OZ.isEmpty(target.caption)) {
      String caption = target.caption;
      if (prefixTitle) {
        if (!OZ.isEmpty(title)) {
          setWindowTitle(title + "-" + caption);
        } else {
          setWindowTitle(Messages.get("128") + "-" + caption);
        }
      } else {
        setWindowTitle(caption);
      }
    } else if (!OZ.isEmpty(title)) {
      setWindowTitle(title);
    } else {
      setWindowTitle(Messages.get("128"));
    }

    notifyEvent(27, status);

    if (bindingJob != null) {
      int skipped = 0;
      int reportCount = pageList.getCount();
      int previousCount = 0;
      int lastIndex = bindingJob.getLastIndex();
      for (int index = 0; index < reportCount; index++) {
        int count = bindingJob.getColumnCount(index);
        if (count >= lastIndex + 1 && lastIndex + 1 > previousCount && id != index) {
          int position = bindingJob.indexOf(bindingJob.getEntry(id));
          bindingJob.update(position, bindingJob.getValue(position));
        }
        previousCount = count;
      }
    }

    if ((toolbarModel != null) && (this.pageNavigator != null)) {
      this.pageNavigator.setOverlay(toolbarModel);
    }

    int fixedIndex = settings.getDocumentOptions().getFixedIndex();
    // A fixed index other than this id holds the selection. The call returns true after title and
    // overlay updates, without selecting the view, unless the request came from the tree.
    if (fixedIndex != -1 && fixedIndex != id && fixedIndex < pageList.getCount() && !fromTree) {
      return true;
    }

    pageList.setCurrent(target.getViewListener());

    if ((target.peekPendingJob().getLayout().getFlags() & 1) != 0 && dataSource.selection != null || fromTree) {
      syncOutline(target);
      context.setActiveReport(target);
      selectInOutline(currentPage);
    }

    updateToolbar();

    updateViews(target, false, fromTree);

    // Scroll to top only on an actual switch that was requested with resetScroll or from the tree,
    // and not in view mode 1.
    if ((resetScroll || fromTree) && switched != 0 && target.getNavigator().getViewMode() != 1) {
      if (!getReport().getViewSettings().isMultiDocument() && !getReport().getViewSettings().isSingleView() ||
          getCurrentView() == null) {
        target.getViewListener().scrollToTop();
      } else {
        getCurrentView().scrollToTop();
      }
    }

    if (fromTree && isCommentingEnabled()) {
      ChangeSet changes = new ChangeSet();
      changes.put("reportname", getActivePage().peekPendingJob().getReportName());
      postUserAction("Tree", changes.build());
    }

    // Change events are skipped for silent calls, while enabled is set, and for tree clicks that
    // do not switch reports.
    if ((!resetScroll || switched != 0) && !silent && !enabled && (switched != 0 && fromTree || !fromTree)) {
      if (getActivePage().peekPendingJob().getViewerOptions().isFireChangeEvent()) {
        String eventType = "OZReportChangeCommand";
        ObjectList args = new ObjectList(String.class);
        args.add(OZ.toText(Integer.valueOf(target.getId())));

        if (app.runMode != 2) {
          postMessage(1127, (Object) eventType, (Object) args);
        } else {
          EventMessages.sendReportChangeEvent(args);
        }
      }
      if (isCommentingEnabled()) {
        ChangeSet changes = new ChangeSet();
        changes.put("reportname", getActivePage().peekPendingJob().getReportName());
        changes.put("index", Integer.valueOf(getActivePage().getId()));
        fireUserAction("MoveReport", changes.build(), true);
      }
    }

    // The previous report's overlay is moved only on a real, non-silent switch in multi-document
    // or single view with no refresh pending.
    if (!this.cacheFlag && getRefreshCount() == 0 && switched != 0 && !silent &&
        (getReport().getViewSettings().isMultiDocument() || getReport().getViewSettings().isSingleView())) {
      previous.getViewPosition().goTo(bindingJob.getCurrentIndex() + 1, true, true, silent);
    }

    if (context.isNavigatorVisible() && switched != 0 && getPageNavigator() != null) {
      int pageTotal = getPageTotal(false);
      getPageNavigator().setPageCount(pageTotal);
    }

    if (target.peekPendingJob().getViewerOptions().isRequestFocus()) {
      target.getViewListener().canvas.requestFocusInWindow();
    }
    return true;
  }

  /**
   * Return the numbers of items in page list; without one (an API run shows none), the number of
   * documents the viewer holds.
   */
  public int getReportCount() {
    if (pageList == null) {
      return documents.size();
    }

    return pageList.getCount();
  }

  public DocumentLoader getReportAt(int index) {
    if (pageList == null) {
      return index < documents.size() ? (DocumentLoader) documents.get(index) : null;
    }

    // Indexes at or beyond the list size give null.
    if (pageList.getCount() > index) {
      return pageList.get(index).getDocument();
    }

    return null;
  }

  /**
   * Return the view of the report with the given id.
   */
  public PageHolder findView(int id) {
    if (pageList != null) {
      for (int i = 0; i < pageList.getCount(); i++) {
        DocumentLoader report = pageList.get(i).getDocument();

        // Each lookup also reapplies the job's display mode and zoom to the view. That includes
        // the id-uniqueness probes in assignPageNumber.
        if (report.getId() == id) {
          PageHolder view = report.getViewListener();
          view.setDisplayMode(report.peekPendingJob().getViewerOptions().getDisplayMode());
          view.setDisplayZoom(report.peekPendingJob().getViewerOptions().getDisplayZoom());

          return view;
        }
      }
    }

    return null;
  }

  private void selectCurrentPage(DocumentLoader page) {
    if (page == null) {
      return;
    }

    // A report that is not ready is not selected, and failedPage is cleared.
    if (!isReadyFor(page)) {
      failedPage = null;
      return;
    }

    currentPage = page;

    if (commentLayer != null) {
      commentLayer.select(page.getId());
    }

    invalidatePanes();
  }

  void invalidatePanes() {
    if (!isClosed() && commentLayer != null) {
      commentLayer.invalidate();
      pageComponent.invalidate();
    }
  }

  private void setStage(int stage, boolean flag) {
    // Stage 0 resets currentIndex to -1 so the next loadDocument entry counts as initial.
    if (stage == 0) {
      currentIndex = -1;
    }

    commentLayer.setState(stage, flag);
  }

  /**
   * Refreshes current page.
   *
   * @param hide whether the page views are hidden
   */
  public void refreshCurrentPage(boolean hide) {
    showPageViews(getActivePage(), hide);
  }

  /**
   * Shows or hides the page views for the specified page.
   *
   * @param report the page
   * @param hide whether the page views are hidden
   */
  public void showPageViews(DocumentLoader report, boolean hide) {
    // Hiding detaches the overlay from the draw helper and hides the auxiliary panes. Showing
    // needs a non-null report and resets the binding bar to the report's column and row.
    if (hide) {
      if (contextMenu2 != null) {
        if (report != null) {
          boolean bindingEnabled = report.peekPendingJob().getViewerOptions().isBindingEnabled();
          finder.setBindingEnabled(bindingEnabled);
        }

        contextMenu2.setVisible(false);
      }

      if (contextMenu != null) {
        contextMenu.setVisible(false);
      }

      if (pageNavigator != null) {
        pageNavigator.setOverlay(null);
        pageNavigator.setVisible(false);
      }

      if (binder != null) {
        binder.setVisible(false);
      }
    } else {
      if (report == null) {
        return;
      }

      if (contextMenu2 != null) {
        contextMenu2.reset();
        Navigator nav = report.getNavigator();

        if (nav != null) {
          contextMenu2.pageState.setColumn(nav.getColumn());
          contextMenu2.pageState.setRow(nav.getRow());
        }
      }

      attachPage(report);
    }
  }

  /**
   * Adjust config to the default print setting.
   */
  public void applyDefaultPrintOptions(FontConfig target) {
    // Built once from the active page's job and reused afterwards. Later page switches do not
    // rebuild it.
    if (fontConfig == null) {
      fontConfig = new FontConfig(getActivePage().peekPendingJob());
    }

    target.apply(fontConfig);
  }

  public void startPrint(DocumentLoader report, boolean flag) {
    if (report == null) {
      return;
    }

    // Marked as rendering even when the branch below skips the render job.
    this.rendering = true;

    // Renders now only when forced or when the job is not lazy-loaded. The app is put in busy
    // state only when the document itself is not lazy.
    if (report.peekPendingJob().getViewerOptions().isForceRender() ||
        !report.peekPendingJob().getViewerOptions().isLazyLoad()) {
      if (!settings.getDocumentOptions().isLazyLoad()) {
        app.setBusy(true);
        app.setToolbarMode(settings.getAppOptions().getToolbarMode());
      }

      boolean singlePass = false;

      if (report.peekPendingJob().getViewerOptions().isSinglePass()) {
        singlePass = true;
      }

      FindPanel panel = this.progressDialog;

      if (panel != null) {
        panel.setMessage(1, Messages.get("61040"));
        panel.setProgress(10);
      }

      // The progress panel is set to 10% before the job runs and dismissed after run returns.
      PageRenderJob job = new PageRenderJob(report, this);
      job.run(this.fontConfig, this.layoutBuilder);

      if (panel != null) {
        panel.setVisible(false);
        if (panel.getParent() != null) {
          panel.getParent().remove(panel);
        }
        panel.dispose();
        progressDialog = null;
      }
    }
  }

	/**
	 * 繪製文件頁面，並將成功或失敗通知 notifyListener
	 * 
	 * @param doc
	 * @param list
	 */
	private void loadDocument(DocumentLoader doc, ObjectList list)
	{
		if (doc == null)
			return;
		try
		{
			FindPanel progress = progressDialog;
			if (progress != null)
			{
				progress.setMessage(1, Messages.get("61040"));
				progress.setProgress(10);
			}
			PageRenderJob renderJob = new PageRenderJob(doc, this);
			try
			{
				renderJob.render(fontConfig, layoutBuilder, list);
			}
			catch (IOException ex)
			{
				// The IOException is wrapped in a DebugLog before it leaves this method.
				throw new DebugLog(ex);
			}
			if (progress != null)
				progress.setVisible(false);
			if (notifyListener != null)
			{
				Properties properties = new Properties();
				// SUCCESS is sent only after rendering has finished and the progress dialog is
				// hidden.
				properties.put("OZ_END", "SUCCESS");
				notifyListener.Notify(properties);
			}
		}
		catch (Error err)
		{
			if (notifyListener != null)
			{
				Properties properties = new Properties();
				properties.put("OZ_END", "ERROR");
				notifyListener.Notify(properties);
			}
			throw err;
		}
	}

	public void sendCommentDraw(Page page, CommentPoint point, int layoutCount)
	{
		// Nothing is sent when there is no page or commenting is disabled for the active page.
		if (page != null && isCommentingEnabled())
		{
			ChangeSet changes = new ChangeSet();
			changes.put("reportindex", Integer.valueOf(page.report.getLoader().getIndex()));
			// Page indexes are sent 1-based, so page 0 is sent as 1.
			changes.put("pageindex", Integer.valueOf(page.getPageIndex() + 1));
			if (point != null)
			{
				changes.put("xpos", Double.valueOf(point.x));
				changes.put("ypos", Double.valueOf(point.y));
			}
			changes.put("mainscreen", page.report.getLoader().getPageImage(layoutCount));
			postUserAction("CommentDraw", changes.build());
		}
	}

	public void sendCommentErase(Page page, int layoutCount)
	{
		if (page != null && isCommentingEnabled())
		{
			ChangeSet changes = new ChangeSet();
			changes.put("reportindex", Integer.valueOf(page.report.getLoader().getIndex()));
			changes.put("pageindex", Integer.valueOf(page.getPageIndex() + 1));
			changes.put("mainscreen", page.report.getLoader().getPageImage(layoutCount));
			postUserAction("CommentErase", changes.build());
		}
	}

	public void sendCommentClear(Page page, int layoutCount)
	{
		if (page != null && isCommentingEnabled())
		{
			ChangeSet changes = new ChangeSet();
			changes.put("reportindex", Integer.valueOf(page.report.getLoader().getIndex()));
			changes.put("pageindex", Integer.valueOf(page.getPageIndex() + 1));
			changes.put("mainscreen", page.report.getLoader().getPageImage(layoutCount));
			postUserAction("CommentClear", changes.build());
		}
	}

	public boolean handleClick(DocumentLoader doc, int clickCount, boolean selectAll)
	{
		return dispatchClick(doc, clickCount, selectAll, false);
	}

	public boolean dispatchClick(DocumentLoader doc, int clickCount, boolean selectAll, boolean isUI)
	{
		boolean found = false;
		if (doc != null)
		{
			Page shape = null;
			Navigator nav = doc.getNavigator();
			// The renderer update begun here is always ended in the finally block, even when click
			// handling throws.
			if (doc.getRenderer() != null)
				doc.getRenderer().beginUpdate();
			try
			{
				if (selectAll)
				{
					if (isUI)
					{
						// In UI mode, select-all scans every page in pageList; otherwise it scans
						// only the given document.
						if (pageList != null)
						{
							for (int i = 0; i < pageList.getCount(); i++)
							{
								DocumentLoader doc1 = getReportAt(i);
								Navigator nav1 = doc1.getNavigator();
								DataSource source = (nav1 != null) ? nav1.getDataSource(false) : null;
								if (markHitShapes(source, clickCount))
									found = true;
							}
						}
					}
					else
					{
						DataSource source = (nav != null) ? nav.getDataSource(false) : null;
						if (markHitShapes(source, clickCount))
							found = true;
					}
				}
				else
				{
					DataSource source = (nav != null) ? nav.getDataSource(true) : null;
					if (source != null)
					{
						// When bit 0x10 is clear, only the current cell is examined; when it is
						// set, every shape in the source is scanned.
						if ((nav.getFlags() & 0x10) == 0)
						{
							if (source.contains(source.getRow(), source.getColumn()))
							{
								shape = source.getPage(source.getRow(), source.getColumn());
								if (shape.isSelected())
								{
									found = true;
									sendCommentClear(shape, clickCount);
								}
							}
							if (nav.getFlags() == 2)
							{	// 指向另一頁面上
								Page mappedShape = nav.findRelated(shape);
								if (mappedShape != null && mappedShape.isSelected())
								{
									found = true;
									sendCommentClear(shape, clickCount);
								}
							}
						}
						else
						{
							found = markHitShapes(source, clickCount);
						}
					}
				}
			}
			finally
			{
				if (doc.getRenderer() != null)
					doc.getRenderer().endUpdate();
			}
		}
		return found;
	}

	/**
	 * Sends a separate CommentClear for each selected shape and returns true if at least one was
	 * found. A null source returns false.
	 */
	private boolean markHitShapes(DataSource dataSource, int layoutCount)
	{
		boolean found = false;
		if (dataSource != null)
		{
			int rowCount = dataSource.getRowCount();
			for (int row = 0; row < rowCount; ++row)
			{
				int colCount = dataSource.getColumnCount(row);
				for (int col = 0; col < colCount; ++col)
				{
					Page shape = dataSource.getPage(row, col);
					if (shape.isSelected())
					{
						found = true;
						sendCommentClear(shape, layoutCount);
					}
				}
			}
		}
		return found;
	}

	public void postUserAction(String actionName, String text)
	{
		fireUserAction(actionName, text, false);
	}

	public void fireUserAction(String actionName, String text, boolean isUI)
	{
		ObjectList params = new ObjectList(String.class);
		params.add(actionName);
		params.add(text);

		// In mode 2 the action goes out only when the active page has a pending job and is dropped
		// otherwise. In other modes an applet is required, and UI actions are queued as 1127
		// instead of being fired at once.
		if (app.mode == 2)
		{
			if (getActivePage() != null && getActivePage().peekPendingJob() != null)
				EventMessages.sendUserActionEvent(params);
		}
		else
		{
			if (applet != null)
			{
				if (isUI)
					postMessage(1127, "OZUserActionCommand", params);
				else ((OZReportApplet) applet).FireOZCommand("OZUserActionCommand", params);
			}
		}
	}

	/** 執行第一個已設定的 overlay */
	public void triggerActiveCommand()
	{
		// At most one overlay runs, in the order primary, secondary, then tertiary.
		if (getPageLayout().overlayPrimary != null)
			getPageLayout().overlayPrimary.run();
		else if (getPageLayout().overlaySecondary != null)
			getPageLayout().overlaySecondary.run();
		else if (getPageLayout().overlayTertiary != null)
			getPageLayout().overlayTertiary.run();
	}

	public boolean isCommentingEnabled()
	{
		DocumentLoader doc = getActivePage();
		if (doc != null)
			return doc.peekPendingJob().getOptions().isCommentable();
		else
			return false;
	}

	public boolean isReadyToDisplay()
	{
		return isReadyFor(null);
	}

	public boolean isReadyFor(DocumentLoader doc)
	{
		// Outside strict mode everything counts as ready. In strict mode a document must be
		// editable or selectable, so isReadyToDisplay is false.
		if (!settings.getOptions().isStrict())
			return true;
		else if (doc != null)
			return doc.peekPendingJob().getOptions().isEditable() || doc.peekPendingJob().getOptions().isSelectable();
		else
			return false;
	}

	/** 待處理的 Viewer 事件佇列 */
	private final Queue<PendingEvent> messageQueue =
			new LinkedBlockingQueue<PendingEvent>();
	/**
	 * messageQueue is a LinkedBlockingQueue, so postMessage can be called from any thread; events
	 * wait until processQueue or processBindQueue drains them.
	 */
	private static RenderSettings renderCache;
	private static PageBar fontCache;
	private static Renderer colorCache;

	public void postMessage(int type, Object arg1, Object arg2)
	{
			messageQueue.offer(new PendingEvent(type, arg1, arg2));
	}

	public boolean processBindQueue(DocumentLoader doc, ExportController documentModel2)
	{
		boolean modified = false;
		// Every queued event is removed here, whatever its type; only 2132 is acted on, so events
		// of other types posted before this runs are dropped rather than left for processQueue.
		while (messageQueue.size() > 0)
		{
			PendingEvent e = messageQueue.poll();
			int what = e.type;
			Object arg1 = e.arg1;
			Object arg2 = e.arg2;
			switch (what)
			{
			case 2132:
				try
				{
					int nRenderID = (Integer) arg1;
					// An event for a different render id is discarded, not requeued.
					if (doc.getRenderId() != nRenderID)
						continue;
					String[] _arg2 = (String[]) arg2;
					String _dataArg1 = _arg2[0];
					String _dataArg2 = _arg2[1];
					String _dataArg3 = _arg2[2];

					// The string array holds kind, two data arguments, an initial flag, a layout
					// flag and the page index, in that order.
					int initaltype = OZ.compare(_arg2[3], "true") == 0 ? 1 : 0;
					boolean layoutfalg = OZ.compare(_arg2[4], "true") == 0;
					int pageIndex = OZ.parseInt(_arg2[5]);

					int markertype;
					// Kind label maps to 3, report to 2 and data to 1; an event with any other
					// kind is dropped.
					if (OZ.compare(_dataArg1, "label") == 0)
						markertype = 3;
					else if (OZ.compare(_dataArg1, "report") == 0)
						markertype = 2;
					else if (OZ.compare(_dataArg1, "data") == 0)
						markertype = 1;
					else
						continue;

					Accessor vals = new Accessor();

					JsonObject rt = buildReportForm(doc, pageIndex, _dataArg2, _dataArg3, vals, _dataArg1);
					ObjectList p = new ObjectList(JsonObject.class);
					// Pad with nulls so that set(pageIndex) is in range; pageIndex 2 gives [null,
					// null, rt].
					while (p.size() <= pageIndex)
						p.add(null);
					p.set(pageIndex, rt);

					if (3 == markertype)
					{
						FieldList tpls = ((Marker) (doc.getActivePage().pages.get(pageIndex))).getFieldList();
						for (int xi = 0; xi < tpls.size(); ++xi)
						{
							// Form parameters are looked up under "OZFormParam," plus the field
							// name; fields with no matching key keep their value.
							String tname = "OZFormParam," + tpls.getName(xi);
							if (vals.containsKey(tname))
								tpls.setValue(String.valueOf(vals.get(tname)), xi);
						}
						((Marker) (doc.getActivePage().pages.get(pageIndex))).setFormValues(vals);

						Iterator its = vals.keySet().iterator();
						while (its.hasNext())
						{
							String ValName = (String) its.next();
							String valValue = (String) vals.get(ValName);
							doc.getRecord(pageIndex).put(ValName, valValue);
						}

						DataSource dataSource = doc.getRenderInfo(false);

						// An empty render source falls back to the selected page.
						if (dataSource.isEmpty())
							dataSource = dataSource.getChild(doc.getSelectedIndex());

						int row = dataSource.getRowCount();
						for (int r = 0; r < row; ++r)
						{
							int col = dataSource.getColumnCount(r);
							for (int c = 0; c < col; ++c)
							{
								Page shape = dataSource.getPage(r, c);
								if (shape != null)
								{
									doc.getNavigator().addShape(shape);
									shape.applyFormValues(vals, pageIndex, layoutfalg);
								}
							}
						}
						doc.saveParams();
						doc.saveStartup();
					}
					else
					{
						copyFormValues(doc, vals, pageIndex);
						modified = true;
						// The render flags are overridden only for the rebuild; the finally block
						// restores them and clears forceRender even when rebuildPages returns
						// false or reading the state file throws.
						int temp2 = ApiContext.current().flags;
						ApiContext.current().flags = 1048592;
						ApiContext.current().forceRender = true;
						try
						{
							doc.loadRepository();

							LayoutDocument layout = doc.getActivePage();
							// Capture the old labels and form layout before readState replaces the
							// document state; the labels go to rebuildPages and the form layout is
							// put back afterwards.
							ObjectList oldLabels = new ObjectList(JsonObject.class);
							FormLayout oldLayout = null;
							int i;
							if (layout != null)
							{
								for (i = 0; i < layout.pages.size(); ++i)
								{
									oldLabels.add(((Marker) layout.pages.get(i)).formData);
								}
								oldLayout = layout.formLayout;
							}

							String jobUrl = ApiContext.current().workPath + "/docs/" + doc.getRenderId();
							CJDataInputStream stream = null;
							try
							{
								// The rebind state is a gzip file under dataRoot/docs/<renderId>;
								// its first int is passed to readState along with the stream.
								stream = new CJDataInputStream(new BufferedInputStream(new GZIPInputStream(new FileInput(jobUrl + "/doc_4rebind.data"))));
								doc.readState(stream, stream.readInt());
							}
							catch (Error error)
							{
								throw error;
							}
							catch (Throwable ex)
							{
								throw new ReportException(ex);
							}
							finally
							{
								try
								{
									if (stream != null)
										stream.close();
									stream = null;
								}
								catch (Throwable ex)
								{
								}
							}

							ObjectList xvals;
							xvals = new ObjectList(Accessor.class);
							while (xvals.size() <= pageIndex)
								xvals.add(null);
							xvals.set(pageIndex, vals);

							// Returning here leaves any later events in the queue, and modified is
							// already true at this point.
							if (!doc.rebuildPages(false, markertype == 1, false, layoutfalg, oldLabels, p, xvals))
								return false;

							// Copy FormLayout
							if (oldLayout != null)
							{
								doc.getActivePage().formLayout = oldLayout;
							}
							doc.getNavigator().setData(doc.buffer, (doc.buffer != null) ? doc.buffer.length : 0, false);
							// The job folder is deleted only after its state has been read and the
							// pages rebuilt, so a failure earlier leaves it in place.
							new FileHandle(jobUrl).delete();

							doc.initDocumentFiles();
							doc.getNavigator().setExportController(documentModel2, false);
							doc.saveDocument();

						}
						finally
						{
							ApiContext.current().flags = temp2;
							ApiContext.current().forceRender = false;
						}
					}
				}
				catch (Throwable ex)
				{
					DataSetIndexException.printStackTrace_Debug(ex);
				}
				break;
			default:
			}
		}
		return modified;
	}

	public final void processQueue()
	{
			// The size is re-checked on every pass, so events posted while draining, such as a
			// queued 1127, run in the same call.
			while (messageQueue.size() > 0)
			{
				PendingEvent e = messageQueue.poll();
				int what = e.type;
				Object arg1 = e.arg1;
				Object arg2 = e.arg2;
				switch (what)
				{
				case 10024:
					openReportByName( (String) arg1 );
					break;
				
				case 10025:
					applyParameters((String)arg1, ((String[]) arg2)[0], ((String[]) arg2)[1]);
					break;

				case 10026:
					try
					{
						runCommandWith((String) arg1, (String) arg2);
					}
					catch (Throwable ex)
					{
						Labels.showMessage(contentPanel, ex.getMessage());
						DataSetIndexException.printStackTrace_Debug(ex);
						continue;
					}
					break;

				case 10027:
					try
					{
						String[] tagArr = (String[]) arg2;
						updateReport(((Integer) arg1).intValue(), tagArr[0], tagArr[1], tagArr[2], OZ.compare(tagArr[3], "true") == 0, OZ.compare(tagArr[4], "true") == 0, 0);
					}
					catch (Throwable ex2)
					{
						Labels.showMessage(contentPanel, ex2.getMessage());
						DataSetIndexException.printStackTrace_Debug(ex2);
						continue;
					}
					break;

				case 2132:
					try
					{
						applyFormValues(arg1, arg2);
					}
					catch (Throwable ex)
					{
						Labels.showMessage(contentPanel, ex.getMessage());
						DataSetIndexException.printStackTrace_Debug(ex);
					}
					break;

				case 2131:
					closeAndNotifyParent(arg1,arg2);
					break;
				case 2126:
					launchTask(arg1, arg2);
					break;
				case 2133:
				{
					// 佇列中仍有相同事件時略過
					boolean unique = false;
					// The flag is set when an identical event is still queued later, and this one
					// is then skipped. With three identical 2133 events queued, only the third
					// runs onAction.
					if (messageQueue.size() > 0)
					{
						for (Iterator iter2 =  messageQueue.iterator(); iter2.hasNext();)
						{
							PendingEvent e2 = (PendingEvent) iter2.next();
							if (e2.type == 2133)
							{
								if ((arg1 != null ? arg1.equals(e2.arg1) : e2.arg1 == null)
										&& (arg2 != null ? arg2.equals(e2.arg2) : e2.arg2 == null))
								{
									unique = true;
									break;

								}
							}
						}
						if (unique)
							break;
					}

					onAction(arg1, arg2);
					break;
				}
				case 1134:
				{
					// 佇列中仍有相同事件時略過
					boolean unique = false;
					// Same rule as 2133. Events match when both arguments are equal or both are
					// null.
					if (messageQueue.size() > 0)
					{
						for (Iterator iter2 =  messageQueue.iterator(); iter2.hasNext();)
						{
							PendingEvent e2 = (PendingEvent) iter2.next();

							if (e2.type == 1134)
							{
								if ((arg1 != null ? arg1.equals(e2.arg1) : e2.arg1 == null)
										&& (arg2 != null ? arg2.equals(e2.arg2) : e2.arg2 == null))
								{
									unique = true;
									break;

								}
							}
						}
						if (unique)
							break;
					}
					refreshPageEntry(arg1, arg2);
					break;
				}
				case 1135:
					finishBind(arg1, arg2);
					break;
				case 1136:
					scheduleRender(arg1,arg2);
					break;
				case 2125:
					openErrorLink(arg1, arg2);
					break;
				case 1131:
					applyCommentUpdates(arg1, arg2);
					break;
				case 1127:
					if (applet != null)
						((OZReportApplet) applet).FireOZCommand((String) arg1, (ObjectList) arg2);
					break;
				case 1130:
					showWindow(arg1,arg2);
					break;
				case 1146:
					pageNavigator.goTo(((Integer) arg1).intValue(), true, true, false);
					break;

				default:
				}
			}
	}

	public void openErrorLink(Object arg1, Object arg2)
	{
		String url = (String) arg1;
		String target = (String) arg2;

		MainWindow topWindow = this.appHost;
		// _blank is always rewritten to _self. Without a host window the URL goes to
		// BrowserLauncher, and failures are reported but not rethrown.
		if (target.equals("_blank"))
			target = "_self";

		if (topWindow == null)
			target = "_self";

		try
		{
			if (this.appHost == null)
				BrowserLauncher.open(url);
			else
				topWindow.openUrl(url, target);
		}
		catch (Exception ex)
		{
			OZ.SEND_ERROR("Fail to open ErrorLink  [" + url + " , " + target + "]", ex);
		}
	}

	public void applyCommentUpdates(Object arg1, Object arg2)
	{
		// Comment updates are ignored in API mode.
		if (OZReportAPI.isAPI())
			return;
		ObjectList marks = (ObjectList) arg1;
		int documentIndex = ((Integer) arg2).intValue();
		int markerCount = marks.getCount();
		if (commentLayer != null)
			commentLayer.updateUI();
		DocumentLoader doc = getActivePage();
		if (doc.getSelectedIndex() != documentIndex)
		{
			// 指定網頁
			for (int i = 0; i < pageList.getCount(); ++i)
			{
				doc = pageList.get(i).getDocument();
				if (doc.getSelectedIndex() == documentIndex)
					break;
			}
		}
		try
		{
			for (int i = 0; i < markerCount; ++i)
			{
				CommentMark m = (CommentMark) marks.get(i);
				commentLayer.drawComment(doc, m.x, m.h, m.y, m.w);
			}
		}
		catch (Throwable ex)
		{
			throw new DataSetIndexException(ex);
		}
		finally
		{
			// The layer is repainted even if drawing a mark fails.
			commentLayer.updateUI();
		}
		// The caller's mark list is emptied after drawing.
		marks.clear();
		marks = null;
	}

	public void scheduleRender(Object arg1, Object arg2)
	{
		ObjectList jobs = (ObjectList) arg1;
		int jobId = ((Integer) arg2).intValue();

		boolean inProgress = false;
		// This method only ever sets the flag to true, so a later request with the same job id
		// does nothing.
		if (lock.contains(jobId))
			inProgress = ((Boolean) lock.get(jobId)).booleanValue();
		if (inProgress)
			return;
		lock.put(jobId, Boolean.valueOf(true));
		BackgroundTask r = new RenderTask(this, jobs);
		
		// In API mode the render runs on the calling thread; otherwise it runs on its own
		// background task.
		if(OZReportAPI.isAPI())
		{
			r.execute();
		}
		else r.start();
	}

	public void refreshPageEntry(Object arg1, Object arg2)
	{
		if (pageList == null)
			return;
		int nRenderId = ((Integer) arg1).intValue();
		DocumentLoader doc = null;
		for (int i = 0; i < pageList.getCount(); ++i)
		{
			doc = pageList.get(i).getDocument();
			// doc is reset on each miss, so showPage runs only for a matching render id.
			if (doc.getRenderId() == nRenderId)
				break;
			else
				doc = null;
		}
		if (doc != null)
			showPage(doc, ((Boolean) arg2).booleanValue());
	}

	public void finishBind(Object arg1Obj, Object arg2Obj)
	{
		if (pageList == null)
			return;

		int docId = ((Integer) arg1Obj).intValue();
		boolean bReloadBackup = ((Boolean) arg2Obj).booleanValue();

		Navigator aRender = null;

		// Waits for the document to show up in pageList, up to 5 tries 300 ms apart (about 1.5 s),
		// blocking the calling thread. An interrupt only ends the current sleep early.
		for (int retry = 0; retry < 5; ++retry)
		{
			for (int i = 0; i < pageList.getCount(); ++i)
			{
				DocumentLoader doc2 = pageList.get(i).getDocument();
				if (doc2.getRenderId() == docId)
				{
					aRender = doc2.getNavigator();
					break;
				}
			}
			if (aRender != null)
				break;
			try
			{
				Thread.sleep(300);
			}
			catch (InterruptedException ey)
			{
			}
		}

		// This condition reduces to a compact view with depth != 0; only then is the existing
		// navigator refreshed in place.
		if (settings.getViewSettings().isCompact() && (depth != 0 || !settings.getViewSettings().isCompact()))
		{
			if( aRender!=null)aRender.refresh();
		}
		else if (aRender != null)
		{
			handleNotification(30, "false", aRender.document);
			handleNotification(27, "", aRender.document);
			bindPages(aRender.document, true, -1, -1);
			aRender.close();
		}
		else
		{
			notifyEvent(30, "false");
			notifyEvent(27, "");
		}

		// Jump if necessary
		if (depth == 0)
		{
			int jumpTo = settings.getOptions().getPendingIndex();
			// The pending jump applies only when the history holds docId + 1 entries (docId 2
			// needs 3). The pending index is reset even when that page is not found, so the jump
			// is tried only once.
			if (jumpTo > -1 && (historyList.getCount() == docId + 1))
			{
				if(findPageHolder(jumpTo) != null){
					gotoPage(jumpTo);	
				}
				settings.getOptions().setPendingIndex("-1");
				
			}
		}

		if (footer != null && (footer != null) && !bReloadBackup)
		{
			footer.setVisible(false);
		}

		dirty = false;

		DocumentLoader proc = null;
		if (aRender != null)
			proc = aRender.document;

		if (proc != null && proc.getActivePage() != null)
		{
			int count  = proc.getActivePage().pages.size();
			for (int i = 0; i < count; ++i)
			{
				Marker marker = (Marker) proc.getActivePage().pages.get(i);
				// Any selected marker closes the view and returns early, so OZ_BIND END is not
				// sent on that path.
				if (marker.selected)
				{
					closeView(proc);
					return;
				}
			}
		}
		if (proc != null && proc.getActivePage() != null)
			proc.getActivePage().update();
		if (proc != null && proc.peekPendingJob().getOptions().isAutoLayout() && !proc.getActivePage().isSingleLayout()
				&& (proc.getActivePage().hasPendingLayout() || proc.autoSave))
		{
			// The origin is captured before the layout settings are applied, so shapes can be
			// shifted by the difference. An origin moving from (10,20) to (15,20) moves every
			// shape by (5,0).
			Rect oldPos = new Rect();
			LayoutItem shape = proc.getActivePage().getLayout();
			oldPos.x = shape.getOffset().x;
			oldPos.y = shape.getOffset().y;
			proc.applyLayoutSettings(proc.getActivePage(), proc.peekPendingJob().getOptions().isAutoLayout());

			Rect newPos = new Rect();
			newPos.x = shape.getOffset().x;
			newPos.y = shape.getOffset().y;
			if (newPos.x != oldPos.x || newPos.y != oldPos.y)
			{
				DataSource dataSource = proc.getRenderInfo(true);
				if (dataSource.isEmpty())
					dataSource = dataSource.getChild(proc.getSelectedIndex());

				int row = dataSource.getRowCount();
				ObjectList t;
				if (dataSource.isValid())
				{
					for (int ri = 0; ri < row; ++ri)
					{
						t = dataSource.getRowPages(ri);
						if (t != null)
						{
							int col = dataSource.getColumnCount(ri);
							for (int ci = 0; ci < col; ++ci)
							{
								Page r = (Page) t.get(ci);
								r.move(newPos.x - oldPos.x, newPos.y - oldPos.y);
							}
						}
					}
				}
			}

			proc.refreshIfReady();
			if (proc.getViewListener() != null)
				proc.getViewListener().refresh();
		}
		if (notifyListener != null)
		{
			Properties properties = new Properties();
			properties.put("OZ_BIND", "END");
			notifyListener.Notify(properties);
		}
		if (pageNavigator2 != null && settings.getOptions().isAutoReport())
		{
			pageNavigator2.refresh();
		}

		if (depth == 0 && (settings.getViewSettings().isCompact() || settings.getViewSettings().isFullPage()) && getReportAt(0).getViewListener() != null)
		{
			getReportAt(0).getViewListener().setEnabled(false);
		}
		// the tool bar shows the page and total of the report loaded
		if (dataSource != null)
			dataSource.refresh();
	}

	public void launchTask(Object arg1, Object arg2)
	{ 
		DocumentLoader document = (DocumentLoader) arg1;
		
		boolean updated = (Boolean) arg2;
		 
		new PageShowTask(this, document,updated).start();
	}

   /**
    * Returns -1 when the page cannot be shown, 1 when data was fetched but the first data set is
    * empty, and 0 otherwise. Only fetch statuses 0 and -1 can dispose the page; status 2 sets
    * dirty2 and keeps it.
    */
   public int validatePage(DocumentLoader doc)
   {
      int newPage = 0;
      if (!OZ.isEmpty(doc.peekPendingJob().getDataOptions().getDataUrl()))
      {
         int status = fetchReportData(doc);

         // Status 2 never clears page state. It returns -1 only when no page is current or failed;
         // otherwise it falls through and returns 0.
         if (status == 2)
         {
            dirty2 = true;
            if ((failedPage == null) && (currentPage == null))
            {
               return -1;
            }
         }
         else
         {
            if (0 == status)
            {
               // With status 0 an empty first data set discards the page. With any other status
               // the page is kept and 1 is returned.
               if (OZ.isEmpty(doc.peekPendingJob().getDataSources().getSource(0).getContent()))
               {
                  clearPageState(doc);
                  return -1;
               }
            }
            else if (status == -1)
            {
               clearPageState(doc);
               return -1;
            }

            if ((failedPage == null) && (currentPage == null))
            {
               return -1;
            }
            if (OZ.isEmpty(doc.peekPendingJob().getDataSources().getSource(0).getContent()))
            {
               newPage = 1;
            }
         }
      }
      else if ((doc.peekPendingJob().getFormOptions().getFormName().length() != 0 &&
              !ApiContext.current().serverMode) ||
              (doc.peekPendingJob().getDataOptions().getDataUrl().length() != 0 &&
              ApiContext.current().serverMode))
      {
    	  runReportClass(doc);
      }
      return newPage;
   }

   /**
    * failedPage wins over currentPage. The result is null only when both are null.
    */
   public DocumentLoader getActivePage()
   {
      if (failedPage != null)
      {
         return failedPage;
      }
      return currentPage;
   }

   /**
    * In continuous or facing view all pages share one view, which may be null. Otherwise each page
    * has its own holder.
    */
   public PageHolder getCurrentView2()
   {
      if (currentPage == null)
      {
         return null;
      }

       if(getReport().getViewSettings().isContinuous() || getReport().getViewSettings().isFacing())
       {
          if(getCurrentView() != null)
             return getCurrentView();
          else
             return null;
       }
       else
          return currentPage.getViewListener();
   }



   /**
    * Environment settings are applied before the read-only check. Read-only is only switched on
    * here, never off.
    */
   public void attachReport(DocSettings config, int pageNumber)
   {
      settings = config;
      Config.apply(settings.getEnvironment().getValue());
      if(settings.getDataOptions().isReadOnly())
      {
         appController.setReadOnly(true);
      }
   }

   public RenderSettings getPageCache()
   {
      return renderCache2;
   }


   /**
    * Event numbers not listed are ignored.
    */
   protected void handleEvent(int eventNumber, Object o, Object o1)
   {
	   switch(eventNumber)
      {
         case 16:
            OZReportFrame.setClosed(true);

            // The frame reference is dropped after hiding, so a repeated event 16 only marks the
            // frame closed again.
            if(frame != null)
            {
                frame.setVisible(false);
                frame = null;
            }
            return;
         case 1129:
        	 displayPageNumber();
        	 return;
         case 1131:
            applyCommentUpdates(o, o1);
            return;
         case 2450:
            // o must be an Integer, o1 an IntHolder, and applet an OZReportApplet. The field is
            // cleared so the callback runs at most once.
            if (applet != null)
            {
            	((OZReportApplet)applet).OnOZFrameDestory((Integer)o, (IntHolder) o1);
               applet = null;
            }
            return;
         default:
            return;
      }

   }

   public void dispatchEvent(int eventNumber, Object o, Object o1)
   {
      handleEvent(eventNumber, o, o1);
   }

   public void notifyEvent(int eventNumber, String s)
   {
      handleNotification(eventNumber, s, null);
   }


   /**
    * o must be a DocumentLoader or null. Events 12 to 25 only set line 1 and the icon of the
    * progress dialog, and do nothing when there is no dialog. Events 27 to 29 touch the status bar
    * only while isReadyToDisplay() is false.
    */
   public void handleNotification(int eventNumber, String message, Object o)
   {
      FindPanel dialog = null;
      DocumentLoader doc = null;
      DocSettings report = null;
      int pageNumber = 1;
      doc =  (DocumentLoader) o;
      if(doc != null)
      {
           report = doc.peekPendingJob();
           if(report != null)
           {
              pageNumber = report.getPosition().index;
           }
      }

      dialog =  progressDialog;
      switch(eventNumber)
      {
         case 12:
            if(dialog == null)
            {
               return;
            }
            dialog.setMessage(1, Messages.get("61013"));
            dialog.setIcon(1);
            return;
         case 13:
            if (dialog == null)
            {
               return;
            }
            dialog.setMessage(1, Messages.get("61006"));
            dialog.setIcon(3);
            return;
         case 14:
            if(dialog == null)
            {
               return;
            }
            dialog.setMessage(1, Messages.get("61007"));
            dialog.setIcon(7);
            return;
         case 15:
            if (dialog == null)
            {
               return;
            }
            dialog.setMessage(1, Messages.get("61005"));
            dialog.setIcon(5);
            return;
         case 16:
            if(dialog == null)
            {
               return;
            }
            dialog.setMessage(1, Messages.get("61008"));
            dialog.setIcon(9);
            return;
         case 22:
            if(dialog == null)
            {
               return;
            }
            dialog.setMessage(1, Messages.get("61002"));
            dialog.setIcon(2);
            return;
         case 23:
            if (dialog == null)
            {
               return;
            }
            dialog.setMessage(1, Messages.get("61009"));
            dialog.setIcon(4);
            return;
         case 24:
            if (dialog == null)
            {
               return;
            }
            dialog.setMessage(1, Messages.get("61010"));
            dialog.setIcon(8);
            return;
         case 25:
            if (dialog == null)
            {
               return;
            }
            dialog.setMessage(1, Messages.get("61113"));
            dialog.setIcon(6);
            return;
         case 27:
            // An empty message falls back to a default status text.
            if(message.length() == 0)
            {
               message = Messages.get("61033");
            }
            if (!isReadyToDisplay())
            {
                if(pageBar2.isVisible())
                    pageBar2.setText(0, message);
            }
            return;
         case 28:
            if(!isReadyToDisplay())
            {
               pageBar2.setText(1, message);
            }
            return;
         case 29:
            if(isReadyToDisplay())
            {
               return;
            }
            DocumentLoader doc2 = getActivePage();
            if(doc2 == null)
            {
               return;
            }
            // pages are counted across all loaded reports
            if(!getReport().getViewSettings().isContinuous() && doc2.peekPendingJob().getPageNumbering().isGlobal())
            {
               int accReportPage = 0;
               int newPageCount = 0;
               int numberOfPage = pageList.getCount();
               // accReportPage takes newPageCount before doc2's own pages are added, so it counts
               // only the pages of earlier reports, and removed reports add nothing. For reports
               // of 4, 6 and 3 pages with doc2 second, accReportPage is 4 and newPageCount is 13.
               for(int i = 0; i < numberOfPage; i++)
               {
                  DocumentLoader page = pageList.get(i).getDocument();
                  if(page == doc2)
                  {
                      accReportPage = newPageCount;
                  }
                  if(!page.closed)
                  {
                     newPageCount += page.getRenderInfo(true).getPageCount();
                  }
               }
               if (message.length() != 0)
               {
                  String.format("%d / %d", Integer.valueOf(accReportPage + doc2.getRenderInfo(true).getCurrentIndex() + 1),
                        Integer.valueOf(newPageCount));
               }
               pageBar2.setText(2, message);
               DrawHelper pageMapper = doc2.getViewPosition();
               if(pageMapper != null)
               {
                   DataSource dsc = pageMapper.getDataSource();
                   if (dsc != null)
                   {
                       // The number shown is the earlier reports' pages plus the current index
                       // plus 1. With accReportPage 4 and index 2 it shows 7.
                       getPageView().pageField.setPage(accReportPage + dsc.getCurrentIndex() + 1);
                   }
               }
               return;
            }
            pageBar2.setText(2, message);
            DrawHelper aMapper = doc2.getViewPosition();
            if(aMapper != null)
            {
               DataSource collection = aMapper.getDataSource();
               if(collection != null)
               {
                   dataSource.pageField.setPage(collection.getCurrentIndex() + 1);
               }
            }
            return;
         case 30:
            // Only the exact text "true" counts as ready.
            boolean isReportReady = OZ.compare(message, "true") == 0;
            // At depth 0, a not-ready notice updates the page number when no binder exists and
            // posts event 2133.
            if(depth == 0 && !isReportReady)
            {
                if(binder == null)
                {
                    updatePageNumber(doc);
                }
                postMessage(2133, Integer.valueOf(0), Integer.valueOf(0));
            }

            if(!isReadyToDisplay())
            {
                if(!pageBar2.isVisible())
                {
                    return;
                }

                // In continuous view, ready is reported only once depth reaches the configured
                // viewer depth. A not-ready notice always clears it.
                if (isReportReady && settings.getViewSettings().isContinuous())
                {
                   if (depth == settings.getViewerOptions().getDepth())
                   {
                     pageBar2.setReady(true);
                   }
                }
                else
                {
                   pageBar2.setReady(isReportReady);
                }
            }
            return;
         default:
            return;
      }
   }

   /**
    * Has no effect for a null doc, when there is no current page, while inputEnabled is set, or
    * when the configured page count is not above 1.
    */
   public void updatePageNumber(DocumentLoader doc)
   {
       if(doc == null)
       {
           return;
       }
       if (currentPage == null)
       {
         return;
       }

       if (inputEnabled == true)
       {
         return;
       }

       int expectedPageCount  = OZ.parseInt(doc.peekPendingJob().getViewerOptions().getPageCount());
       if (expectedPageCount > 1)
       {
         try
         {
           // Blocks the calling thread for 200 ms before the page counts are read.
           Thread.sleep(200);
         }
         catch (Exception ex){}
       }
       DrawHelper pageMapper = doc.getViewPosition();
       if (expectedPageCount > 1)
       {
         // Once the loaded count reaches the expected count, this jumps to that page. The page
         // field then shows getPageTotal(false) + 1.
         if (this.getCurrentPageNumber(true) >= expectedPageCount)
         {
           pageMapper.locatePage(expectedPageCount, true, true, false);
            if(((dataSource.flags & 1) != 0))
            {
                if(doc == getActivePage())
                {
                   int accReportPage = getPageTotal(false);
                   dataSource.pageField.setText(String.valueOf((accReportPage + 1)));
                }
            }
         }
         else if (locked == false)
         {
            if(doc == getActivePage())
            {
               int accReportPage = getPageTotal(false);
               dataSource.pageField.setText(String.valueOf((accReportPage + 1)));
            }
         }
         else
         {
            // A set lock suppresses one page field update and is consumed by it.
            locked = false;
         }
      }

   }

   public void logMessage(String message)
   {
      TraceLog.trace(message);
   }

   public DocSettings getReport()
   {
      return settings;
   }

   public ClientCache getEventSink()
   {
      return clientCache;
   }

   public void postEvent(int eventNumber)
   {
      if(clientCache != null)
      {
         clientCache.fire(eventNumber);
      }
   }

   /**
    * Requires an active page, since getActivePage() is not null-checked here.
    */
   public void refreshCurrentView()
   {
	   if (!getActivePage().busy) {
		   refreshLayout();
	   }
   }

   /**
    * params[0] picks the event: 1 RequestForm, 3 RequestData, 2 MakeTemplate, 4 Binding. A
    * params[1] of 1 sets state false, 2 sets it true, and anything else sends no state flag. Both
    * entries must be Strings.
    */
   public void dispatchRequest(DocumentLoader doc, String inName, ObjectList params)
   {
      if ( doc.peekPendingJob().getViewerOptions().isRequestEventEnabled())
      {
         if ( OZ.toInt( (String) params.get(0) ) == 1)
         {
            ChangeSet cs = new ChangeSet();
            cs.put("reportname", doc.peekPendingJob().getReportName() );
            if ( 1 == OZ.toInt( (String) params.get(1) ))
               cs.put("state", Boolean.valueOf(false), true);
            else if ( 2 == OZ.toInt( (String) params.get(1) ))
               cs.put("state", Boolean.valueOf(true), true);

            postUserAction("RequestForm", cs.build());
         }
         if ( OZ.toInt( (String) params.get(0) ) == 3 )
         {
            ChangeSet cs = new ChangeSet();
            cs.put("reportname", doc.peekPendingJob().getReportName() );
            if ( 1 == OZ.toInt( (String) params.get(1) ))
               cs.put("state", Boolean.valueOf(false), true);
            else if ( 2 == OZ.toInt( (String) params.get(1) ))
               cs.put("state", Boolean.valueOf(true), true);

            postUserAction("RequestData", cs.build());
         }
         if ( OZ.toInt( (String) params.get(0) ) == 2 )
         {
            ChangeSet cs = new ChangeSet();
            cs.put("reportname", doc.peekPendingJob().getReportName() );
            if ( 1 == OZ.toInt( (String) params.get(1) ))
               cs.put("state", Boolean.valueOf(false), true);
            else if ( 2 == OZ.toInt( (String) params.get(1) ))
               cs.put("state", Boolean.valueOf(true), true);

            postUserAction("MakeTemplate", cs.build());
         }
         // Binding fires only for params[1] of 1 or 2. The true state goes through sendViewerEvent
         // with its extra argument instead of fireViewerEvent.
         if ( OZ.toInt( (String) params.get(0) ) == 4 )
         {
            ChangeSet cs = new ChangeSet();
            cs.put("reportname", doc.peekPendingJob().getReportName() );
            if (1 == OZ.toInt( (String)params.get(1) ))
            {
               cs.put("state", Boolean.valueOf(false), true);
               postUserAction("Binding", cs.build());
            }
            else if ( 2 == OZ.toInt( (String)params.get(1) ))
            {
               cs.put("state", Boolean.valueOf(true), true);
               fireUserAction("Binding", cs.build(), true );
            }
         }
      }
   }

   public void shiftPagesAfter(int breakpoint)
   {
      shiftPagesFrom(breakpoint, true);
   }

   /**
    * Every document whose index is at or above breakpoint moves by one. Forward with breakpoint 2
    * turns indices 0,1,2,3 into 0,1,3,4, freeing slot 2.
    */
   public void shiftPagesFrom(int breakpoint, boolean forward)
   {
      for (int i = 0; i < pageList.getCount(); i++)
      {
         PageHolder view = pageList.get(i);
         DocumentLoader doc = view.getDocument();
         int pageNum = doc.getIndex();
         if (pageNum >= breakpoint)
         {
            if (forward)
            {
               doc.setIndex((pageNum + 1));
            }
            else
            {
               doc.setIndex((pageNum - 1));
            }
         }
      }
   }

   public ExportDialog getOutlineTree()
   {
      return commentLayer;
   }

   /**
    * cacheFlag is true only while the outline selection runs.
    */
   public void selectOutlineItem(int pageNumber)
   {
     cacheFlag = true;
      getOutlineTree().selectPage(pageNumber);
      cacheFlag = false;
   }

   public ReportSearch getPageNavigator()
   {
      return pageNavigator2;
   }

   public void navigateTo(int pageNumber)
   {
      getPageNavigator().goToPage(pageNumber);
   }

   public Outline getPageView()
   {
      return dataSource;
   }

   public ExportPanel getThumbnailPanel()
   {
      return dataPanel;
   }

   public DataSource getLayoutModel()
   {
      return bindingJob;
   }


   public void repaintPage(DocumentLoader page)
   {
      getPageView().repaint();
   }

   /**
    * The page references and the navigator are dropped even when page is null, so getActivePage()
    * returns null afterwards. The binder is detached from its parent before it is disposed.
    */
   public void clearPageState(DocumentLoader page)
   {
      if(page != null)
      {
          page.close2();
      }
      pageNavigator = null;
      currentPage = null;
      failedPage = null;
      if(binder != null)
      {
         binder.setVisible(false);
         if(binder.getParent() != null)
         {
            binder.getParent().remove(binder);
         }
         binder.dispose();
         binder = null;
      }
   }

   /**
    * Nothing is sent when no page is active.
    */
   public void displayPageNumber()
   {
	   DocumentLoader doc = getActivePage();
	   if (null == doc)
		   return;
	   String pageNumber = String.format("%d", Integer.valueOf(doc.getViewPosition().getPageNumber()));
       EventMessages.sendInformationEvent(pageNumber);
   }

   public void gotoTocEntry(String docName, int page, int pageTocLevel, int docTocLevel, int vertPosition)
   {
      DocumentLoader toGoto = null;
      Page where = null;
      PageHolder pv;
      // page counts from 1. In continuous or facing view the target position is shifted by the
      // layout offset of index page - 1; for example, page 3 adds the offset of index 2.
      if( (settings.getViewSettings().isContinuous()) || (settings.getViewSettings().isFacing()))
      {
         int pos = page - 1;
         vertPosition = vertPosition + bindingJob.getOffset(pos);
      }
      pv = findPageHolder(page);
      if (pv == null)
      {
         return;
      }

      toGoto = pv.getDocument();
      pageNavigator = toGoto.getViewPosition();
      // Switching documents re-lays out only when toolbar flag bit 1 is set, but repaint and
      // showPage run on every switch. showPage gets resync true, so it neither rescales nor resets
      // the current page.
      if (currentPage != toGoto )
      {
         currentPage = toGoto;

         pageList.setCurrent(toGoto.getViewListener());

         if (((toGoto.peekPendingJob().getToolbar().getFlags() & 1) != 0))
         {
        	 updatePageNumber(toGoto);
        	 context.layoutDocument(toGoto);

            updatePageScale(currentPage);
         }

         repaintAll();
          showPage(toGoto, true);
      }

      // The cursor top is compared after adding 1. When it already matches vertPosition, the page
      // under the cursor is reused instead of being located again.
      if (toGoto.getViewPosition().getTop() + 1 != vertPosition)
      {
         where = pageNavigator.locatePage(vertPosition, false, true, false);
      }
      else
      {
         where = toGoto.getViewPosition().getPageAt(toGoto.getViewPosition().getX(), toGoto.getViewPosition().getY());
      }

      // busy stays set when this method returns; nothing here clears it.
      this.busy = true;

      boolean smooth = toGoto.peekPendingJob().getViewerOptions().isSmoothScroll();
      if (where != null)
      {
         finder.scrollTo(where, pageNavigator, docTocLevel, smooth);
      }
      //  highlight the selected node in the TOC
      if (this.commentLayer.getTree().getSelectionPath() != null)
      {
        TreeNode node = (TreeNode) this.commentLayer.getTree().getSelectionPath().getLastPathComponent();
        if(node != null)
            this.commentLayer.selectNode(node, toGoto.getIndex());
      }

      if (isCommentingEnabled())
      {
         ChangeSet info = new ChangeSet();
         // The Toc event names the active page. That is failedPage whenever one is set, which is
         // not necessarily toGoto.
         info.put("reportname", getActivePage().peekPendingJob().getReportName());
         info.put("tocname", docName);
         info.put("toclevel", Integer.valueOf(pageTocLevel));

         postUserAction("Toc", info.build());
      }
   }

   public void selectPage(DocumentLoader requested)
   {
     showPage(requested, false);
   }

   public void showPage(DocumentLoader requested, boolean resync)
   {
     displayPage(requested, resync, false);
   }

   /**
    * Returns at once when isReadyFor(requested). resync skips both rescaling and setting the
    * current page, while backwards skips only setting it. Everything after this works on
    * currentPage, not on requested.
    */
   public void displayPage(DocumentLoader requested, boolean resync, boolean backwards)
   {
     if( isReadyFor(requested) )
     {
        return;
     }

     if(!resync)
     {
        updatePageScale(requested);
        if (!backwards)
        {
           setCurrentPage(requested);
        }
     }

      if (currentPage == null)
      {
         return;
      }

      pageNavigator = currentPage.getViewPosition();
      if( pageNavigator != null && toolbarModel != null )
      {
         toolbarModel.setDrawHelper(pageNavigator);
      }

      if(dataSource.showTotal )
      {
         if(!dataSource.editing )
         {

            int totalPages = getPageTotal(true);
            if(totalPages != -1)
            {
               String totalPagesText = "" + totalPages;
               if(!currentPage.peekPendingJob().getToolbar().isFixedWidth())
               {
                  int minimumFieldSize = 2;

                  int totalPagesLength = totalPagesText.length();
                  if(totalPagesLength > minimumFieldSize)
                  {
                     int fieldSize = currentPage.peekPendingJob().getToolbar().getFieldWidth();
                     // Each digit past two needs 6 more width units. A total of 12345 pages has 5
                     // digits, so the field must be at least (5 - 2) * 6 = 18 wide. The field is
                     // only ever widened here, never narrowed.
                     int paddingLength = (totalPagesLength - minimumFieldSize) * 6;
                     // widen the page number field for long page counts
                     if(fieldSize < paddingLength)
                     {
                        currentPage.peekPendingJob().getToolbar().setFieldWidth(paddingLength);
                        // The page field text is saved before the re-layout and written back
                        // afterwards, so the page number shown survives it.
                        String currentPageNumber = "";
                        if((dataSource.pageField != null) && (totalPagesLength > minimumFieldSize))
                            currentPageNumber = dataSource.pageField.getText();

                        updatePageNumber(requested);
                        context.layoutDocument(requested);
                        if (dataSource.pageField != null)
                        {
                           dataSource.pageField.setText(currentPageNumber);
                        }
                     }
                  }
               }
               if( dataSource.totalField != null )
               {
                  // For example, 120 pages shows " / 120".
                  String alt = String.format(" / %d", Integer.valueOf(totalPages));
                  dataSource.totalField.setText( alt );
               }
            }
         }
      }
   }

   /**
    * Applies only when auto-map, fit width and fit page are all off. The width from the current
    * view's document wins over the given page's width.
    */
   public void updatePageScale(DocumentLoader page)
   {
       if(!page.peekPendingJob().getDataOptions().isAutoMap() &&
          !page.peekPendingJob().getFormOptions().isFitWidth() &&
          !page.peekPendingJob().getFormOptions().isFitPage())
       {
          int width = 0;
          if((getCurrentView() != null) &&
             (getCurrentView().getDocument() != null) &&
             (getCurrentView().getDocument().peekPendingJob() != null))
          {
             width = (int) OZ.toNumber(getCurrentView().getDocument().peekPendingJob().getViewerOptions().getPageWidth());
          }
          else
          {
             width = (int) OZ.toNumber(page.peekPendingJob().getViewerOptions().getPageWidth());
          }

          if(dataSource.zoomControl != null)
          {
             dataSource.zoomControl.setPageWidth(width);
          }
       }
   }

   /**
    * Returns -1 when there is no active page, draw helper or data source. logical gives the loaded
    * count, otherwise the physical count.
    */
   public int getCurrentPageNumber(boolean logical)
   {
      DocumentLoader page = getActivePage();
      if (page == null)
      {
         return -1;
      }

      DrawHelper model = page.getViewPosition();
      if (model == null)
      {
         return -1;
      }

      DataSource cp = model.getDataSource();
      if (cp == null)
      {
         return -1;
      }

      if (logical)
      {
          return cp.getLoadedCount();
      }
      else
          return cp.getPhysicalCount();
   }

   /**
    * Returns -1 in the same cases as getCurrentPageNumber. With logical false it returns the data
    * source's current index, not a count, and callers add 1 to display it.
    */
   public int getPageTotal(boolean logical)
   {
      DocumentLoader page = getActivePage();
      if (page == null)
      {
         return -1;
      }

      DrawHelper model = page.getViewPosition();
      if (model == null)
      {
         return -1;
      }

      DataSource cp = model.getDataSource();


      if (cp == null)
      {
         return -1;
      }


      if (logical)
      {
         return cp.getTotalCount();
      }
      else
         return cp.getCurrentIndex();
   }

   public void setPageLayout(int maxRows, int maxCols)
   {
      bindingJob.setGrid(maxRows, maxCols);
   }

   public boolean isInitialized()
   {
      return active2;
   }

   /**
    * Waits only when wait-for-complete is set and the viewer is not yet initialized; otherwise it
    * returns true at once. It returns false only when the wait fails.
    */
   public boolean ensurePageLoaded(DocumentLoader page, boolean isUserInitiated)
   {
      if (page.peekPendingJob().getViewerOptions().isWaitForComplete() && !isInitialized())
      {
          if(!page.isCompleted())
          {
            // The progress dialog is torn down and replaced by a Footer dialog for this page.
            FindPanel prog = progressDialog;
            if (prog != null)
            {
              prog.setVisible(false);
              if (prog.getParent() != null)
                  prog.getParent().remove(prog);
              prog.dispose();
              progressDialog = null;
            }
            footer = new Footer(context, Messages.get("61035"));
            footer.setDocument(page);
            footer.showDialog();
            if (footer != null)
            {
              footer.setVisible(false);
              footer = null;
            }
          }
          if (!page.waitForCompletion(true))
          {
              String errMsg = getPageCache().getMessage(1020070001, "60013");
              if(page.peekPendingJob().getViewerOptions().isErrorDialogEnabled())
              {
                 String title = Messages.get("60012");

                 JOptionPane.showMessageDialog(
                    progressDialog, errMsg, title, JOptionPane.INFORMATION_MESSAGE);
              }

              // Error code 1020070001 is used both to look up the message and to report it.
              ErrorReporter.report(OZ.stringOf(Integer.valueOf(1020070001)),
                 errMsg, "", page.peekPendingJob().getReportName(),
                 page.peekPendingJob().getViewerOptions().getErrorTarget());

              OZ.SEND_ERROR(errMsg);

              if (notifyListener != null)
              {
            	  Properties props = new Properties();
            	  props.put("OZ_END","ERROR");
            	  notifyListener.Notify(props);
              }

              // Marks the report not ready. At depth 0 this also updates the page number and posts
              // event 2133.
              handleNotification(30, "false", page);

              showPage(page, isUserInitiated);
              getActivePage();
              return false;
          }
          // After a successful wait, a user-initiated call moves to the page's index and refreshes
          // the shared view.
          if (isUserInitiated && (page != null))
          {
              gotoPage(page.getIndex());
              if(getCurrentView() != null)
              {
                 getCurrentView().refresh();
              }
          }
      }
      return true;
   }

      public void setRendering(boolean rendering)
      {
         if (finder != null)
         {
            finder.setSuspended(rendering);
         }

         if (contextMenu2 != null)
         {
            contextMenu2.results.clear();
         }
      }

      /**
       * Negative indexes are ignored and decrementPageIndex stops at 0, so depth never goes below
       * 0 through these methods.
       */
      public void setPageIndex(int index)
      {
         if(index > -1)
            depth = index;
      }

      public int getPageIndex()
      {
          return depth;
      }

      public void decrementPageIndex()
      {
         if(depth > 0)
        	 depth--;
      }

      public void componentHidden(ComponentEvent e)
      {
         refreshCurrentPage(true);
      }

      public void setCurrentPage(DocumentLoader page)
      {
         currentPage = page;
      }

      public void setSelectedPage(DocumentLoader page)
      {
         failedPage = page;
      }

      public String getLabelText()
      {
         if (documentModel == null)
         {
            return "";
         }
         return documentModel.outputPath;
      }

      /**
       * Created lazily once, and only when a page is active. Later calls ignore the argument, and
       * the result stays null while no page has been active. When initializing, the first
       * constructor argument is true only for document type 3; otherwise it is always true.
       */
      public ExportController getOverlay(boolean intializing)
      {
        if(documentModel == null
            && getActivePage() != null
        )
        {
          documentModel = new ExportController(intializing ? getActivePage().peekPendingJob().getFormOptions().getDocumentType() == 3 : true, this);
        }
        return documentModel;
      }

      public void componentMoved(ComponentEvent e)
      {
      }

      public void componentResized(ComponentEvent e)
      {
      }

      public void componentShown(ComponentEvent e)
      {
      }

   private static boolean bootstrapped = false;
   public Image overlayImage;

      /**
       * Runs once per class load. In API mode, every viewer uses the static caches built here.
       */
      static
    {
       Buffer serverChangeset = new Buffer();
       serverChangeset.add(1);
       serverChangeset.add(6);
       renderCache = new RenderSettings(serverChangeset);

       serverChangeset.clear();
       fontCache = new PageBar();
       colorCache = new Renderer();
       active = true;
    }

      /**
       * settings must be set through attachReport before this call, because the locale and font
       * names are read from it.
       */
      public void attachApplication(AppContext context)
      {
         this.app = context;
         context.attach(this);

         // The first viewer loads the shared caches with its own locale and font names. Later
         // viewers reuse them unchanged, whatever their settings say.
         if (OZReportAPI.isAPI())
         {
            // in API mode the static caches are shared and loaded only once
            synchronized ("ozserver")
            {
               if(!bootstrapped)
               {
                  bootstrapped = true;
                  colorCache.load(context.getResourceBase(), settings.getViewSettings().getLocale());
                  renderCache.load(context.getResourceBase(), settings.getViewSettings().getLocale());
                  fontCache.load(settings.getViewerOptions().getDefaultFontName(), settings.getViewSettings().getLocale());
               }
            }

            dataStore = colorCache;
            renderCache2 = renderCache;
            pageBar = fontCache;
         }
         else
         {
           // Outside API mode renderCache2, pageBar and dataStore must already be assigned,
           // because they are loaded here without a null check and never assigned in this method.
           initServerCaches();
           initLocalCache();
         }
      }

      private void initLocalCache()
      {
         dataStore.load(app.getResourceBase(), settings.getViewSettings().getLocale());
      }

      private void initServerCaches()
      {
         renderCache2.load(app.getResourceBase(), settings.getViewSettings().getLocale());
         // The report's font name falls back to the viewer default when it is empty.
         String rptName = settings.getViewSettings().getFontName();
         if(OZ.isEmpty(rptName))
         {
            rptName = settings.getViewerOptions().getDefaultFontName();
         }
         pageBar.load(rptName, settings.getViewSettings().getLocale());
      }

      public void openReport(DocSettings ds, boolean flush) throws IOException
      {
         loadReport(ds, false, flush);
      }

    /*
	 * ドキュメント設定からレポートを読み込みます。
	 */
    public void loadReport(DocSettings settings, boolean fromCache, boolean eventFlg)
            throws IOException {

    	// With webServerMode 0 and skip-load set, only a load from cache goes ahead.
    	if (ApiContext.current().webServerMode == 0 && settings.getViewModes().isSkipLoad() && !fromCache) {
			Object dialog = null;
			return;
    	}
        // 空のファイルを読み込んだ場合 (oz_blank)
        if(OZ.compare(settings.getEntry(0).getName(), "oz_blank") == 0) {
            Object dialog = null;
            return;
        }

        DocumentLoader page = buildDocument(settings, fromCache);

        // With a server name set, the result of fetchReportData decides what happens next. -1
        // always clears the page state and stops. 0 with an empty target does the same. 2 marks
        // dirty2 and carries on only when a current or failed page exists. 1 or an empty target
        // stops with no clean-up. Any other case goes on to the file loading below.
        if (! (OZ.isEmpty(settings.getServerInfo(0).getName())) ) {
        	int result = fetchReportData(page);
            if(result == 2) {
            	dirty2 = true;
            	if(failedPage == null && currentPage == null)
            		return;
			}
			else if(0 == result && OZ.isEmpty(page.peekPendingJob().getEntry(0).getTarget())) {
				clearPageState(page);
				return;
			}
			else if(-1 == result) {
				clearPageState(page);
				return;
			}
        	else if(failedPage == null && currentPage == null)
                return;
            else if(1 == result || OZ.isEmpty(settings.getEntry(0).getTarget())) {
                    return;
            }
        } else {
            if (page.peekPendingJob().getItem(0).getPath().length() != 0 && !ApiContext.current().useAlternateSource ||
                page.peekPendingJob().getServerInfo(0).getName().length() != 0 &&  ApiContext.current().useAlternateSource) {
            	runReportClass(page);
            }
        }

        ObjectList ozdFiles = new ObjectList(String.class);
        // When the first collected file name starts with OZD or OZP, case ignored, it replaces the
        // source link and URL and is loaded as a document, skipping the steps below.
        if (settings.getEntry(0).collectFiles(ozdFiles)) {
            String fileName = (String)ozdFiles.get(0);
            if (fileName.toUpperCase().startsWith("OZD") || fileName.toUpperCase().startsWith("OZP")) {
            	settings.getEntry(0).clearLink();
            	settings.getEntry(0).setUrl(fileName);
            	loadDocumentUrl(page);
            	return;
            }
        }

        // If the document URL fails to load, the view goes back to the page that was active
        // before.
        if(settings.getEntry(0).getUrl().length() != 0) {
			if (!loadDocumentUrl(page)) {
                DocumentLoader activePage = getActivePage();
                if( null != activePage) {
                    gotoPage(activePage.getIndex());
                }
            	return;
            }
        } else {
            // The local check reads this viewer's settings, while the proxy address comes from the
            // settings passed in.
            if (!this.settings.getViewModes().isLocal()) {
                app.setProxyEnabled(true);
                app.setProxyAddress(settings.getItem(0).getAddress());
            }

            if (!fromCache) {
            	loadDocumentAttributes(page);
            }

            // 読み込み済みのページを設定します
            ObjectList pages = new ObjectList(LoadedPage.class);
            showProgress(page, eventFlg, pages);
        }

        // キャッシュから読み込んだ場合はページを破棄します
        if(fromCache) {
        	page.close2();
            page = null;
        }
    }

    /*
     * 表示の有効・無効を設定します。
     */
	public void setReportsVisible(boolean initializing, String fontNames) {
		if(getOverlay(initializing) == null)
			return;

		String[] fonts = StringSplitter.split(",", fontNames);
		String fontName = "";
		for(int i = 0; i < fonts.length; i++) {
			fontName = fonts[i];
			int fontId = 0;
	        // Finds the id whose font map value matches the name. If none matches, the id stays 0.
	        PropertyIterator itr = LayoutCache.fontMap.entries().iterator();
	        while(itr.hasNext()) {
			   PropertyEntry prop = itr.next();
			   if(OZ.compare(fontName, (String)LayoutCache.fontMap.get(prop.getKey())) == 0) {
				   fontId = prop.getKey();
				   break;
			   }
	        }
	        getOverlay(initializing).setCurrentPage(getActivePage());
	        // Every name writes font slot 0, so after the loop the slot holds the id of the last
	        // name in the list.
	        getOverlay(initializing).setFont(0,fontId);
		}
	}

    public void setModifiedFlag(boolean flag) {
      active2=flag;
      // Clearing the flag tears the async progress dialog down. It is detached from its parent
      // before dispose, and the field is set to null so a later call finds no dialog.
      if(!flag) {
        if(asyncProgressDialog!=null) {
          asyncProgressDialog.setVisible(false);
          if(asyncProgressDialog.getParent()!=null) {
            asyncProgressDialog.getParent().remove(asyncProgressDialog);
          }
          asyncProgressDialog.dispose();
          asyncProgressDialog=null;
        }
      }
    }
    /**
     * 依存関係にあるリソース・データを読み込むためのクラスを生成・設定します。
     */
    public ParseResult buildParseResult(ViewModes viewMode, String filePath, String limit, String lockFormat) {
        if( viewMode.getSourceType() == 3) {
            ParseInput secondParser = new ParseInput(null, app.getBaseUrl());
            secondParser.setSourceParam(LangUtil.resolve(viewMode.getSourceName(), viewMode.getSourceOption()));
            secondParser.setPrefix(lockFormat);
            return secondParser;
        }
        if( viewMode.getSourceType() == 1) {
            ParseReportInput reportParser = new ParseReportInput(app.getBaseUrl(), filePath, app.getCharset());
            reportParser.setPrefix(lockFormat);
            reportParser.setParameters(null, LangUtil.resolve(viewMode.getSourceName(), viewMode.getSourceOption()), limit);
            return reportParser;
        }

        // Any source type other than 1 or 3 returns null, and the caller keeps the settings from
        // the first parse.
        return null;
    }

    /**
     * コマンド文字列からドキュメント設定を生成し、レポートを読み込みます。
     *
     * @param cmd	コマンド文字列
     * @param cmd2	コマンド文字列
     * @exception IOException パースに失敗した場合に発生します。
     */
    public void runCommandWith(String cmd, String cmd2) throws IOException {
        // コマンド文字列からドキュメント設定を生成します。
    	ReportParser parser = new ReportParser();
        ParseInput firstParser = new ParseInput(null, app.getBaseUrl());
        firstParser.setCommand(cmd, cmd2);
        DocSettings secondSettings = parser.parse(firstParser);

        // Second pass: source types 1 and 3 reparse the command through a dedicated input. After
        // that, cmd holds the rewritten command and cmd2 the "$oz$" marker, and both are reused
        // for the multi-report and child parses below.
        ParseResult secondResult = buildParseResult(secondSettings.getViewModes(), cmd, cmd2, "");
        if(null != secondResult) {
            Object unused = null;
            secondSettings = parser.parse(secondResult);
            cmd = secondResult.getCommand();
            cmd2 = "$oz$";
        }

        // The parsed result is copied into a fresh DocSettings, which is adjusted and then copied
        // over the live settings at the end of this block.
        DocSettings document = new DocSettings();
        secondSettings.copyTo(document);
        secondSettings = null;

        // Outside API mode, the UI language changes only when the new document asks for a
        // different one.
        if (!OZReportAPI.isAPI() && document.getOptions().getLanguage() != settings.getOptions().getLanguage()) {
            LangUtil.setLanguage(document.getOptions().getLanguage());
        }

        if (document.getLogSettings().isEnabled()) {
            TraceLog.init(app.getLoginId(), settings.getLogSettings().getLevel(), settings.getLogSettings().isEnabled());
        }

        // Linked and multi-document flags carry over from the current settings only when they are
        // already on; they are never switched off here.
        if (settings.getOptions().isLinked()) {
            document.getOptions().setLinked(settings.getOptions().isLinked());
        }

        if (settings.getOptions().isMultiDoc()) {
            document.getOptions().setMultiDoc(settings.getOptions().isMultiDoc());
            document.getViewModes().setChildCount(document.getViewModes().getChildCount());
        }

        // Display type 1 forces the device type "odi".
        if (settings.getOptions().getDisplayType() == 1) {
            document.getOptions().setDeviceType("odi");
        }
        document.copyTo(settings);

        // タイトルを設定します。
        String title = settings.getOptions().getTitle();
        if (OZ.isEmpty(title))
            title = settings.getViewModes().getDefaultTitle();
        pageBar.setTitle(title, settings.getOptions().getLanguage());

        // The active page is taken before the settings are applied to the screen, and the
        // multi-report branch below reloads into that page.
        DocumentLoader loader = getActivePage();
        applyDocumentSettings(document);

        // In multi-report mode with a page open, the command is parsed into that page's own
        // settings. The page is reloaded only when no URL results, and the data-source handling
        // below is skipped.
        if ((document.getViewModes().isMultiReport()) && (null != loader)) {
            // 表示中のドキュメントに読み込みます。
            ParseInput secondParser = new ParseInput(null, app.getBaseUrl());
            secondParser.setCommand(cmd, cmd2);
            DocSettings thirdSettings = parser.parseInto(secondParser, loader.peekPendingJob(), 0);

            if (thirdSettings.getEntry(0).getUrl().length() == 0) {
                thirdSettings.setContext(app);
                loader.render(false, true, new ObjectList(PageEntry.class), false, true, null);
                loader.removeBlankPages();
            }
            return;
        }

        boolean FIsMulti2 = !document.getViewModes().isLocal();
        settings.getOptions().setLinked(document.getOptions().isLinked());
        settings.getViewModes().setVersion(String.valueOf(document.getViewModes().getVersion()));

        // Multi-document mode reuses an existing data source and creates one only when none
        // exists. Linked mode always clears the pages and connects a fresh source. Any other mode
        // drops the source.
        if (settings.getOptions().isMultiDoc()) {
            if (bindingJob == null) {
                bindingJob = new ReportDataSource();
                bindingJob.setLinked(settings.getOptions().isLinked());
                bindingJob.setMultiDoc(settings.getOptions().isMultiDoc());
                bindingJob.connect(settings.getViewModes().getDataUrl(),settings.getViewModes().getDataCount(),null);
            }
            ((ReportDataSource) bindingJob).setChildCount(settings.getViewModes().getChildCount());
            bindingJob.setMultiDoc(true);
        } else if (settings.getOptions().isLinked()) {
            flagCount = 0;

            clearPagesAndReset();
            if (bindingJob != null) {
                bindingJob = null;
            }
            bindingJob = new ReportDataSource();

            bindingJob.connect(settings.getViewModes().getDataUrl(), settings.getViewModes().getDataCount(),null);
            bindingJob.setLinked(true);
            ((ReportDataSource) bindingJob).setChildCount(settings.getViewModes().getChildCount());

        } else {

            if (bindingJob != null)
                bindingJob = null;
        }

        clearPageRows();

        // 履歴ファイルを読み込みます
        String logId = document.getOptions().getHistoryFile();
        // A history file that cannot be read is ignored. typeList is replaced before reading, so a
        // failed read can leave it empty or partly filled.
        if(!OZ.isEmpty(logId)) {
            CJDataInputStream secondInputStream = null;
            int count = 0;
            try {
                secondInputStream = new CJDataInputStream(new BufferedInputStream(new FileInput(logId)));
                typeList = new ObjectList(ObjectList.class);
                ReportCache.readHistoryList(typeList, secondInputStream);
                resetEventCount();
            } catch(Exception ex) {
            }
            if(secondInputStream != null) {
                try {
                    Object unused = null;
                } catch(Exception ex) {
                }
            }
        }

        DocumentLoader verify = getActivePageFor(document);

        boolean user = verify.peekPendingJob().getItem(0).isDeferred();
        int page = verify.peekPendingJob().getViewModes().getChildCount();

        setPageIndex(settings.getViewModes().getChildCount());

        // A command ending in "ozd" becomes the document URL when the page has none.
        if (OZ.compare(OZ.right(cmd, 3), "ozd") == 0 && verify.peekPendingJob().getEntry(0).getUrl().length() == 0) {
            verify.peekPendingJob().getEntry(0).setUrl(cmd);
        }

        // validatePage -1 aborts and clears the page rows. 1 skips document loading but still goes
        // on to the child pages.
        int size = validatePage(verify);
        if(size == -1) {
        	clearPageRows();
        	return;
        }

        if (size != 1) {
	        if (verify.peekPendingJob().getEntry(0).getUrl().length() != 0) {
	        	if (!loadDocumentUrl(verify)) {
                    clearPageState((DocumentLoader) null);
                    clearPageRows();
                    return;
                }
	        } else {
	            if (!settings.getViewModes().isLocal()) {
	                app.setProxyEnabled(true);
	                app.setProxyAddress(settings.getItem(0).getAddress());
	            }
	            loadDocumentAttributes(verify);
	            // 読み込み済みのページを設定します
	            ObjectList pages = new ObjectList(LoadedPage.class);
	            showProgress(verify, false, pages);
	        }
        }
        ReportParser childParser = new ReportParser();

        boolean objUse = settings.getOptions().isObjectMode();

        String odc = cmd;
        String odcCmd = cmd2;
        boolean drop = true;

        // Linked documents that are not local build their child pages in a ChildPageBuilder. In
        // API mode it runs synchronously through execute(). Otherwise it starts on its own thread,
        // and this method goes on to clear the page rows.
        if (FIsMulti2 && settings.getOptions().isLinked()) {
            // 子レポートを別処理で生成します
            BackgroundTask maker = new ChildPageBuilder(this, page, odc, odcCmd, objUse, childParser, user, document);
            if(OZReportAPI.isAPI()) {
            	maker.execute();
            } else {
            	maker.start();
            }
        } else {
            ObjectList list = new ObjectList(DocSettings.class);

            setPageIndex(settings.getViewModes().getChildCount());
            // Child settings are parsed with the prefixes "child1." through "childN.", where N is
            // the child count read from the verified page. A count of 0 or less adds nothing, and
            // an empty list is still posted.
            for (int i = 1; i <= page; i++) {
                String field;
                field = String.format("child%d.", i);

                ParseInput firstInput = new ParseInput();
                firstInput.setCommand(cmd, cmd2);
                firstInput.setPrefix(field);
                DocSettings secondSettings0 = null;
                // In object mode each child starts from a copy of the current settings with the
                // URL emptied and the root set to "/". Otherwise the parser gets null as its base.
                if (objUse) {
                    secondSettings0 = new DocSettings();
                    settings.copyTo(secondSettings0);
                    secondSettings0.getEntry(0).setUrl("");
                    secondSettings0.getEntry(0).setRoot("/");
                }

                DocSettings firstSettings0 = childParser.parseInto(firstInput, secondSettings0, 0);
                list.add(firstSettings0);
            }
            // The lock entry is keyed by the current nextJobId value and set to false before the
            // message goes out. The same value travels with message 1136, and only then is nextJobId
            // incremented, so each posted list carries its own id.
            lock.put(Integer.valueOf(nextJobId).intValue(), Boolean.valueOf(false));
            postMessage(1136, list, Integer.valueOf(nextJobId++));
            drop = false;
        }

        if(drop) {
        	clearPageRows();
        }

        // A deferred report closes the progress display only after all loading above has been
        // started.
        if(user) {
        	disposeProgress();
        }
    }
    public void clearPagesAndReset() {
        loopCounter = 0;
        int count = 0;
        if (pageList != null)
            count = pageList.getCount();

        // Holders are removed from the last index down to the first, so removing one never shifts
        // the index of a holder still waiting to be removed.
        for (int i = count; i > 0; i--) {
            DocumentLoader loader = pageList.get(i - 1).getDocument();

            // In history mode 1, a page that is not ready also detaches the navigator and the
            // overlay target, so neither keeps pointing at a disposed loader.
            if (historyList.getMode() == 1)
                if(!isReadyFor(loader)) {
                    pageNavigator = null;
                    if(toolbarModel != null)
                    	toolbarModel.setTarget(null);
                 }
            historyList.advance();
            postEvent(loader.getId());
            setStage(loader.getIndex(), false);
            pageList.removeHolder(loader.getViewListener());
            loader.close2();
            loader = null;
            clearPageState((DocumentLoader) null);
        }
        if (commentLayer != null) {
            commentLayer.reset();
            commentLayer.close();
        }

        getReport().getEnvironment().setDirty(true);
        updatePageNumber(getActivePage());
        context.updateFooter(getActivePage());
        pageList.setCurrent(null);
    }

    private void resetDialogs() {
        applyDocumentSettings((DocSettings)null);
    }

    // ドキュメント設定を画面に反映します。
    private void applyDocumentSettings( DocSettings docSettings ) {
        // Nothing is applied while the active page reports ready.
        if(isReadyFor(getActivePage()))
            return;

        int index = 0;
        DocSettings secondSettings = docSettings;
        if(docSettings == null)
        secondSettings = settings;

        boolean flag = secondSettings.getViewModes().isModernView();
        // Switching between the modern and basic list moves every existing holder to the new list
        // and changes its owner, so open pages survive the switch.
        if(flag && !(pageList instanceof ModernViewer)) {
        	ReportList secondPanel = pageList;
            pageList = new ModernViewer(context);
            for(int pageIndex = 0; pageIndex < secondPanel.getCount(); pageIndex++) {
                PageHolder pageHolder = secondPanel.get(pageIndex);
                pageHolder.setOwner(pageList);
                pageList.addHolder(pageHolder);
            }
            pageComponent.setRightComponent((JComponent)pageList);
            if( secondPanel != null) secondPanel = null;
        }
        if(!flag && !(pageList instanceof BasicViewer)) {
                ReportList secondPanel = pageList;
                pageList = new BasicViewer(context);
                for(int pageIndex = 0; pageIndex < secondPanel.getCount(); pageIndex++) {
                    PageHolder pageHolder = secondPanel.get(pageIndex);
                    pageHolder.setOwner(pageList);
                    pageList.addHolder(pageHolder);
                }
                pageComponent.setRightComponent((JComponent)pageList);
                if( secondPanel != null) secondPanel = null;
        }

        dataSource.setColors(secondSettings.getColors());
        settings.getColors().setDefaults(settings.getEnvironment().getDefaults());
        dataSource.applyColors(settings.getColors());

        // Bit 1 of the color change flags asks for a redraw of the current view before the panel
        // refreshes.
        if((secondSettings.getColors().getChangeFlags() & 1) != 0)
            refreshCurrentView();
        dataSource.refresh();

        // 入力フォーム
        if(Environment.s_beForm && dataPanel != null) {
            settings.getColors().setDefaults(settings.getEnvironment().getDefaults());
            dataPanel.setEnvironment(settings.getEnvironment());
            dataPanel.rebuild();

            // The overlay panel is shown only while it holds components.
            if (getOverlayPanel().getComponentCount() > 0) {
                getOverlayPanel().setVisible(true);
            } else {
                getOverlayPanel().setVisible(false);
            }

            refreshLayout();
        }

        // ツールバーです。
        if(secondSettings.getViewModes().isSimpleToolbar()) {
            context.setSimpleToolbar(true);
            context.setFullToolbar(false);
        }
        else if(secondSettings.getViewModes().isFullToolbar()) {
            context.setSimpleToolbar(false);
            context.setFullToolbar(true);
        }
        else {
            context.setSimpleToolbar(false);
            context.setFullToolbar(false);
        }

        applyDisplayMode(secondSettings.getViewModes().getDisplayMode());
        getExportOptions().setFlags(secondSettings.getViewModes().getExportFlags());
        getExportOptions().configure(context, settings.getOptions().isLinked(), settings.getOptions().isMultiDoc());
        pageComponent.setDivider(secondSettings.getViewModes().getDividerLocation());  // 画面分割情報

        applyLayout(secondSettings);

        pageBar2.setVisible(secondSettings.getViewModes().isStatusVisible());

        // メインフレームのメニューを更新します。
        if (secondSettings.getViewModes().isMenuVisible() && frame != null && dataModel != null) {
            frame.setJMenuBar(dataModel);
        }
    }

    // Documentの初期のサイズおよび位置を決定します。
    public void resetLayout() {
        applyLayout((DocSettings)null);
    }

    // Documentの初期のサイズおよび位置を決定します。
    private void applyLayout(DocSettings settings1) {
        Point2i point = new Point2i(10,10);
        Dimension2D size = new Dimension2D(700,750);

        boolean setBounds = false;
        Object unused = null;

        ViewModes docDetail;
        if(settings1 != null)
            docDetail = settings1.getViewModes();
        else
            docDetail = settings.getViewModes();

        // In run mode 1 the window is never moved or resized. A negative x or y and a width or
        // height of 0 or less mean not specified.
        if(docDetail != null && app.runMode != 1) {
            if(docDetail.getX() >= 0) {
                point.x = docDetail.getX();
                setBounds = true;
            }
            if(docDetail.getY() >= 0) {
                point.y = docDetail.getY();
                setBounds = true;
            }
            if(docDetail.getWidth() > 0) {
                size.width = docDetail.getWidth();
                setBounds = true;
            }
            if(docDetail.getHeight() > 0) {
                size.height = docDetail.getHeight();
                setBounds = true;
            }
            // If even one value is given, the remaining defaults (10,10, 700x750) are used as they
            // are, with no centering.
            if(setBounds)
                setWindowBounds(new Bounds(point, size));
            else {
                // 指定がなければ画面中央に配置します
                int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
                int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
                // Centering example: on a 1920x1080 screen, x = (1920-700)/2 = 610 and y =
                // (1080-750)/2 = 165. On a screen 720 high, the height becomes 700 and y becomes
                // 10.
                if(size.width > screenWidth) {
                    point.x = 10;
                    size.width = screenWidth - 20;
                }
                else
                    point.x = (screenWidth - size.width) / 2;
                if(size.height > screenHeight) {
                    point.y = 10;
                    size.height = screenHeight - 20;
                }
                else
                    point.y = (screenHeight - size.height) / 2;
                setWindowBounds(new Bounds(point, size));
            }
        }
    }

    /**
     * Only a frame is moved; under an applet this does nothing.
     */
    private void setWindowBounds(Bounds bounds) {
        // フレーム範囲を移動します。
        if (frame != null)
            frame.setBounds(bounds.left,
                    bounds.top,
                    bounds.width(),
                    bounds.height());
    }

    /**
     * 開始時の状態を設定します
     */
    public void resumeOpenState() {
        TraceLog.init(app.getLoginId(), settings.getLogSettings().getLevel(), settings.getLogSettings().isEnabled());

        if(settings.getOptions().isLinked() || settings.getOptions().isMultiDoc()){
              bindingJob = new ReportDataSource();
              bindingJob.connect(settings.getViewModes().getDataUrl(),settings.getViewModes().getDataCount(),null);
              bindingJob.setLinked(settings.getOptions().isLinked());
              bindingJob.setMultiDoc(settings.getOptions().isMultiDoc());
              ((ReportDataSource) bindingJob).setChildCount(settings.getViewModes().getChildCount());
        }

        // A positive delay blocks the calling thread for that long.
        int sleep = settings.getOptions().getDelay();
        if (sleep > 0)
            TimeUtil.sleep(sleep);
    }

    /**
     * ページバーを返します。
     */
    public PageBar getPageBar() {
        return pageBar;
    }

    public Renderer getRenderer() {
        return dataStore;
    }

    /**
     * 表示中のページの入力内容を通帳印字用に送信します。
     */
    public void closeAll() {

        final String bBC = "BankbookPrint";
        final String bBCV = "OZBankBookPrintCommand";

        DocumentLoader loader = getActivePage();
        ChangeSet set1 = new ChangeSet(loader.getNavigator(), this, loader.peekPendingJob().getExportSettings());
        // With no items the method returns, so no command or event is sent.
        if (loader.getNavigator().getPageCount(false) < 1)
            return;

        // Builds a JSON array with one entry per visible shape, walking row by row. The flag puts
        // a comma in front of every entry except the first.
        TextBuilder builder = new TextBuilder();
        builder.append("[");
        boolean written = false;

        DataSource dataSource = loader.getNavigator().getDataSource(false);
        int row = dataSource.getRowCount();
        for (int y = 0; y < row; y++) {
            int col = dataSource.getColumnCount(y);
            for (int x = 0; x < col; x++) {
                Page shape = loader.getNavigator().getShape(y, x, false);
                if (shape != null && !shape.isHidden()) {
                    if (written)
                        builder.append(",");
                    else
                        written = true;

                    builder.append(set1.toEntry(shape).toJson());
                }
            }
        }
        builder.append("]");

        if(loader.peekPendingJob().getViewModes().isCommandOutput()) {
            String command = bBCV;
            ObjectList list = new ObjectList(String.class);  // 送信データ
            list.add(builder.toString());

            // Outside run mode 2 the data goes to the applet as a command; in run mode 2 it is
            // sent as an event message instead.
            if(app.runMode != 2)
                ((OZReportApplet) applet).FireOZCommand(command, list);
            else
                EventMessages.sendBankbookPrintEvent(list);
        }

        // The user action event carries the report name and the page count.
        if (loader.peekPendingJob().getViewModes().isEventOutput()) {
            JsonObject set = new JsonObject();
            set.put("reportname", new JsonString(getActivePage().peekPendingJob().getReportName()));
            set.put("pagecount", new JsonNumber(String.valueOf(loader.getNavigator().getPageCount(false))));
            postUserAction(bBC, set.toJson());
        }
    }

    // appletを参照設定します。
    public void setApplet(JApplet applet1) {
        applet = applet1;
        // Every call creates a new command sender for the given applet.
        docHandler = new AppletCommandSender(applet);
    }

    public void setAppHost(MainWindow appHost) {
        this.appHost = appHost;
    }

    public MainWindow getAppHost() {
        return appHost;
    }

    // Runs one viewer command; the flag bits pick the follow-up updates after comment commands.
    public void executeCommand(String command, int flags) {
        if (OZ.compare(command, "endedit") == 0) {
            return;
        }

        busy = true;

        if (OZ.compare(command, "open") == 0) {
            context.open();
        } else if (OZ.compare(command, "help") == 0) {
            context.showHelp();
        } else if (OZ.compare(command, "about") == 0) {
            context.showAbout();
        }

        DocumentLoader activePage = getActivePage();

        if (activePage == null) {
            busy = false;

            if ((OZ.compare(command, "save_memorystream") == 0 ||
                 OZ.compare(command, "savedm_memorystream") == 0) &&
                app.runMode != 2) {
                String callbackName = "OZExportMemoryStreamCallBack";
                ObjectList arguments = new ObjectList(String.class);

                arguments.add("{}");
                postMessage(1127, (Object) callbackName, (Object) arguments);
            }

            return;
        }

        if (command.length() >= 4 &&
            OZ.compare(command.substring(0, 4), "save") == 0) {
            if (OZ.compare(command, "save") == 0) {
                context.save();
            } else if (OZ.compare(command, "save_memorystream") == 0) {
                if (exportState == null) {
                    exportState = new PageSelection();
                    exportState.selectedPage = activePage.getRotation();
                }

                if (getExportStreams() == null) {
                    createExportStreams();
                }

                try {
                    beginExport();
                    context.save();
                } finally {
                    endExport();
                }

            } else if (command.length() > 21 &&
                       OZ.compare(command.substring(0, 21),
                                  "save_memorystream_at=") == 0) {
                boolean pageFound = false;
                String n_FIELD_separator = command.substring(command.indexOf("=") + 1,
                        command.length());

                if (n_FIELD_separator.length() > 0) {
                    try {
                        PageHolder pageHolder = findPageHolder(NumberFormatter
                                .parse(n_FIELD_separator));

                        if (pageHolder != null) {
                            activePage = pageHolder.getDocument();
                            pageFound = true;
                        }
                    } catch (ReportException e) {}
                }

                if (pageFound == false) {
                    busy = false;

                    if (app.runMode != 2) {
                        String callbackName = "OZExportMemoryStreamCallBack";
                        ObjectList arguments = new ObjectList(String.class);

                        arguments.add("{}");
                        postMessage(1127, (Object) callbackName, (Object) arguments);
                    }

                    return;
                }

                if (exportState == null) {
                    exportState = new PageSelection();
                    exportState.selectedPage = activePage.getRotation();
                }

                if (getExportStreams() == null) {
                    createExportStreams();
                }

                try {
                    beginExport();
                    context.saveReport(activePage,
                                       100);
                } finally {
                    endExport();
                }

            } else if (OZ.compare(command, "savedm_memorystream") == 0) {
                if (exportState == null) {
                    exportState = new PageSelection();
                    exportState.selectedPage = activePage.getRotation();
                }

                if (getExportStreams() == null) {
                    createExportStreams();
                }

                try {
                    beginExport();
                    context.saveDm();
                } finally {
                    endExport();
                }

            } else if (OZ.compare(command, "savedm") == 0) {
                context.saveDm();
            } else if (OZ.compare(command, "saveozd") == 0) {
                context.saveOzd();
            } else if (OZ.compare(command, "savepdf") == 0) {
                context.savePdf();
            } else if (OZ.compare(command, "savexls") == 0) {
                context.saveXls();
            } else if (OZ.compare(command, "savexlsx") == 0) {
                context.saveXlsx();
            } else if (OZ.compare(command, "savedoc") == 0) {
                context.saveDoc();
            } else if (OZ.compare(command, "savedocx") == 0) {
                context.saveDocx();
            } else if (OZ.compare(command, "saveppt") == 0) {
                context.savePpt();
            } else if (OZ.compare(command, "savehtml") == 0) {
                context.saveHtml();
            } else if (OZ.compare(command, "savetxt") == 0) {
                context.saveTxt();
            } else if (OZ.compare(command, "savecsv") == 0) {
                context.saveCsv();
            } else if (OZ.compare(command, "savetiff") == 0) {
                context.saveTiff();
            } else if (OZ.compare(command, "savesvg") == 0) {
                context.saveSvg();
            } else if (OZ.compare(command, "savejpg") == 0) {
                context.saveJpg();
            } else if (OZ.compare(command, "savepng") == 0) {
                context.savePng();
            } else if (OZ.compare(command, "savegif") == 0) {
                context.saveGif();
            } else if (OZ.compare(command, "savehwp") == 0) {
                context.saveHwp();
            } else if (OZ.compare(command, "savehwpx") == 0) {
                context.saveHwpx();
            } else if (OZ.compare(command, "saveodt") == 0) {
                context.saveOdt();
            } else if (OZ.compare(command, "savehan97") == 0) {
                context.saveHan97();
            } else if (OZ.compare(command, "savemht") == 0) {
                context.saveMht();
            }

            if (isFormsEnabled()) {
                if (command.length() > 18 &&
                    OZ.compare(command.substring(0, 18), "saveeformdata_all=") ==
                    0) {
                    String n_FIELD_separator = command.substring(command.indexOf("=") + 1,
                            command.length());

                    if (n_FIELD_separator.length() > 0) {
                        CJDataOutputStream cJDataOutputStream = null;

                        try {
                            cJDataOutputStream = new CJDataOutputStream(
                                    new BufferedOutputStream(new PathOutputStream(n_FIELD_separator)));
                            cJDataOutputStream.writeInt(1003);

                            Object obj = null;
                            int b = 0;

                            for (int i = 0; i < pageList.getCount(); i++) {
                                DocumentLoader page = (pageList.get(i)).
                                        getDocument();

                                b += page.getPageCount();
                            }

                            cJDataOutputStream.writeInt(pageList.getCount() + b);

                            ReportCache reportCache = new ReportCache("", "",
                                    true, true, this);

                            for (int i = 0; i < pageList.getCount(); i++) {
                                obj = (pageList.get(i)).getDocument();
                                b = ((DocumentLoader) obj).getPageCount();
                                reportCache.writeReportPages(cJDataOutputStream,
                                        ((DocumentLoader) obj).getNavigator(),
                                        ((DocumentLoader) obj).peekPendingJob(), b);
                            }
                        } catch (Throwable th) {}

                        if (cJDataOutputStream != null) {
                            try {
                                cJDataOutputStream.close();
                            } catch (Throwable th) {}
                        }
                    }
                } else if (command.length() > 14 &&
                           OZ.compare(command.substring(0, 14),
                                      "saveeformdata=") == 0) {
                    String n_FIELD_separator = command.substring(command.indexOf("=") + 1,
                            command.length());

                    if (n_FIELD_separator.length() > 0) {
                        CJDataOutputStream cJDataOutputStream = null;

                        try {
                            cJDataOutputStream = new CJDataOutputStream(
                                    new BufferedOutputStream(new PathOutputStream(n_FIELD_separator)));
                            cJDataOutputStream.writeInt(1003);
                            cJDataOutputStream.writeInt(1);

                            ReportCache reportCache = new ReportCache("", "",
                                    true, true, this);

                            reportCache.writeReport(cJDataOutputStream,
                                                    activePage.getNavigator(),
                                                    activePage.peekPendingJob());
                        } catch (Throwable th) {}

                        if (cJDataOutputStream != null) {
                            try {
                                cJDataOutputStream.close();
                            } catch (Throwable th) {}
                        }
                    }
                } else if (command.length() > 17 &&
                           OZ.compare(command.substring(0, 17),
                                      "saveeformdata_at=") == 0) {
                    String n_FIELD_separator = command.substring(command.indexOf("=") + 1,
                            command.length());
                    String fileName = "";
                    int reportIndex = -1;

                    if (n_FIELD_separator.length() > 0) {
                        try {
                            int separatorIndex = n_FIELD_separator.indexOf("=");
                            if (separatorIndex > 0) {
                                String intPart = n_FIELD_separator.substring(0,
                                        separatorIndex);

                                reportIndex = NumberFormatter.parse(
                                        intPart);

                                fileName = n_FIELD_separator.substring(separatorIndex +
                                        1, n_FIELD_separator.length());
                            }
                        } catch (ReportException reportException) {}
                    }

                    if (fileName.length() > 0 && reportIndex > -1) {
                        PageHolder pageHolder = findPageHolder(
                                reportIndex);

                        if (pageHolder != null) {
                            DocumentLoader page = pageHolder.getDocument();
                            CJDataOutputStream cJDataOutputStream = null;

                            try {
                                cJDataOutputStream = new CJDataOutputStream(
                                        new BufferedOutputStream(new PathOutputStream(fileName)));
                                cJDataOutputStream.writeInt(1003);
                                cJDataOutputStream.writeInt(1);

                                ReportCache reportCache = new ReportCache("",
                                        "", true, true, this);

                                reportCache.writeReport(cJDataOutputStream,
                                        page.getNavigator(),
                                        page.peekPendingJob());
                            } catch (Exception exception) {}

                            if (cJDataOutputStream != null) {
                                try {
                                    cJDataOutputStream.close();
                                } catch (Exception e) {}
                            }
                        }
                    }
                }
            }

        } else if (OZ.compare(command, "print") == 0) {
            context.print();
        } else if (OZ.compare(command, "navigator") == 0) {
            context.showNavigator();
        } else if (OZ.compare(command, "vhome") == 0) {
            context.verticalHome();
        } else if (OZ.compare(command, "vprev") == 0) {
            context.verticalPrev();
        } else if (OZ.compare(command, "vnext") == 0) {
            context.verticalNext();
        } else if (OZ.compare(command, "vend") == 0) {
            context.verticalEnd();
        } else if (OZ.compare(command, "hhome") == 0) {
            context.horizontalHome();
        } else if (OZ.compare(command, "hprev") == 0) {
            context.horizontalPrev();
        } else if (OZ.compare(command, "hnext") == 0) {
            context.horizontalNext();
        } else if (OZ.compare(command, "hend") == 0) {
            context.horizontalEnd();
        } else if (OZ.compare(command, "zoomout") == 0) {
            context.zoomOut();
        } else if (OZ.compare(command, "zoomin") == 0) {
            context.zoomIn();
        } else if (OZ.compare(command, "resetzoom") == 0) {
            context.resetZoom();
        } else if (OZ.compare(command, "refresh") == 0) {
            context.refresh();
        } else if (OZ.compare(command, "inputparam") == 0) {
            context.inputParameters();
        } else if (OZ.compare(command, "close") == 0) {
            context.close();
        } else if (command.length() >= 8 &&
                   OZ.compare(command.substring(0, 8), "closeall") == 0) {
            boolean isAll = false;

            if (command.toLowerCase().indexOf("ignorecommand") >= 0) {
                isAll = true;
            }

            context.closeAll(isAll);
        } else if (OZ.compare(command, "showtree") == 0) {
            context.showTree();
        } else if (OZ.compare(command, "showthumbnail") == 0) {
            context.showThumbnail();
        } else if (OZ.compare(command, "attachmemo") == 0) {
            context.attachMemo();
        } else if (OZ.compare(command, "attachline") == 0) {
            context.attachLine();
        } else if (OZ.compare(command, "attacharrow") == 0) {
            context.attachArrow();
        } else if (OZ.compare(command, "attachrectangle") == 0) {
            context.attachRectangle();
        } else if (OZ.compare(command, "attachcircle") == 0) {
            context.attachCircle();
        } else if (OZ.compare(command, "attachcheckmark") == 0) {
            context.attachCheckmark();
        } else if (OZ.compare(command, "find") == 0) {
            context.find();
        } else if (OZ.compare(command, "mail") == 0) {
            context.mail();
        } else if (OZ.compare(command, "next") == 0) {
            context.nextPage();
        } else if (OZ.compare(command, "end") == 0) {
            context.lastPage(false);
        } else if (OZ.compare(command, "end_all") == 0) {
            context.lastPage(true);
        } else if (OZ.compare(command, "prev") == 0) {
            context.prevPage();
        } else if (OZ.compare(command, "home") == 0) {
            context.firstPage(false);
        } else if (OZ.compare(command, "home_all") == 0) {
            context.firstPage(true);
        } else if (command.length() > 9 &&
                   OZ.compareRegion(command, "movepage=", 9) == 0) {
            boolean ignoreCommand = false;
            String number = "";
            int n_VALUE_separator = command.indexOf('=');
            String lowerCase = command.toLowerCase();

            if (lowerCase.indexOf("ignorecommand") >= 0) {
                int n_LIST_separator = lowerCase.indexOf(",");

                ignoreCommand = true;
                number = lowerCase.substring(n_VALUE_separator + 1,
                                             n_LIST_separator);
            } else {
                number = lowerCase.substring(n_VALUE_separator + 1);
            }

            context.movePage(number, ignoreCommand);
        } else if (OZ.compare(command, "parameter") == 0) {
            context.showParameters();
        } else if (OZ.compare(command, "inversepaper") == 0) {
            context.inversePaper();
        } else if (OZ.compare(command, "close_except_first_report") == 0) {
            context.closeExceptFirstReport();
        } else if (OZ.compare(command, "bankbookprint") == 0) {
            context.bankbookPrint();
        } else if (OZ.compare(command, "pagesetup") == 0) {
            context.pageSetup();
        } else if (OZ.compare(command, "viewnormal") == 0) {
            context.viewNormal(false);
        } else if (OZ.compare(command, "viewnormal_all") == 0) {
            context.viewNormal(true);
        } else if (OZ.compare(command, "viewfittoframe") == 0) {
            context.viewFitToFrame(false);
        } else if (OZ.compare(command, "viewfittoframe_all") == 0) {
            context.viewFitToFrame(true);
        } else if (OZ.compare(command, "viewfittowidth") == 0) {
            context.viewFitToWidth(false);
        } else if (OZ.compare(command, "viewfittowidth_all") == 0) {
            context.viewFitToWidth(true);
        } else if (OZ.compare(command, "viewfittocontents") == 0) {
            context.viewFitToContents(false);
        } else if (OZ.compare(command, "viewfittocontents_all") == 0) {
            context.viewFitToContents(true);
        } else if (OZ.compare(command, "viewprintsize") == 0) {
            context.viewPrintSize(false);
        } else if (OZ.compare(command, "viewprintsize_all") == 0) {
            context.viewPrintSize(true);
        } else if (OZ.compare(command, "handtool") == 0) {
            context.useHandTool();
        } else if (OZ.compare(command, "edittool") == 0) {
            context.useEditTool();
        } else if (OZ.compare(command, "textselecttool") == 0) {
            context.useTextSelectTool();
        } else if (OZ.compare(command, "singlepage") == 0) {
            context.singlePage(false);
        } else if (OZ.compare(command, "singlepage_all") == 0) {
            context.singlePage(true);
        } else if (OZ.compare(command, "singlepagecontinuous") == 0) {
            context.singlePageContinuous(false);
        } else if (OZ.compare(command, "singlepagecontinuous_all") == 0) {
            context.singlePageContinuous(true);
        } else if (OZ.compare(command, "continuous") == 0) {
            context.continuous(false);
        } else if (OZ.compare(command, "continuous_all") == 0) {
            context.continuous(true);
        } else if (OZ.compare(command, "viewfittowidth_singlepagecontinuous") ==
                   0) {
            context.viewFitToWidthSinglePageContinuous();
        } else if (OZ.compare(command, "viewfittoframe_singlepage") == 0) {
            context.viewFitToFrameSinglePage();
        } else if (OZ.compare(command, "home_report") == 0) {
            navigateReport("home_report");
        } else if (OZ.compare(command, "prev_report") == 0) {
            navigateReport("prev_report");
        } else if (OZ.compare(command, "next_report") == 0) {
            navigateReport("next_report");
        } else if (OZ.compare(command, "end_report") == 0) {
            navigateReport("end_report");
        } else if (command.length() > 11 &&
                   OZ.compare(command.substring(0, 11), "movereport=") == 0) {
            int n_VALUE_separator = command.indexOf("=");

            if (n_VALUE_separator > 0) {
                try {
                    boolean ignoreCommand = false;
                    int n_FIELD_separator;
                    String lowerCase = command.toLowerCase();

                    if (lowerCase.indexOf("ignorecommand") >= 0) {
                        int commaIndex = lowerCase.indexOf(",");

                        ignoreCommand = true;
                        String intPart = lowerCase.substring(n_VALUE_separator +
                                1,
                                commaIndex);

                        n_FIELD_separator = NumberFormatter.parse(intPart);
                    } else {
                        String intPart = lowerCase.substring(n_VALUE_separator +
                                1,
                                lowerCase.length());

                        n_FIELD_separator = NumberFormatter.parse(intPart);
                    }

                    showPageAt(n_FIELD_separator,
                               false, ignoreCommand, true);

                    if ((getPageNavigator()).panel.isVisible()) {
                        int currentPageAt = getPageTotal(false);

                        getPageNavigator().setDirty(true);
                        getPageNavigator().reload();
                        getPageNavigator().setCurrentPage(currentPageAt);
                    }
                } catch (ReportException reportException) {}
            }
        } else if (command.length() > 11 &&
                   OZ.compare(command.substring(0, 11), "showreport=") == 0) {
            int n_VALUE_separator = command.indexOf("=");

            if (n_VALUE_separator > 0) {
                try {
                    DocumentLoader pageToRender = getActivePage();
                    int j2 = pageToRender.getNavigator().getDataSource(true).getCurrentIndex();
                    int x;
                    int x2 = pageToRender.getNavigator().getDataSource(true).getPageOffset(pageToRender
                            .getIndex() - 1);
                    String n_FIELD_separator = command.substring(
                            n_VALUE_separator + 1,
                            command.length());
                    PageHolder pageHolder = findPageHolder(
                            NumberFormatter.parse(n_FIELD_separator));

                    if (pageHolder != null) {
                        if (!(pageHolder.getDocument()).isHidden()) {
                            busy = false;
                            return;
                        }

                        (pageHolder.getDocument()).setHidden(false);
                        showPage((pageHolder.getDocument()), true);

                        if (getReport().getViewSettings().isContinuous() ||
                            getReport().getViewSettings().isSinglePageContinuous()) {
                            Object obj = null;

                            for (int i = 0; i < pageList.getCount(); i++) {
                                obj = (pageList.get(i)).getDocument();
                                if (!((DocumentLoader) obj).isHidden()) {
                                    ((HistoryModel) bindingJob)
                                            .setReportHidden(false,
                                            ((DocumentLoader) obj).getIndex());
                                    for (int j2_local = 0; j2_local < pageList.getCount();
                                            j2_local++) {
                                        ((pageList.get(j2_local)).getDocument()).getNavigator().setValid(false);
                                    }
                                }
                            }

                            if ((pageHolder.getDocument()).getNavigator().getViewMode() == 18) {
                                (pageHolder.getDocument()).getNavigator().setViewMode(
                                        (pageHolder.getDocument()).getNavigator().getViewMode(),
                                        (pageHolder.getDocument()).getNavigator().getViewOption());
                            }
                        }

                        if (getReport().getViewSettings().isContinuous() ||
                            getReport().getViewSettings().isSinglePageContinuous()) {
                            notifyEvent(29,
                                        getPageTotal(false) +
                                        1 + "/" + getPageTotal(true));
                        }
                    }

                    if (getCurrentView() != null) {
                        getCurrentView().refresh();
                    }

                    if (getReport().getViewSettings().isContinuous() ||
                        getReport().getViewSettings().isSinglePageContinuous()) {
                        x = pageToRender.getNavigator().getDataSource(true)
                                .getPageOffset(pageToRender.getIndex() - 1);
                        int i = pageToRender.getNavigator().getDataSource(true)
                                .toDisplayPage(j2 - x2 + x);

                        postMessage(1146, Integer.valueOf(i + 1), Integer.valueOf(0));
                    }

                    showPage(pageToRender, true);

                    if (pageNavigator2 != null) {
                        int y = getPageTotal(false);

                        getPageNavigator().setDirty(true);
                        getPageNavigator().reload();
                        navigateTo(y);
                    }
                } catch (ReportException reportException) {}
            }
        } else if (command.length() > 11 &&
                   OZ.compare(command.substring(0, 11), "hidereport=") == 0) {
            int n_VALUE_separator = command.indexOf("=");

            if (n_VALUE_separator > 0) {
                try {
                    String n_FIELD_separator = command.substring(
                            n_VALUE_separator + 1,
                            command.length());
                    int i = NumberFormatter.parse(n_FIELD_separator);
                    int j = 0;

                    if ((getReportAt(i) == null) ||
                        (getReportAt(i)).isHidden()) {
                        busy = false;
                        return;
                    }

                    if (OZ.isTrue(((getReportAt(i)).peekPendingJob().getOptions()).getVisibleGroup())) {
                        boolean otherShown = false;

                        for (int a = 0; a < pageList.getCount(); a++) {
                            if (a != i &&
                                OZ.isTrue(
                                        ((getReportAt(a)).peekPendingJob().getOptions()).getVisibleGroup()) &&
                                !((getReportAt(a)).peekPendingJob().getOptions()).isDisabled() &&
                                !(getReportAt(a)).isHidden()) {
                                otherShown = true;
                                break;
                            }
                        }

                        if (!otherShown) {
                            busy = false;
                            return;
                        }
                    }

                    PageHolder pageHolder = findPageHolder(i);

                    if (pageHolder != null) {
                        (pageHolder.getDocument()).setHidden(true);
                        removeReportView((pageHolder.getDocument()).getIndex(), true);
                        if (getReport().getViewSettings().isContinuous() ||
                            getReport().getViewSettings().isSinglePageContinuous()) {
                            for (j = 0; j < pageList.getCount(); j++) {
                                if ((pageList.get(j)).getDocument().
                                    isHidden()) {
                                    ((HistoryModel) bindingJob)
                                            .setReportHidden(true,
                                            ((pageList.get(j)).getDocument()).getIndex());
                                }
                            }

                            for (j = 0; j < pageList.getCount(); j++) {
                                (pageList.get(j)).getDocument().getNavigator()
                                        .setValid(false);
                            }

                            if ((pageHolder.getDocument()).getNavigator().getViewMode() ==
                                18) {
                                (pageHolder.getDocument()).getNavigator().setViewMode(
                                        (pageHolder.getDocument())
                                        .getNavigator().getViewMode(),
                                        (pageHolder.getDocument()).getNavigator().
                                        getViewOption());
                            }

                            if (getCurrentView() != null) {
                                getCurrentView().refresh();
                            }
                        }

                        if (getReport().getViewSettings().isContinuous() ||
                            getReport().getViewSettings().isSinglePageContinuous()) {
                            notifyEvent(29,
                                        getPageTotal(false) +
                                        1 + "/" + getPageTotal(true));
                        }
                    }

                    DocumentLoader shownPage = getActivePage();

                    if (shownPage.isHidden()) {
                        j = findNextVisiblePage(i);
                        if (j > -1) {
                            gotoPage(j);
                        }

                        if (getReport().getViewSettings().isContinuous() ||
                            getReport().getViewSettings().isSinglePageContinuous()) {
                            int v = 0;

                            DataSource dataSource = (getReportAt(j).getNavigator().
                                    getDataSource(true));

                            if (i > j) {
                                if (dataSource.isSplit()) {
                                    dataSource = (dataSource.getChild(j));
                                }

                                Page page = dataSource.getFirstPage();

                                if (page != null) {
                                    v = page.getPageIndex();
                                    postMessage(1146,
                                            Integer.valueOf(v +
                                            1),
                                            Integer.valueOf(0));
                                }
                            } else if (j >= 1) {
                                v = (getReportAt(j - 1).getIndex());

                                v = dataSource.getPageOffset(v);
                                v = dataSource.toDisplayPage(v);
                                postMessage(1146,
                                        Integer.valueOf(v +
                                        1),
                                        Integer.valueOf(0));
                            }
                        }
                    } else if (((getCurrentView()).getDocument())
                            .getNavigator().getViewMode() !=
                            1 &&
                            (getReport().getViewSettings().isContinuous() ||
                             getReport().getViewSettings().isSinglePageContinuous())) {
                        int j2 = shownPage.getNavigator().getDataSource(true).getCurrentIndex();

                        postMessage(1146,
                                Integer.valueOf(j2 +
                                1),
                                Integer.valueOf(0));
                    }

                    showPage(shownPage, true);

                    if (pageNavigator2 != null) {
                        int y = getPageTotal(false);

                        getPageNavigator().setDirty(true);
                        getPageNavigator().reload();
                        navigateTo(y);
                    }
                } catch (ReportException reportException) {}
            }
        } else if (command.length() > 12 &&
                   OZ.compare(command.substring(0, 12), "closereport=") == 0) {
            try {
                boolean isExists = false;
                int n_VALUE_separator = command.indexOf("=");

                if (n_VALUE_separator > 0) {
                    int n_FIELD_separator;
                    boolean isAll = false;
                    String lowerCase = command.toLowerCase();

                    if (lowerCase.indexOf("ignorecommand") >= 0) {
                        int commaIndex = lowerCase.indexOf(",");

                        isAll = true;
                        String intPart = lowerCase.substring(n_VALUE_separator +
                                1,
                                commaIndex);

                        n_FIELD_separator = NumberFormatter.parse(intPart);
                    } else {
                        String intPart = lowerCase.substring(n_VALUE_separator +
                                1,
                                lowerCase.length());

                        n_FIELD_separator = NumberFormatter.parse(intPart);
                    }

                    if ((getReportCount() > n_FIELD_separator) &&
                        (n_FIELD_separator > -1)) {
                        isExists = true;
                    }

                    if (isExists && pageList != null) {
                        for (int i = 0; i < pageList.getCount(); i++) {
                            if ((pageList.get(i)).getDocument().getIndex() ==
                                n_FIELD_separator) {
                                closeViewInternal(getReportAt(
                                        n_FIELD_separator),
                                                  isAll);
                                break;
                            }
                        }
                    }
                }
            } catch (ReportException reportException) {}
        } else if (command.length() > 5 &&
                   OZ.compare(command.substring(0, 5), "zoom=") == 0) {
            int n_VALUE_separator = command.indexOf("=");
            int z = OZ.parseInt(command.substring(n_VALUE_separator +
                    1, command.length()));

            context.setZoom(z, false);
        } else if (command.length() > 9 &&
                   OZ.compare(command.substring(0, 9), "zoom_all=") == 0) {
            int n_VALUE_separator = command.indexOf("=");
            int z = OZ.parseInt(command.substring(n_VALUE_separator +
                    1, command.length()));

            context.setZoom(z, true);
        } else if (command.length() > 8 &&
                   OZ.compare(command.substring(0, 8), "minzoom=") == 0) {
            int n_VALUE_separator = command.indexOf("=");
            int z = OZ.parseInt(command.substring(n_VALUE_separator +
                    1, command.length()));

            context.setMinZoom(z, false);
        } else if (command.length() > 12 &&
                   OZ.compare(command.substring(0, 12), "minzoom_all=") == 0) {
            int n_VALUE_separator = command.indexOf("=");
            int z = OZ.parseInt(command.substring(n_VALUE_separator +
                    1, command.length()));

            context.setMinZoom(z, true);
        } else if (command.length() > 8 &&
                   OZ.compare(command.substring(0, 8), "maxzoom=") == 0) {
            int n_VALUE_separator = command.indexOf("=");
            int z = OZ.parseInt(command.substring(n_VALUE_separator +
                    1, command.length()));

            context.setMaxZoom(z, false);
        } else if (command.length() > 12 &&
                   OZ.compare(command.substring(0, 12), "maxzoom_all=") == 0) {
            int n_VALUE_separator = command.indexOf("=");
            int z = OZ.parseInt(command.substring(n_VALUE_separator +
                    1, command.length()));

            context.setMaxZoom(z, true);
        } else if (OZ.compare(command, "showhorizontalscroll_all") == 0 ||
                   OZ.compare(command, "show_horizontalscroll_all") == 0) {
            for (int i = 0; i < pageList.getCount(); i++) {
                DocumentLoader page = (pageList.get(i)).getDocument();

                page.peekPendingJob().getOptions().setHorizontalScrollHidden(false);
                page.getViewListener().refresh();
            }
        } else if (OZ.compare(command, "hidehorizontalscroll_all") == 0 ||
                   OZ.compare(command, "hide_horizontalscroll_all") == 0) {
            for (int i = 0; i < pageList.getCount(); i++) {
                DocumentLoader page = (pageList.get(i)).getDocument();

                page.peekPendingJob().getOptions().setHorizontalScrollHidden(true);
                page.getViewListener().refresh();
            }
        } else if (OZ.compare(command, "enable_zoombymouse_all") == 0) {
            for (int i = 0; i < pageList.getCount(); i++) {
                DocumentLoader page = (pageList.get(i)).getDocument();

                page.peekPendingJob().getOptions().setZoomByMouse(true);
                page.getViewListener().refresh();
            }
        } else if (OZ.compare(command, "disable_zoombymouse_all") == 0) {
            for (int i = 0; i < pageList.getCount(); i++) {
                DocumentLoader page = (pageList.get(i)).getDocument();

                page.peekPendingJob().getOptions().setZoomByMouse(false);
                page.getViewListener().refresh();
            }
        } else if (OZ.compare(command, "enable_zoombydoubletap_all") == 0) {
            for (int i = 0; i < pageList.getCount(); i++) {
                DocumentLoader page = (pageList.get(i)).getDocument();

                page.peekPendingJob().getOptions().setZoomByDoubleTap(true);
                page.getViewListener().refresh();
            }
        } else if (OZ.compare(command, "disable_zoombydoubletap_all") == 0) {
            for (int i = 0; i < pageList.getCount(); i++) {
                DocumentLoader page = (pageList.get(i)).getDocument();

                page.peekPendingJob().getOptions().setZoomByDoubleTap(false);
                page.getViewListener().refresh();
            }
        } else if (OZ.compare(command, "scroll_top") == 0) {
            if ((getReport().getViewSettings().isContinuous() ||
                 getReport().getViewSettings().isSinglePageContinuous()) &&
                getCurrentView() != null) {
                getCurrentView().scrollToTop();
            } else {
                activePage.getViewListener().scrollToTop();
            }
        } else if (OZ.compare(command, "find_silent") == 0) {
            FindOptions findOptions = (getActivePage()).peekPendingJob().getFindOptions();
            String text = findOptions.getText();
            int options = 1;

            if (OZ.compare(findOptions.getDirection(), "up") == 0) {
                options &= 0xfffffffe;
            }

            if (findOptions.isMatchCase()) {
                options |= 2;
            }

            if (findOptions.isWholeWord()) {
                options |= 4;
            }

            findText(true, text, options);
        } else if (command.length() > 9 &&
                   OZ.compare(command.substring(0, 9), "viewarea=") == 0) {
            try {
                String[] fields = StringSplitter.split(44, command.substring(9));

                if (fields.length > 3) {
                    PageHolder snapPageHolder = getActivePage().getViewListener();

                    if (getReport().getViewSettings().isContinuous() ||
                        getReport().getViewSettings().isSinglePageContinuous()) {
                        if (getCurrentView() != null) {
                            snapPageHolder = getCurrentView();
                        }
                    }

                    if (snapPageHolder != null) {
                        boolean allReports = false;
                        double left = OZ.parseDouble(fields[0]);
                        double top = OZ.parseDouble(fields[1]);
                        double right = OZ.parseDouble(fields[2]);
                        double bottom = OZ.parseDouble(fields[3]);

                        if (left < 0.0D) {
                            left = 0.0D;
                        }

                        if (top < 0.0D) {
                            top = 0.0D;
                        }

                        if (right > 1.0D) {
                            right = 1.0D;
                        }

                        if (bottom > 1.0D) {
                            bottom = 1.0D;
                        }

                        int percent;
                        double zoom;
                        boolean needsResize = false;

                        if (fields.length > 4) {
                            zoom = OZ.parseDouble(fields[4]);

                            if (zoom == 0.0D) {
                                zoom = (snapPageHolder.getDocument().peekPendingJob().getOptions()).getZoom();
                            }

                            percent = (snapPageHolder.getDocument().peekPendingJob().getOptions()).getZoomMode();
                            int currentView = (snapPageHolder.getDocument())
                                              .getNavigator().getViewMode();

                            if (fields.length > 5) {
                                if (fields[5].equals("auto")) {
                                    percent = 0;
                                    zoom = (snapPageHolder.getDocument().peekPendingJob().getOptions()).getZoom();
                                    needsResize = true;
                                } else {
                                    percent = OZ.parseInt(String.valueOf(
                                            ViewModes.zoomModes.get(fields[5])));
                                }

                                if (percent == 0) {
                                    percent = (snapPageHolder.getDocument().peekPendingJob().getOptions()).getZoomMode();
                                }

                                if (fields.length > 6) {
                                    currentView = OZ.parseInt(String.valueOf(ViewModes.viewModes
                                            .get(fields[6])));
                                    if (currentView == 0) {
                                        currentView = (snapPageHolder.getDocument())
                                                .getNavigator().getViewMode();
                                    }

                                    if (fields.length > 7) {
                                        allReports = OZ.compare("ignorecommand",
                                                fields[7]) == 0;
                                    }
                                }
                            }

                            if (percent != (snapPageHolder.getDocument().peekPendingJob().getOptions()).getZoomMode() ||
                                currentView != (snapPageHolder.getDocument())
                                .getNavigator().getViewMode() ||
                                (percent == 100 &&
                                 Math.abs(zoom -
                                          (snapPageHolder.getDocument().peekPendingJob().getOptions()).getZoom()) > 0.001D)) {
                                if (getReport().getViewSettings().isContinuous() ||
                                    getReport().getViewSettings().isSinglePageContinuous()) {
                                    Object obj2 = null;

                                    for (int i = 0; i < pageList.getCount(); i++) {
                                        obj2 = (pageList.get(i)).getDocument();
                                        ((DocumentLoader) obj2).peekPendingJob().getOptions()
                                                .setZoomMode(percent);
                                        ((DocumentLoader) obj2).peekPendingJob().getOptions()
                                                .setViewMode(
                                                currentView);
                                    }

                                    (snapPageHolder.getDocument())
                                            .getNavigator().setViewMode(
                                            currentView,
                                            (snapPageHolder.getDocument())
                                            .getNavigator().getViewOption());

                                    for (int i = 0; i < pageList.getCount(); i++) {
                                        (pageList.get(i)).getDocument().
                                                setZoom(zoom,
                                                true, percent);
                                    }
                                } else {
                                    activePage.peekPendingJob().getOptions().setZoomMode(percent);
                                    activePage.peekPendingJob().getOptions().setViewMode(currentView);
                                    activePage.getNavigator().setViewMode(currentView,
                                            activePage.getNavigator().getViewOption());
                                    activePage.setZoom(zoom, true, percent);
                                }
                            }

                            if (needsResize) {
                                Rectangle visibleRect = snapPageHolder.canvas
                                        .getVisibleRect();
                                Dimension visibleSize = new Dimension(
                                        visibleRect.width,
                                        visibleRect.height);
                                Dimension2D pageSize = snapPageHolder.getPageSize();

                                if (pageSize.width > 0 &&
                                    pageSize.height > 0 && !(left >= right) &&
                                    !(top >= bottom)) {
                                    double currentZoom = (snapPageHolder.getDocument()
                                            .peekPendingJob().getOptions()).getZoom();
                                    double newZoom = currentZoom;
                                    double xRatio = visibleSize.getWidth() /
                                                    (double) pageSize.width;

                                    if (xRatio > 1.0D) {
                                        xRatio = 1.0D;
                                    }

                                    double yRatio = visibleSize.getHeight() /
                                                    (double) pageSize.height;

                                    if (yRatio > 1.0D) {
                                        yRatio = 1.0D;
                                    }

                                    newZoom = Math.min(xRatio /
                                            (right - left) * currentZoom,
                                            yRatio /
                                            (bottom - top) * currentZoom);
                                    if (Math.abs(currentZoom - newZoom) > 0.001D) {
                                        percent = 100;
                                        zoom = newZoom;
                                        if (getReport().getViewSettings().isContinuous() ||
                                            getReport().getViewSettings().isSinglePageContinuous()) {
                                            for (int i = 0; i < pageList.getCount(); i++) {
                                                (pageList.get(i)).getDocument()
                                                        .peekPendingJob().getOptions()
                                                        .setZoomMode(percent);
                                            }

                                            for (int i = 0; i < pageList.getCount(); i++) {
                                                (pageList.get(i)).getDocument().
                                                        setZoom(zoom,
                                                        true, percent);
                                            }
                                        } else {
                                            activePage.peekPendingJob().getOptions().setZoomMode(percent);
                                            activePage.setZoom(zoom, true,
                                                    percent);
                                        }
                                    }
                                }
                            }
                        }

                        if (left > right ||
                            top > bottom) {
                            ;
                        } else {
                            Rectangle visibleRect = snapPageHolder.canvas
                                    .getVisibleRect();
                            Dimension visibleSize = new Dimension(
                                    visibleRect.width,
                                    visibleRect.height);
                            Dimension2D pageSize = snapPageHolder.getPageSize();
                            double centerX = (left + right) /
                                             2.0D;
                            double centerY = (top + bottom) /
                                             2.0D;
                            double x = centerX * (double) pageSize.width -
                                       (double) visibleSize.width /
                                       2.0D;
                            double y = centerY * (double) pageSize.height -
                                       (double) visibleSize.height /
                                       2.0D;

                            Position offset = new Position(
                                    x, y);

                            snapPageHolder.setScrollPosition(offset);
                            snapPageHolder.updateScroll();
                        }

                        if (allReports) {
                            snapPageHolder.input = PageInput.capture(snapPageHolder);

                            if (messageQueue.size() > 0) {
                                for (PendingEvent event2 : messageQueue) {
                                    if (event2.type == 2133) {
                                        messageQueue.remove(event2);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (ReportException reportException) {}
        } else if (command.length() > 16 &&
                   OZ.compare(command.substring(0, 16), "closemessagebox=") ==
                   0) {
            String buttonAction = "";
            String functionName = "";
            boolean ignoreCommand = false;
            int n_VALUE_separator = command.indexOf("=");
            String n_FIELD_separator = command.substring(n_VALUE_separator +
                    1);

            String[] iParams = n_FIELD_separator.split(",");
            ObjectList params = ObjectList.fromArray(iParams);

            for (int i = 0; i < params.size(); i++) {
                String param = (String) params.get(i);
                String key;
                String value;

                n_VALUE_separator = param.indexOf("=");
                key = param.substring(0, n_VALUE_separator);
                value = param.substring(n_VALUE_separator + 1);

                if (OZ.compare(key, "buttonaction") == 0) {
                    buttonAction = value;
                } else if (OZ.compare(key, "functionname") == 0) {
                    functionName = value;
                } else if (OZ.compare(key, "ignorecommand") == 0 &&
                           OZ.compare(value, "true") == 0) {
                    ignoreCommand = true;
                }

                closeMessageBox(buttonAction, functionName, ignoreCommand);
            }
        } else if (command.length() > 22 &&
                   OZ.compare(command.substring(0, 22),
                              "trigger_ozcustomevent=") == 0) {
            fireCustomEvent("ScriptFunction",
                            command.substring(22, command.length()));
        } else if (isFormsEnabled()) {
            if (OZ.compare(command, "hide_comment_at_inputmode") == 0 ||
                OZ.compare(command, "hide_comment_at_inputmode_all") == 0) {
                getReport().getCommentSettings().setHideCommentAtInputMode(true);
                context.updateCommentBar(false);
                hidden = true;
            } else if (OZ.compare(command, "show_comment_at_inputmode") == 0 ||
                       OZ.compare(command,
                                  "show_comment_at_inputmode_all") == 0) {
                getReport().getCommentSettings().setHideCommentAtInputMode(false);
                context.updateCommentBar(false);
                hidden = true;
            } else if (OZ.compare(command, "mode_input_all") == 0) {
                lockForm();
                context.updateMode(false, true);
                if ((flags & 2) != 0) {
                    if (getReport().getCommentSettings().isCommentBarVisible()) {
                        enableEditing();
                    } else {
                        disableEditing();
                    }
                }
            } else if (OZ.compare(command, "mode_comment_all") == 0) {
                unlockForm();
                context.updateMode(false, true);
                if ((flags & 2) != 0) {
                    if (getReport().getCommentSettings().isCommentBarVisible()) {
                        enableEditing();
                    } else {
                        disableEditing();
                    }
                }
            } else if (OZ.compare(command, "show_commentbar_all") == 0) {
                enableEditing();
                if ((flags & 1) != 0) {
                    context.updateCommentBar(false);
                }
            } else if (OZ.compare(command, "hide_commentbar_all") == 0) {
                disableEditing();
                if ((flags & 1) != 0) {
                    context.updateCommentBar(false);
                }
            } else if (OZ.compare(command, "commentbar_pen_all") == 0) {
                context.selectCommentPen();
                context.updateCommentBar(false);
            } else if (OZ.compare(command,
                                  "commentbar_highlightpen_all") == 0) {
                context.selectCommentHighlightPen();
                context.updateCommentBar(false);
            } else if (OZ.compare(command, "commentbar_eraser_all") == 0) {
                context.selectCommentEraser();
                context.updateCommentBar(false);
            } else if (OZ.compare(command, "commentbar_clear_all") == 0) {
                context.clearComments();
                context.updateCommentBar(false);
            } else if (OZ.compare(command, "commentbar_update_all") == 0) {
                context.updateCommentBar(false);
            } else if (OZ.compare(command, "enable_input_all") == 0) {
                showAllPages();
            } else if (OZ.compare(command, "disable_input_all") == 0) {
                hideAllPages();
            } else if (command.length() > 16 &&
                       OZ.compare((OZ.left(command, 16)), "enable_input_at=") ==
                       0) {
                showReports(command.substring(command.indexOf("=")
                        +
                        1,
                        command.length()));
            } else if (command.length() > 17 &&
                       OZ.compare((OZ.left(command, 17)), "disable_input_at=") ==
                       0) {
                hideReports(command.substring(command.indexOf("=")
                        +
                        1,
                        command.length()));
            } else if ((command.length() >= 10 &&
                        OZ.compare((OZ.left(command, 10)), "memo_data=") ==
                        0) ||
                       (command.length() >= 14 &&
                        OZ.compare((OZ.left(command, 14)), "set_memo_data=") ==
                        0)) {
                PageHolder pageHolder2 = getCurrentView();

                if (pageHolder2 != null) {
                    pageHolder2.editor.commit(pageHolder2.getEditState());
                }

                String n_FIELD_separator = command.substring(command.indexOf("=") +
                        1, command.length());

                loadPageData(n_FIELD_separator, activePage);
            } else if ((command.length() > 13 &&
                        OZ.compare((OZ.left(command, 13)), "memo_data_at=") ==
                        0) ||
                       (command.length() > 17 &&
                        OZ.compare((OZ.left(command, 17)), "set_memo_data_at=") ==
                        0)) {
                String n_FIELD_separator = command.substring(command.indexOf("=") +
                        1, command.length());
                String memoData = "";
                int separatorIndex = -1;
                int i = -1;

                if (n_FIELD_separator.length() > 0) {
                    try {
                        separatorIndex = n_FIELD_separator.indexOf("=");
                        if (separatorIndex > 0) {
                            String intPart = n_FIELD_separator.substring(0,
                                    separatorIndex);

                            i = NumberFormatter.parse(intPart);
                            memoData = n_FIELD_separator.substring(separatorIndex +
                                    1);
                        }
                    } catch (ReportException reportException) {}

                    if (i > -1) {
                        PageHolder pageHolder = findPageHolder(i);

                        if (pageHolder == null) {
                            busy = false;
                            return;
                        }

                        PageHolder pageHolder2 = getCurrentView();
                        if (pageHolder2 != null) {
                            pageHolder2.editor.commit(pageHolder2.getEditState());
                        }

                        loadPageData(memoData, pageHolder.getDocument());
                    }
                }
            } else if ((command.length() > 14 &&
                        OZ.compare((OZ.left(command, 14)), "set_stylejson=") ==
                        0)) {
                String n_FIELD_separator = command.substring(command.indexOf("=") +
                        1, command.length());

                activePage.getStyle().applyJson(n_FIELD_separator);
                activePage.getViewListener().reloadStyle();
            } else if ((command.length() > 17 &&
                        OZ.compare((OZ.left(command, 17)), "set_stylejson_at=") ==
                        0)) {
                String n_FIELD_separator = command.substring(command.indexOf("=") +
                        1, command.length());
                String styleJson = "";
                int separatorIndex = -1;
                int i = -1;

                if (n_FIELD_separator.length() > 0) {
                    try {
                        separatorIndex = n_FIELD_separator.indexOf("=");
                        if (separatorIndex > 0) {
                            String intPart = n_FIELD_separator.substring(0,
                                    separatorIndex);

                            i = NumberFormatter.parse(intPart);
                            styleJson = n_FIELD_separator.substring(separatorIndex +
                                    1);
                        }
                    } catch (ReportException reportException) {}

                    if ((styleJson.length() > 0) && (i > -1)) {
                        PageHolder pageHolder2 = findPageHolder(i);

                        if (pageHolder2 == null) {
                            busy = false;
                            return;
                        }

                        pageHolder2.getDocument().getStyle().applyJson(styleJson);
                        pageHolder2.reloadStyle();
                    }
                }
            } else if ((command.length() > 15 &&
                        OZ.compare((OZ.left(command, 15)), "displayname_at=") ==
                        0)) {
                String n_FIELD_separator = command.substring(command.indexOf("=") +
                        1, command.length());

                if (n_FIELD_separator.length() > 0) {
                    int i = -1;
                    int separatorIndex = -1;
                    String displayName = "";

                    try {
                        separatorIndex = n_FIELD_separator.indexOf("=");
                        if (separatorIndex > 0) {
                            String intPart = n_FIELD_separator.substring(0,
                                    separatorIndex);

                            i = NumberFormatter.parse(intPart);
                            displayName = n_FIELD_separator.substring(separatorIndex +
                                    1);
                        }
                    } catch (ReportException reportException) {}

                    if ((displayName.length() > 0) && (i > -1)) {
                        PageHolder pageHolder2 = findPageHolder(i);

                        if (pageHolder2 == null) {
                            busy = false;
                            return;
                        }

                        pageHolder2.getDocument().peekPendingJob().getItem(0)
                                .setDisplayName(displayName);
                    }
                }
            }
        }

        if (hidden) {
            if ((flags & 1) != 0) {
                context.updateCommentBar(false);
                if (getCurrentView() != null) {
                    getCurrentView().updateView();
                }
            }

            if ((flags & 2) != 0) {
                if (getReport().getCommentSettings().isCommentBarVisible()) {
                    enableEditing();
                } else {
                    disableEditing();
                }
            }

            if ((flags & 4) != 0) {
                if (getCurrentView() != null) {
                    getCurrentView().updateView();
                }
            }
        }

        busy = false;
    }

    /**
	 * Apply parameters to the reports selected by the command.
	 * @param objectId the command, optionally with a page list after '='.
	 * @param pageNumberList passed to the parameter input.
	 * @param parameterList the parameter list.
	 * @return always 0.
	 */
    public int applyParameters(final String objectId, final String pageNumberList, final String parameterList)
    {
    	final String oldObjectId = objectId;
		// Matching below uses the id without ",ignoreendedit", but the unstripped command
		// (oldObjectId) is what goes to executeCommand at the end.
		String id = OZ.replace(objectId, ",ignoreendedit", "");

		boolean single = false;
    	boolean all = false;

    	int index = id.indexOf('=');

    	// A page list may follow '='. Only then is the "_at" suffix checked, on the part before
    	// '='. For example, "save_memorystream_at=1,3" selects pages 1 and 3. "_all" is checked on
    	// that part or on the whole id.
    	if (index > 0)
    	{
    		String newTrgid = OZ.left(id, index);
    		// The length checks keep a bare "_all" or "_at" from matching its own suffix.
    		if (newTrgid.length() > 4 && OZ.compare(OZ.right(newTrgid, 4), "_all") == 0)
    			all = true;
    		else if (newTrgid.length() > 3 && OZ.compare(OZ.right(newTrgid, 3), "_at") == 0)
    			single = true;
    	}
    	else
    	{
    		if (id.length() > 4 && OZ.compare(OZ.right(id, 4), "_all") == 0)
    			all = true;
    	}

    	int ret = 0;
    	int formStatusBits = 0;

    	ObjectList pageList = new ObjectList(String.class);

    	if (single)
    	{
    		StringSplitter.split(",", id.substring(index + 1), pageList);
    	}
    	else if (all)
    	{
            // "_all" targets every page holder, by index 0 to count-1, as strings so all three
            // branches fill the same list.
            for (int n = 0; n < this.pageList.getCount(); n++)
            	pageList.add(String.format("%d", n));
    	}
    	else
    	{
            // The default is the active page only. If there is none, the list stays empty, no page
            // is touched, but executeCommand still runs.
            DocumentLoader doc = this.getActivePage();
            if (doc != null)
            	pageList.add(String.format("%d", doc.getIndex()));
    	}

    	SettingsBuilder pm = new SettingsBuilder();

    	// Parameters are parsed once and the same input is applied to every selected page.
    	ParameterInput parseInput = new ParameterInput(app.getBaseUrl(), pageNumberList, app.getConfig() );
        parseInput.parse(null, pageNumberList, parameterList);
        ParameterInput ip = parseInput;

    	for (int i = 0; i < pageList.count(); i++)
    	{
            String pageNumber = (String)pageList.get(i);

    		PageHolder ph = this.findPageHolder(OZ.toInt(pageNumber));

    		// Page numbers with no holder or document are skipped without error.
    		DocumentLoader doc = (ph != null) ? ph.getDocument() : null;
    		if (doc == null)
    			continue;

    		// save formparameters
    		ObjectList paramList = new ObjectList(FormParameter.class);

    		// Form parameters are saved before setSettings because the new settings replace them.
    		// They are restored by position afterwards, so the new settings must hold at least as
    		// many entries as were saved.
    		for (int n = 0; n < doc.peekPendingJob().getFormParameters().size() ; n++)
    		{
    			FormParameter param = new FormParameter();
    			doc.peekPendingJob().getFormParameters().get(n).copyTo(param);
    			paramList.add(param);
    		}

            boolean dirty = false;
			// Comment commands first copy the document's comment settings into the report. The
			// dirty flag makes the report's settings be copied back into the new settings further
			// down.
			if (	   OZ.compare(id, "commentbar_pen_all") == 0
					|| OZ.compare(id, "commentbar_highlightpen_all") == 0
					|| OZ.compare(id, "commentbar_eraser_all") == 0
					|| OZ.compare(id, "commentbar_clear_all") == 0
					|| OZ.compare(id, "commentbar_update_all") == 0
					|| OZ.compare(id, "mode_comment_all") == 0
					|| OZ.compare(id, "mode_input_all") == 0
					|| OZ.compare(id, "show_commentbar_all") == 0
					|| OZ.compare(id, "hide_commentbar_all") == 0
					|| OZ.compare(id, "hide_comment_at_inputmode") ==0
					|| OZ.compare(id, "show_comment_at_inputmode") ==0
					|| OZ.compare(id, "hide_comment_at_inputmode_all") ==0
					|| OZ.compare(id, "show_comment_at_inputmode_all") == 0
				)
			{
				this.getReport().getCommentSettings().copyFrom(doc.peekPendingJob().getCommentSettings());
				dirty = true;
			}

			// Only the first matching page creates the export state. While its count is 0, id and
			// name are taken from the page being processed.
			if ((OZ.compare(id, "save_memorystream") == 0
						|| OZ.compare(id, "savedm_memorystream") == 0
						|| (id.length() > 21 && OZ.compare(id.substring(0, 21), "save_memorystream_at=") == 0))
					&& exportState == null)
			{
				exportState = new PageSelection();
			}

			// Snapshot of the flags, compared below to build formStatusBits.
			boolean olderror = this.getReport().getCommentSettings().isErrorVisible();
	    	boolean oldstatusbar = this.getReport().getCommentSettings().isStatusBarVisible();
	    	boolean oldsimpleerror = this.getReport().getCommentSettings().isSimpleError();

	    	DocSettings newSettings = new DocSettings();

	    	pm.create(ip, doc.peekPendingJob(), 0).copyTo(newSettings);

    		if (exportState != null && exportState.count == 0)
    		{
    			exportState.id = doc.getId();
    			exportState.name = doc.getTitle();
    		}

    		doc.setPendingJob(newSettings);

    		// restore formparameters after copy new document settings
    		for (int n = 0; n < paramList.size(); n++)
    		{
    			FormParameter param = doc.peekPendingJob().getFormParameters().get(n);
    			((FormParameter)paramList.get(n)).copyTo(param);
    		}

    		DataTable paramTable = null;
    		// Renderer and document share this same settings object.
    		doc.getRenderer().settings = newSettings;

    		// Refresh page elements
        	ObjectList elements = doc.getEntityCache();
            for (int c = 0; c < elements.size(); c++)
            	((PageElement)elements.get(c)).bind(newSettings, c);

		    if (dirty)
		    {
		    	newSettings.getCommentSettings().copyFrom(getReport().getCommentSettings());

		        // Bit 0x01 marks a change in error visibility, 0x02 in status bar visibility, 0x04
		        // in simple error. Bits accumulate over all pages and go to executeCommand once.
		        if (olderror != this.getReport().getCommentSettings().isErrorVisible())
		        	formStatusBits |= 0x01;
		        if (oldstatusbar != this.getReport().getCommentSettings().isStatusBarVisible())
		        	formStatusBits |= 0x02;
		        if (oldsimpleerror != this.getReport().getCommentSettings().isSimpleError())
		        	formStatusBits |= 0x04;

		        // The notification names the active page, not the page just updated.
		        context.documentChanged(this.getActivePage() );
		    }
    	}

      	this.executeCommand(oldObjectId, formStatusBits);

		return ret;
    }

    /**
	 * Render the report with the corresponding parameters.
	 * @param type 1: data, 2: report, 3: label.
	 * @param doc the document.
	 * @param valueMap the value arrays.
	 * @param reload the reload flags.
	 * @param finalRender final render.
	 * @param hintList the hint list.
	 * @param notify post a SearchParameter action if enabled.
	 * @throws IOException if the render errors.
	 */
	public void renderReports(final int type, final DocumentLoader doc, final ObjectList valueMap, final boolean reload, final boolean finalRender, final ObjectList hintList, final boolean notify)
    throws IOException
	{
    	int i;
    	int cnt;

    // set parameters
		if (3 != type)
		{
			// valueMap is indexed by form index. Null entries mean "no values for this form" and
			// are skipped, which is why updateReport pads it with nulls.
			for (i = 0; i < valueMap.size(); i++)
			{
				Accessor values = (Accessor)valueMap.get(i);
				if (values == null)
					continue;

				copyFormValues(doc, values, i);
			}
		}
		else
		{
			// Label binding
			LayoutDocument layout = doc.getActivePage();
			for (i = 0; i < layout.pages.size(); i++)
			{
				Marker marker = (Marker)layout.pages.elementAt(i);

	        	// Columns 3, 4 and 5 of the text table are read before the reset and written back
	        	// after it, so they survive resetTextTable.
	        	DataTable sTbl = marker.getTextTable();

		        String text = (String) sTbl.getValue(0, 3);
		        String text2 = (String) sTbl.getValue(0, 4);
		        String text3 = (String) sTbl.getValue(0, 5);


	        	marker.resetTextTable();

	        	DataTable data = marker.getTextTable();
	        	((EditableTable)data).setValue(text, 3);
		        ((EditableTable)data).setValue(text2, 4);
		        ((EditableTable)data).setValue(text3, 5);
			}

			for (i = 0; i < valueMap.size(); i++)
			{
				Accessor values = (Accessor)valueMap.get(i);
				if (values == null)
					continue;

				// Markers are addressed by the same index as valueMap, so both lists must share
				// one form order.
				ParameterTable p = ((Marker)doc.getActivePage().pages.get(i)).getParameterTable();

				for (int j = 0; j < p.getColumnCount(); j++)
				{
					// Parameter table columns are filled from keys "OZFormParam,<column>". Columns
					// with no such key keep their value.
					String nd = "OZFormParam," + p.getColumnName(j);

					if (values.containsKey(nd))
						p.setValue(String.valueOf(values.get(nd) ), j );
				}

				((Marker)doc.getActivePage().pages.get(i)).applyValues(values);

				// Every value is also stored in the document's form values, which copyFormValues
				// merges in once and then clears.
				for (String nd : (Set<String>) values.keySet())
				{
					String formParameterValue = (String) values.get(nd);

					doc.getRecord(i).put(nd, formParameterValue);
				}

	            if (dataSource.bindings != null)
	            {
		            // Update bindings
		            for (int n = 0; n < dataSource.bindings.items.size(); n++)
		            {
		            	FieldBinding bd = (FieldBinding)dataSource.bindings.items.get(n);
		            	if (bd.getPageIndex() != i)
		            		continue;

		            	// Bindings take values keyed "<data set>,<field>", and only for the form
		            	// index they belong to.
		            	final String column = String.format("%s,%s", bd.getDataSetName(), bd.getFieldName());

	                	if (values.containsKey(column))
						{
	                		bd.setValue((String) values.get(column));
						}
		            }
	            }
			}
			// The dirty flag is cleared only on the label path.
			dirty = false;
		}

		// Notification uses the active page's report, not doc. Keys without a comma are left out.
		// For "ds1,name" the action carries odiname "ds1" and fieldname "name".
		if (notify && this.getActivePage().peekPendingJob().getOptions().isNotifyEnabled())
		{
			ChangeSet change = new ChangeSet();
			change.put("reportname", this.getActivePage().peekPendingJob().getReportName());
			switch (type)
			{
				case 1:
			        change.put("Action", "Action_Refresh");
					break;
				case 2:
			        change.put("Action", "Action_ReBinding");
					break;
				case 3:
			        change.put("Action", "Action_SetText");
					break;
			}

			for (i = 0; i < valueMap.size(); i++)
			{
				Accessor values = (Accessor)valueMap.get(i);
				if (values == null)
					continue;

				for (String nd : (Set<String>) values.keySet())
				{
					String formParameterValue = (String) values.get(nd);
					String[] ar = String.format("%s", nd).split(",");
					if (ar != null && ar.length > 1)
					{
						change.put("odiname", ar[0] );
						change.put("fieldname", ar[1] );
						change.put("value", formParameterValue);
					}
				}
			}
		    this.postUserAction("SearchParameter", change.build() );
		}

		// get page
		PageHolder scroller;
		// In continuous mode, or multi-report mode with a current view, pages share one view, so
		// scrolling is done there. Otherwise it is done in the document's own holder.
		if ( this.getReport().getViewSettings().isContinuous() ||
			 (this.getReport().getViewSettings().isMultiReport() && this.getCurrentView() != null))
		{
        	scroller = this.getCurrentView();
		}
		else
		{
        	scroller = doc.getViewListener();
		}

		ScrollState renderBits = new ScrollState();

		// current page indices
    	int pageIndex = doc.getRenderer().getPageIndex();
    	int dataPageIndex = doc.getRenderer().getDataPageIndex();

		switch (type)
		{
		case 1:
	        // re-render data
            Page page;
			if ( this.getReport().getViewSettings().isContinuous() || this.getReport().getViewSettings().isMultiReport())
			{
				// Shared views hold pages of every document, so all holders are cleared.
				for (i = 0, cnt = this.pageList.getCount(); i < cnt; i++)
					this.pageList.get(i).clearPages();
			}
			else
			{
				doc.getViewListener().clearPages();
			}

	        // keep the scroll position of the current page
	        if (reload)
	        {
			    // Scroll state is captured before rendering and restored after it on the same page
			    // indices. If the page is missing, a default ScrollState is used.
			    page = doc.getRenderer().getPage(pageIndex, dataPageIndex, true);
			    if (page != null)
			    {
				    renderBits = scroller.captureScroll(page, new Point2i(0, 0), scroller.getViewport(), scroller.getPageOrigin((Page)null), scroller.getDocument().getNavigator().getViewMode(), scroller.getDocument().getRenderer().getPageSize() );
			    }

			}

	        this.jumpToPage(doc.getIndex(), reload);

        	if (doc.getRefreshListener() != null)
	        	doc.getRefreshListener().onRefresh(doc);

			// Busy is set only in input mode, but is cleared whenever an input panel exists, on
			// both outcomes.
			if (doc.peekPendingJob().getFormParameters().isInputMode() && doc.getInputPanel() != null)
	    		doc.getInputPanel().setBusy(true);

			// On render failure the page is reopened and the method returns at once. This skips
			// relayout and the final gotoPage.
			if (!doc.render(false, true, valueMap, false, finalRender, hintList) )
			{
				if (doc.getInputPanel() != null)
		    		doc.getInputPanel().setBusy(false);

	        	this.showPage(doc, true);

	        	return;
	        }
			else
			{
				if (doc.getInputPanel() != null)
		    		doc.getInputPanel().setBusy(false);
			}

	        if (reload)
	        {
				// reinitialize label
	        	doc.getLabelManager().initializeLabels(pageIndex, dataPageIndex, false, true, true, false, reload);
	        	page = doc.getRenderer().getPage(pageIndex, dataPageIndex, true);
	        	if (page != null)
	        		scroller.restoreScroll(page, 0, 0, renderBits);
			}

	        scroller.relayout();
	        scroller.refresh();
			break;
		case 2:
	        if (this.getReport().getViewSettings().isContinuous() || this.getReport().getViewSettings().isMultiReport() )
			{
				for (i = 0, cnt = this.pageList.getCount(); i < cnt; i++)
					this.pageList.get(i).clearPages();
			}
			else
			{
				doc.getViewListener().clearPages();
			}

	        // keep the scroll position of the current page
	        if (reload)
	        {
		        page = doc.getRenderer().getPage(pageIndex, dataPageIndex, true);
		        if (page != null)
		        {
			        renderBits = scroller.captureScroll(page, new Point2i(0, 0), scroller.getViewport(), scroller.getPageOrigin((Page)null), scroller.getDocument().getNavigator().getViewMode(), scroller.getDocument().getRenderer().getPageSize() );
			    }
	        }

	        this.jumpToPage(doc.getIndex(), reload);

	        if (doc.getRefreshListener() != null)
	        	doc.getRefreshListener().onRefresh(doc);

			if (!doc.render(false, false, valueMap, false, finalRender, hintList) )
			{
	        	this.showPage(doc, true);
	        	return;
	        }

	        if (reload)
	        {
	        	doc.getLabelManager().initializeLabels(pageIndex, dataPageIndex, false, true, true, false, reload);
		        page = doc.getRenderer().getPage(pageIndex, dataPageIndex, true);
		        if (page != null)
		        	scroller.restoreScroll(page, 0, 0, renderBits);
	        }

	        scroller.relayout();
        	scroller.refresh();
			break;

//        Refresh the labels of the report pages
        case 3:
        	// A grouped data source is narrowed to the group at this document's index.
        	DataSource source = doc.getRenderInfo(false);
        	if (source.isGrouped() )
        		source = source.getChild(doc.getIndex());

        	int pageFamilyCount = source.getRowCount();
            for (int sc = 0; sc < pageFamilyCount; sc++)
            {
                int pageFamilySize = source.getColumnCount(sc);
                for (int p = 0; p < pageFamilySize; p++)
                {
                	page = source.getPage(sc, p);
                    if (page != null)
                    {
		                doc.getRenderer().preparePage(page);

		                for (int n2 = 0; n2 < valueMap.size(); n2++)
		                {
	                        Accessor values = (Accessor)valueMap.get(n2);
	        				if (values == null)
	        					continue;

	        				// Every page of every family gets the values of every form index. No
	        				// re-render is done, only a refresh.
	        				page.applyFormValues(values, n2, finalRender);
		                }
                    }
                }
            }
            scroller.refresh();
			break;
		}

		// Without reload, continuous or multi-report views are moved to this document. This uses
		// this.settings, not getReport().
		if (!reload && (this.settings.getViewSettings().isContinuous() || this.settings.getViewSettings().isMultiReport()) )
	        this.gotoPage(doc.getIndex());
	}

	private void navigateReport(final String actionCommand)
	{
    	int pageindex = 0;

    	// move past hidden reports in the chosen direction
    	if (actionCommand.equals("home_report"))
    	{
        	// Each direction skips hidden documents. A loop also stops on the first index with no
        	// holder, and that index is the one passed to showPageAt. An unknown command shows
        	// index 0.
        	for (pageindex = 0; ; pageindex++)
        	{
        		PageHolder holder = this.findPageHolder(pageindex);
        		if (holder == null || !holder.getDocument().isHidden())
        			break;
        	}
    	}
    	else if (actionCommand.equals("prev_report"))
    	{
        	for (pageindex = this.getActivePage().getIndex() - 1; ; pageindex--)
        	{
        		PageHolder holder = this.findPageHolder(pageindex);
        		if (holder == null || !holder.getDocument().isHidden())
        			break;
        	}
    	}
    	else if (actionCommand.equals("next_report"))
    	{
        	for (pageindex = this.getActivePage().getIndex() + 1; ; pageindex++)
        	{
        		PageHolder holder = this.findPageHolder(pageindex);
        		if (holder == null || !holder.getDocument().isHidden())
        			break;
        	}
    	}
    	else if (actionCommand.equals("end_report"))
    	{
        	for (pageindex = this.getReportCount() - 1; ; pageindex--)
        	{
        		PageHolder holder = this.findPageHolder(pageindex);
        		if (holder == null || !holder.getDocument().isHidden())
        			break;
        	}
    	}
    	this.showPageAt(pageindex, false, false, true);

    	// When the page navigator is visible it is rebuilt and set to the total page count.
    	if (this.getPageNavigator().dialog.isVisible() )
    	{
        	int cnt = this.getPageTotal(false);
	    	this.getPageNavigator().setUpdating(true);
	    	this.getPageNavigator().rebuild();
	    	this.getPageNavigator().setCurrentPage(cnt);
        }
	}

	/**
	 * Apply html form values to report parameters.
	 * @param pageNumber the id of the document.
	 * @param formValueAndRenderLayout a form values and rendering layout.
	 * @return status.
	 * @throws IOException if rendering fails.
	 */
	private int applyFormValues(final Object pageNumber, final Object formValueAndRenderLayout)
	throws IOException
	{
		// Array layout: element 0 is the operation kind, 1 and 2 are the image URL prefix and
		// composite data prefix, 3 is reload, 4 is hint, 5 is the form index.
		int pn = (Integer)pageNumber;
		String[] formValueAndRenderLayoutArray = (String[])formValueAndRenderLayout;
		String objectnr = formValueAndRenderLayoutArray[0];
		String javaScript = formValueAndRenderLayoutArray[1];
		String reportScript = formValueAndRenderLayoutArray[2];
		// Only "true" sets a flag. Any other text counts as false.
		boolean reload = OZ.compare(formValueAndRenderLayoutArray[3], "true") == 0 ? true : false;
		boolean hint = OZ.compare(formValueAndRenderLayoutArray[4], "true") == 0 ? true : false;
		int renderLayoutType = OZ.toInt(formValueAndRenderLayoutArray[5]);

		DocumentLoader doc = null;
		// The document is found by id, but updateReport receives its index. The result is 0
		// whether or not a document is found.
		for (int i = 0; i < pageList.getCount(); i++)
		{
			DocumentLoader checkDoc = pageList.get(i).getDocument();
			if (checkDoc.getId() == pn)
			{
				doc = checkDoc;
				break;
			}
		}

		if (doc == null)
			return 0;

		this.updateReport(doc.getIndex(), objectnr, javaScript, reportScript, reload, hint, renderLayoutType );
		return 0;
	}

	/**
	 * Builds report form from the layout contained in document loader.
	 *
	 * @param doc the DocumentLoader.
	 * @param pn the index of the form.
	 * @param simpleProps receives the form values.
	 * @return the form information as JSON, or null.
	 */
	private JsonObject buildReportForm(DocumentLoader doc, int pn, final String imageUrlPrefix, final String compositeDataPrefix
											, final Accessor simpleProps, final String operationKind)
	{
		JsonObject jsonResponse = null;

		// Create DocSettings from the form input
		SettingsBuilder pm = new SettingsBuilder();
		ParseInput parseInput = new ParseInput(null, app.getBaseUrl() );
		parseInput.setPrefixes(imageUrlPrefix, compositeDataPrefix);
		DocSettings formSettings = pm.build(parseInput);

		// Form values are merged into the model before the data store is attached.
		copyFormValues(doc, formSettings.getFormValues(), doc.peekPendingJob().getPageIndex() );
		pm.attach(doc.peekPendingJob().getDataStore(), false);

		// extract meta information
		IntHolder found = new IntHolder(0);
		String ozd_revision = parseInput.getValue("ozd.revision_milestone", "", "", found);
		if (found.value != 0)
		{
			doc.peekPendingJob().getFormParameters().setRevision(NumberFormatter.parse(ozd_revision) );
		}

		String participant = parseInput.getValue("viewer.participant", "", "", found);
		if (found.value != 0)
		{
			 // save participant id to the report
			doc.peekPendingJob().getOptions().setParticipant(participant);

	    	// Markers get the participant only for operations other than "report" and "data".
	    	if (    OZ.compare(operationKind, "report") != 0
				 && OZ.compare(operationKind, "data") != 0)
			{
		   		LayoutDocument layout = doc.getActivePage();
	    		for (int i = 0; i < layout.pages.size(); i++)
	    		{
	    			((Marker)layout.pages.elementAt(i)).setParticipant(participant);
	    		}
			}
		}

		// Parse errors are swallowed. The result stays null unless the JSON is type 1, which is
		// then used as an object.
		if (Environment.s_beForm && !OZ.isEmpty(formSettings.getPage(0).getFormJson() ))
		{
			String jsonString = formSettings.getPage(0).getFormJson();
			JsonParser parser = new JsonParser(jsonString);
			try
			{
			    JsonValue jsonValue = parser.parse();
	    	    if (jsonValue.getType() == 1)
		            jsonResponse = (JsonObject)jsonValue;
			}
			catch (Throwable ep)
			{
			}
		}

		Marker marker = (Marker)doc.getActivePage().pages.get(pn);
		ObjectList children = marker.getBindings();
		DataTable paramTable = null;

		// label parameters
		AttributeValue av = marker.getLabelParameters();
		// Design mode keeps the marker's own label parameters. The working parameters get a copy.
		if (formSettings.getPage(0).isDesignMode())
			formSettings.getPage(0).setDesignParameters(av);
		formSettings.getPage(0).setParameters(new AttributeValue(av));

		av = formSettings.getPage(0).getParameters();

		if (av != null)
		{
			int cnt = av.size();
	    	for (int n = 0; n < cnt; n++)
	    	{
	        	// Each label parameter is exported as "OZFormParam,<name>" and again as
	        	// "<dataId>,<name>" for every binding of the marker.
	        	simpleProps.put(String.format("OZFormParam,%s", av.get(n).name), av.get(n).value);
	        	for (int c = 0; c < children.length(); c++)
	    	    	simpleProps.put(String.format("%s,%s", ((DataBinding)children.elementAt(c)).getName(), av.get(n).name), av.get(n).value);
	    	}
		}

		// get map index xml information
		if (    OZ.compare(operationKind, "report") == 0
			 || OZ.compare(operationKind, "data") == 0)
		{
			String xml = formSettings.getOptions().getIndexXml();
			if (!OZ.isEmpty(xml))
				doc.peekPendingJob().getOptions().setIndexXml(xml);
		}

		// update meta data
		JsonObject metadata = formSettings.getOptions().getMetadata();
		if (metadata != null)
			doc.peekPendingJob().getOptions().setMetadata(metadata);

		// data set parameters
		Accessor dp = formSettings.getDataSettings(0).getItems();
		for (String k : (Set<String>) dp.keySet())
		{
			ItemAttribute dp2 = (ItemAttribute)dp.get(k);

			// find the binding with the id of this data set
			for (int c = 0; c < children.length(); c++)
			{
				String dataId = ((DataBinding)children.elementAt(c)).getName();
				// Data set ids are matched ignoring case, and only the first matching binding is
				// used.
				if (!dp2.getId().equalsIgnoreCase(dataId) )
					continue;

				// Parameters are rebuilt from the OZParam table columns with empty values, which
				// replaces the previous values.
				paramTable = marker.findTable(dataId, "OZParam");
				if (paramTable != null)
				{
					Accessor hash = new Accessor();
					for (int y = 0; y < paramTable.getColumnCount(); y++)
					{
						hash.put(paramTable.getColumnName(y), "");
					}

				    AttributeValue pa = new AttributeValue(hash);
			        if (formSettings.getPage(0).isDesignMode() )
			        	dp2.setDesignParameters(pa);
			        dp2.setParameters(pa);
				}
				break;
			}

			AttributeValue pageProps = dp2.getParameters();
			if (pageProps != null)
			{
				int cnt = pageProps.size();
		    	for (int n = 0; n < cnt; n++)
		        	simpleProps.put(String.format("%s,%s", k, pageProps.get(n).name), pageProps.get(n).value);
	        }
		}

		marker = null;

		return jsonResponse;
	}

	/**
	 * Update report form.
	 * @param pageNumber A page number that will be updated.
	 * @param operationKind kind of operation (label, data, report)
	 * @param imageUrlPrefix server side image url.
	 * @param compositeDataPrefix Composite data field XML.
	 * @param refresh refresh immediately
	 * @param hint hint instance
	 * @param renderLayoutType index of the form in the report.
	 */
	public void updateReport(int pageNumber, final String operationKind, final String imageUrlPrefix, final String compositeDataPrefix
			, boolean refresh, boolean hint, int renderLayoutType) throws IOException
	{
		int renderLayoutTypeEx;
		// label maps to 3, report to 2, data to 1. Any other kind does nothing.
		if (OZ.compare(operationKind, "label") == 0)
		{
			// Update elements with label
			renderLayoutTypeEx = 3;
		}
		else if (OZ.compare(operationKind, "report") == 0)
		{
			renderLayoutTypeEx = 2;
		}
		else if (OZ.compare(operationKind, "data") == 0)
		{
			renderLayoutTypeEx = 1;
		}
		else
		{
			return;
		}

		final PageHolder holder = this.findPageHolder(pageNumber);
		if (holder == null)
			return;

		DocumentLoader doc = holder.getDocument();
		// A data update outside input mode, on a paged form with a panel name or input panel, is
		// rendered as a full report instead.
		if (!doc.peekPendingJob().getFormParameters().isInputMode()
				&& renderLayoutTypeEx == 1
				&& ((!OZ.isEmpty(doc.peekPendingJob().getPage(renderLayoutType).getPanelName()) || doc.getInputPanel() != null)
						&& (doc.peekPendingJob().getPage(renderLayoutType).isPaged())
						) )
		{
			// render as report instead of data
			renderLayoutTypeEx = 2;
		}

		Accessor simpleProps = new Accessor();
		final JsonObject jsonResponse = buildReportForm(doc, renderLayoutType, imageUrlPrefix, compositeDataPrefix, simpleProps, operationKind);

		final ObjectList metaResultList = new ObjectList(JsonObject.class);
		// Both lists are padded with nulls so this form sits at its own index. For example, form 2
		// gives [null, null, values]. renderReports skips the nulls.
		while (metaResultList.size() <= renderLayoutType)
			metaResultList.add(null);
		metaResultList.set(renderLayoutType, jsonResponse);
		final ObjectList formValueList = new ObjectList(Accessor.class);
		while (formValueList.size() <= renderLayoutType)
			formValueList.add(null);
		formValueList.set(renderLayoutType, simpleProps);

        // hint is passed as finalRender and the JSON list as hintList. Notification is off here.
        renderReports(renderLayoutTypeEx, doc, formValueList, refresh, hint, metaResultList, false);
	}

	/**
	 * Copy the form parameters.
	 * @param doc the document.
	 * @param formParameters the form values.
	 * @param pn the index of the form.
	 */
	private void copyFormValues(final DocumentLoader doc, Accessor formParameters, final int pn)
	{
		Marker marker = (Marker)doc.getActivePage().pages.get(pn);
		ObjectList children = marker.getBindings();
		AttributeValue hash;

		Accessor propertyCache = doc.getRecord(pn);

		// Cached values only fill keys the caller did not give, so the caller's values win.
		for (final String myKey : (Set<String>) propertyCache.keySet())
		{
			final String value = (String) propertyCache.get(myKey);

			// if this key is not existing -> add to hash
			if (!formParameters.containsKey(myKey))
				formParameters.put(myKey, value);
		}

		// data set parameters
		for (int c = 0; c < children.length(); c++)
		{
			String dataId = ((DataBinding)children.elementAt(c)).getName();
			DataTable paramTable = null;

			hash = null;
			// The data set item's parameters are preferred. Without an item, the page parameters
			// take the binding's values.
			ItemAttribute dp2 = doc.peekPendingJob().getDataSettings(pn).getItem(dataId);
			if (dp2 != null)
				hash = dp2.getParameters();
			else
				hash = doc.peekPendingJob().getPage(pn).getParameters();

			if (hash != null)
			{
				for (Object myKeySet : formParameters.keySet())
				{
					String keystr = String.format("%s", myKeySet);
					DateHolder key = new DateHolder("");
					String value = (String)formParameters.get(myKeySet);

					// Keys are expected as "<id>,<name>". Only those whose id equals this
					// binding's data id are applied.
					String[] ar = keystr.split(",");
					if (OZ.compare(ar[0], dataId) == 0)
					{
						// An existing name is replaced and a new name is added, so a key is never
						// duplicated.
						if ( hash.get(ar[1]) != null )
						{
							hash.put(ar[1], value);
						}
						else
						{
							hash.put(ar[1], value);
						}
					}
				}
			}
			else
			{
				// With no parameter set yet, a new one is attached even if no key matched, which
				// leaves an empty set.
				AttributeValue newAttributes = new AttributeValue();
				for (Object myKeySet : formParameters.keySet())
				{
					String keystr = String.format("%s", myKeySet);
					String value = (String)formParameters.get(myKeySet);
					String[] ar = keystr.split(",");
					if (OZ.compare(ar[0], dataId) != 0)
						continue;
					newAttributes.put(ar[1], value);
				}

				if (dp2 != null)
					// attach form values to the data set
					dp2.attachParameters(newAttributes);
				else
					// attach form values to the page
					doc.peekPendingJob().getPage(pn).attachParameters(newAttributes);
			}
		}

		// form parameters
		AttributeValue p = doc.peekPendingJob().getPage(pn).getParameters();
		if (p != null)
		{
			for (Object myKeySet : formParameters.keySet())
			{
				String keystr = String.format("%s", myKeySet);
				String[] nv = keystr.split(",");
				// replace returns false when the name is absent, and the value is then added.
				if (OZ.compare(nv[0], "OZFormParam") == 0)
					p.put(nv[1], (String)formParameters.get(myKeySet) );
			}
		}
		else
		{
			p = new AttributeValue();
			for (Object myKeySet : formParameters.keySet())
			{
				String keystr = String.format("%s", myKeySet);
				String[] nv = keystr.split(",");
				if (OZ.compare(nv[0], "OZFormParam") == 0)
					p.put(nv[1], (String)formParameters.get(myKeySet) );
			}
			doc.peekPendingJob().getPage(pn).attachParameters(p);
		}

		// The cache is cleared, so stored values are merged only once until renderReports stores
		// new ones.
		propertyCache.clear();
	}

    /** Returns the text value of the viewer variable with the given name, or an empty string. */
    public String resolveVariable(String oZVar) {
        // Stays "" for names that match no branch and for branches that set nothing, such as
        // INPUT_CHECK_VALIDITY outside form mode.
        String value = "";

        DocumentLoader doc = getActivePage();
        // Without an active document every name yields "", including those whose other misses give
        // "-1", "[]" or "{}".
        if (doc == null)
            return "";

        if (OZ.compare(oZVar, "TOTAL_PAGE") == 0) {
            if (doc.getRenderInfo(false) == null)
                return "";
            value = String.format("%d", doc.getRenderInfo(false).getPageCount());
        } else if (oZVar.length() > "TOTAL_PAGE_AT=".length()
                && OZ.compare(oZVar.substring(0, "TOTAL_PAGE_AT=".length()), "TOTAL_PAGE_AT=") == 0) {
            PageHolder pgh = findPageHolder(OZ.parseInt(oZVar.substring(oZVar.indexOf("=") + 1, oZVar.length())));
            if (pgh == null)
                return "";
            if (pgh.getDocument().getRenderInfo(false) == null)
                return "";
            value = String.format("%d", pgh.getDocument().getRenderInfo(false).getPageCount());
        } else if (oZVar.length() > "TOTAL_PAGE_OF_REPORT_FILE_AT=".length() &&
                OZ.compare(oZVar.substring(0, "TOTAL_PAGE_OF_REPORT_FILE_AT=".length()), "TOTAL_PAGE_OF_REPORT_FILE_AT=") == 0) {
            int rp = OZ.parseInt(oZVar.substring(oZVar.indexOf("=") + 1, oZVar.length()));
            int findRp = -1;
            int total = 0;
            for (int i = 0; i < pageList.getCount(); i++) {
                // findRp moves up by one for each entry whose fileIndex differs from it, so runs
                // of entries with the same fileIndex count as one file. Example: fileIndex 0,0,1
                // with rp 0 sums the first two entries only.
                if (findRp != pageList.get(i).getDocument().fileIndex) {
                    findRp++;
                }
                if (findRp == rp) {
                    if (pageList.get(i).getDocument().getRenderInfo(false).isSplit()) {
                        // For multi-file render info the count is taken per list position i, not
                        // as the document total.
                        total += pageList.get(i).getDocument().getRenderInfo(false).getPageCountAt(i);
                    } else {
                        total += pageList.get(i).getDocument().getRenderInfo(false).getPageCount();
                    }
                }
            }
            // Gives "0" when no entry belongs to the requested file.
            value = OZ.toText(Integer.valueOf(total));
        } else if (OZ.compare(oZVar, "CURRENT_PAGE") == 0) {
            if (doc.getRenderInfo(false) == null)
                return "";
            // In continuous layout, the page under the scroll position counts as current. Both
            // paths add 1 to turn a zero-based index into a page number, so index 0 gives "1".
            if (settings.getViewSettings().isContinuous()) {
                Page curPage = doc.getNavigator().getDataSource(true).getPageAt(doc.getNavigator().getScrollX(), doc.getNavigator().getScrollY());
                value = String.format("%d", curPage.getPageIndex() + 1);
            } else {
                value = String.format("%d", doc.getRenderInfo(false).getCurrentIndex() + 1);
            }
        } else if (oZVar.length() > "CURRENT_PAGE_AT=".length() &&
                OZ.compare(oZVar.substring(0, "CURRENT_PAGE_AT=".length()), "CURRENT_PAGE_AT=") == 0) {
            PageHolder pgh = findPageHolder(OZ.parseInt(oZVar.substring(oZVar.indexOf("=") + 1, oZVar.length())));
            if (pgh == null)
                return "";
            if (pgh.getDocument().getRenderInfo(false) == null)
                return "";
            // The active document must also have render info, even though counts come from the
            // holder's document.
            if (doc.getRenderInfo(false) == null)
                return "";
            // The continuous setting is read from viewer-wide settings but applied to the holder's
            // renderer.
            if (settings.getViewSettings().isContinuous()) {
                Page curPage = pgh.getDocument().getNavigator().getDataSource(true).getPageAt(pgh.getDocument().getNavigator().getScrollX(), pgh.getDocument().getNavigator().getScrollY());
                value = String.format("%d", curPage.getPageIndex() + 1);
            } else {
                value = String.format("%d", pgh.getDocument().getRenderInfo(false).getCurrentIndex() + 1);
            }
        } else if (OZ.compare(oZVar, "ACCESSIBLE_PAGECONTENTS") == 0) {
            value = "";
        } else if (OZ.compare(oZVar, "REPORT_COUNT") == 0) {
            value = OZ.toText(Integer.valueOf(getReportCount()));
        } else if (OZ.compare(oZVar, "CURRENT_REPORT_INDEX") == 0) {
            value = OZ.toText(Integer.valueOf(getActivePage().getIndex()));
        } else if (OZ.compare(oZVar, "INPUT_XML") == 0) {
            // This and the other form-data names give "" unless Environment.s_beForm is set.
            if (Environment.s_beForm)
                value = getFormData(false);
            else
                value = "";
        } else if (OZ.compare(oZVar, "INPUT_XML_ALL") == 0) {
            if (Environment.s_beForm) 
                value = getFormData(true);
            else 
                value = "";
        } else if (oZVar.length() > "INPUT_XML_AT=".length()
                && OZ.compare(oZVar.substring(0, "INPUT_XML_AT=".length()), "INPUT_XML_AT=") == 0
                && oZVar.indexOf(",PAGE_AT=") > "INPUT_XML_AT=".length()) {
            // This branch must stay ahead of the plain INPUT_XML_AT= branch below, which takes any
            // name with that prefix. ",PAGE_AT=" must come after at least one character of report
            // index. Example: "INPUT_XML_AT=2,PAGE_AT=5" reads report 2 and page 5.
            int pos = oZVar.indexOf(",PAGE_AT=");
            int rp = -1;
            try {
                rp = NumberFormatter.parse(oZVar.substring("INPUT_XML_AT=".length(), pos));
            } catch (ReportException reportException) {
                return "";
            }
            PageHolder pgh = findPageHolder(rp);
            if (pgh == null)
                return "";
            int pageIndex = -1;
            try {
                pageIndex = NumberFormatter.parse(oZVar.substring(pos + ",PAGE_AT=".length(), oZVar.length()));
            } catch (ReportException reportException) {
                return "";
            }
            Page page = pgh.getDocument().getNavigator().getPage(pageIndex, false);            
            if (page == null)
                return "";
            DocumentLoader doc2 = page.report.getLoader();
            // Form data comes from the document of the report the page belongs to, not from the
            // holder.
            if (doc2 == null || !Environment.s_beForm)
                value = "";
            else
                value = getShapeFormXml(doc2, page);
        } else if (oZVar.length() > "INPUT_XML_AT=".length()
                && OZ.compare(oZVar.substring(0, "INPUT_XML_AT=".length()), "INPUT_XML_AT=") == 0) {
            // Reached for INPUT_XML_AT= names without a usable ",PAGE_AT=" part. Everything after
            // the first "=" is read as the report index.
            PageHolder pgh = findPageHolder(OZ.parseInt(oZVar.substring(oZVar.indexOf("=") + 1)));
            if (pgh == null)
                return "";
            DocumentLoader doc2 = pgh.getDocument();
            if (doc2 == null || !Environment.s_beForm)
                value = "";
            else {
                value = getShapeFormXml(doc2, null);
            }
        } else if (OZ.compare(oZVar, "INPUT_XML_CURRENT_PAGE") == 0) {
            if (doc.getNavigator() == null)
                return "";            
            Page curPage = doc.getNavigator().getCurrentPage();
            DocumentLoader doc2 = doc;
            if (curPage != null) {
                doc2 = curPage.report.getLoader();
            }
            // With no current page the result is "", so the doc fallback above is never passed on.
            if (curPage == null || !Environment.s_beForm)
                value = "";
            else
                value = getShapeFormXml(doc2, curPage);
        } else if (OZ.compare(oZVar, "INPUT_XML_ALL_GROUP_BY_REPORT") == 0) {
            if (Environment.s_beForm) 
                value = getFormDataText(true, true);
            else
                value = "";
        } else if (OZ.compare(oZVar, "INPUT_JSON") == 0) {
            if (Environment.s_beForm) 
                value = getJsonData(false);
            else
                value = "";
        } else if (OZ.compare(oZVar, "INPUT_JSON_ALL") == 0) {
            if (Environment.s_beForm)
                value = getJsonData(true);
            else
                value = "";
        } else if (oZVar.length() > "INPUT_JSON_AT=".length()
                && OZ.compare(oZVar.substring(0, "INPUT_JSON_AT=".length()), "INPUT_JSON_AT=") == 0
                && oZVar.indexOf(",PAGE_AT=") > "INPUT_JSON_AT=".length()) {
            // Same ordering rule as INPUT_XML_AT: this branch must precede the plain
            // INPUT_JSON_AT= branch.
            int pos = oZVar.indexOf(",PAGE_AT=");
            int rp = -1;
            try {
                rp = NumberFormatter.parse(oZVar.substring("INPUT_JSON_AT=".length(), pos));
            } catch (ReportException reportException) {                
                return "";
            }
            PageHolder pgh = findPageHolder(rp);
            if (pgh == null)
                return "";
            int pageIndex = -1;
            try {
                pageIndex = NumberFormatter.parse(oZVar.substring(pos + ",PAGE_AT=".length(), oZVar.length()));
            } catch (ReportException reportException) {
                return "";
            }
            Page page = pgh.getDocument().getNavigator().getPage(pageIndex, false);
            if (page == null)
                return "";
            DocumentLoader doc2 = page.report.getLoader();
            if (doc2 == null || !Environment.s_beForm)
                value = "";
            else {
                value = getShapeFormJson(doc2, page);
            }
        } else if (oZVar.length() > "INPUT_JSON_AT=".length()
                && OZ.compare(oZVar.substring(0, "INPUT_JSON_AT=".length()), "INPUT_JSON_AT=") == 0) {            
            PageHolder pgh = findPageHolder(OZ.parseInt(oZVar.substring(oZVar.indexOf("=") + 1)));
            if (pgh == null)
                return "";
            DocumentLoader doc2 = pgh.getDocument();
            if (doc2 == null || !Environment.s_beForm)
                value = "";
            else {
                value = getShapeFormJson(doc2, null);
            }
        } else if (OZ.compare(oZVar, "INPUT_JSON_CURRENT_PAGE") == 0) {
            if (doc.getNavigator() == null)
                return "";
            Page curPage = doc.getNavigator().getCurrentPage();
            DocumentLoader doc2 = doc;
            if (curPage != null) {
                doc2 = curPage.report.getLoader();
            }
            if (curPage == null || !Environment.s_beForm)
                value = "";
            else
                value = getShapeFormJson(doc2, curPage);
        } else if (OZ.compare(oZVar, "INPUT_JSON_ALL_GROUP_BY_REPORT") == 0) {
            if (Environment.s_beForm)
                value = getJsonDataText(true, true);
            else
                value = "";
        } else if (OZ.compare(oZVar, "MEMO_XML") == 0) {
            if (Environment.s_beForm)
                value = reportXml(false);
            else
                value = "";
        } else if (OZ.compare(oZVar, "MEMO_XML_ALL") == 0) {
            if (Environment.s_beForm)
                value = reportXml(true);
            else
                value = "";
        } else if (oZVar.length() > "MEMO_XML_AT=".length()
                && OZ.compare(oZVar.substring(0, "MEMO_XML_AT=".length()), "MEMO_XML_AT=") == 0
                && oZVar.indexOf(",PAGE_AT=") > "MEMO_XML_AT=".length()) {
            // Must precede the plain MEMO_XML_AT= branch, as for INPUT_XML_AT.
            int pos = oZVar.indexOf(",PAGE_AT=");
            int rp = -1;
            try {
                rp = NumberFormatter.parse(oZVar.substring("MEMO_XML_AT=".length(), pos));
            } catch (ReportException reportException) {
                return "";
            }
            PageHolder pgh = findPageHolder(rp);
            if (pgh == null)
                return "";
            int pageIndex = -1;
            try {
                pageIndex = NumberFormatter.parse(oZVar.substring(pos + ",PAGE_AT=".length(), oZVar.length()));
            } catch (ReportException reportException) {
                return "";
            }

            DocumentLoader doc2 = pgh.getDocument();
            // Unlike the INPUT_ variants, a missing page does not end with "". The holder's
            // document is used with a null page instead.
            Page page = doc2.getNavigator().getPage(pageIndex, false);
            if (page != null)
                doc2 = page.report.getLoader();
            if (doc2 == null || !Environment.s_beForm)
                value = "";
            else {
                value = shapeToXml(doc2, page);
            }
        } else if (oZVar.length() > "MEMO_XML_AT=".length()
                && OZ.compare(oZVar.substring(0, "MEMO_XML_AT=".length()), "MEMO_XML_AT=") == 0) {
            PageHolder pgh = findPageHolder(OZ.parseInt(oZVar.substring(oZVar.indexOf("=") + 1)));
            if (pgh == null)
                return "";
            DocumentLoader doc2 = pgh.getDocument();
            if (doc2 == null || !Environment.s_beForm)
                value = "";
            else {
                value = shapeToXml(doc2, null);
            }
        } else if (OZ.compare(oZVar, "MEMO_XML_CURRENT_PAGE") == 0) {
            if (doc.getNavigator() == null)
                return "";
            Page curPage = doc.getNavigator().getCurrentPage();
            DocumentLoader doc2 = doc;
            if (curPage != null) {
                doc2 = curPage.report.getLoader();
            }
            if (curPage == null || !Environment.s_beForm)
                value = "";
            else
                value = shapeToXml(doc2, curPage);
        } else if (OZ.compare(oZVar, "MEMO_XML_ALL_GROUP_BY_REPORT") == 0) {
            if (Environment.s_beForm)
                value = buildXml(true, true);
            else
                value = "";
        } else if (OZ.compare(oZVar, "MEMO_JSON") == 0) {
            if (Environment.s_beForm)
                value = reportJson(false);
            else
                value = "";
        } else if (OZ.compare(oZVar, "MEMO_JSON_ALL") == 0) {
            if (Environment.s_beForm)
                value = reportJson(true);
            else
                value = "";
        } else if (oZVar.length() > "MEMO_JSON_AT=".length()
                && OZ.compare(oZVar.substring(0, "MEMO_JSON_AT=".length()), "MEMO_JSON_AT=") == 0
                && oZVar.indexOf(",PAGE_AT=") > "MEMO_JSON_AT=".length()) {
            // Must precede the plain MEMO_JSON_AT= branch.
            int pos = oZVar.indexOf(",PAGE_AT=");
            int rp = -1;
            try {
                rp = NumberFormatter.parse(oZVar.substring("MEMO_JSON_AT=".length(), pos));
            } catch (ReportException reportException) {
                return "";
            }
            PageHolder pgh = findPageHolder(rp);
            if (pgh == null)
                return "";
            int pageIndex = -1;
            try {
                pageIndex = NumberFormatter.parse(oZVar.substring(pos + ",PAGE_AT=".length(), oZVar.length()));
            } catch (ReportException reportException) {
                return "";
            }
            DocumentLoader doc2 = pgh.getDocument();
            // A missing page falls back to the holder's document with a null page, as in
            // MEMO_XML_AT.
            Page page = doc2.getNavigator().getPage(pageIndex, false);
            if (page != null)
                doc2 = page.report.getLoader();
            if (doc2 == null || !Environment.s_beForm)
                value = "";
            else {
                value = shapeToJson(doc2, page);
            }
        } else if (oZVar.length() > "MEMO_JSON_AT=".length()
                && OZ.compare(oZVar.substring(0, "MEMO_JSON_AT=".length()), "MEMO_JSON_AT=") == 0) {
            PageHolder pgh = findPageHolder(OZ.parseInt(oZVar.substring(oZVar.indexOf("=") + 1)));
            if (pgh == null)
                return "";
            DocumentLoader doc2 = pgh.getDocument();
            if (doc2 == null || !Environment.s_beForm)
                value = "";
            else {
                value = shapeToJson(doc2, null);
            }
        } else if (OZ.compare(oZVar, "MEMO_JSON_CURRENT_PAGE") == 0) {
            if (doc.getNavigator() == null)
                return "";
            Page curPage = doc.getNavigator().getCurrentPage();
            DocumentLoader doc2 = doc;
            if (curPage != null) {
                doc2 = curPage.report.getLoader();
            }
            if (curPage == null || !Environment.s_beForm)
                value = "";
            else
                value = shapeToJson(doc2, curPage);
        } else if (OZ.compare(oZVar, "MEMO_JSON_ALL_GROUP_BY_REPORT") == 0) {
            if (Environment.s_beForm)
                value = buildJson(true, true);
            else
                value = "";
        } else if (oZVar.length() > "INPUT_CHECK_VALIDITY_AT=".length()
                && OZ.compare(oZVar.substring(0, "INPUT_CHECK_VALIDITY_AT=".length()), "INPUT_CHECK_VALIDITY_AT=") == 0
                && oZVar.indexOf(",PAGE_AT=") > "INPUT_CHECK_VALIDITY_AT=".length()) {
            // Must precede the plain INPUT_CHECK_VALIDITY_AT= branch.
            int pos = oZVar.indexOf(",PAGE_AT=");            
            int rp = -1;
            try {
                rp = NumberFormatter.parse(oZVar.substring("INPUT_CHECK_VALIDITY_AT=".length(), pos));
            } catch (ReportException reportException) {                
                return "";
            }
            PageHolder pgh = findPageHolder(rp);
            if (pgh == null)
                return "";
            int pageIndex = -1;
            try {
                pageIndex = NumberFormatter.parse(oZVar.substring(pos + ",PAGE_AT=".length(), oZVar.length()));
            } catch (ReportException reportException) {         
                return "";
            }            
            Page page = pgh.getDocument().getNavigator().getPage(pageIndex, false);
            if (page == null)
                return "";
            else {
                // The answer is "valid" or "", never a negative word.
                if (Environment.s_beForm)
                    value = pgh.getDocument().canSubmit(page) ? "valid" : "";
                else
                    value = "";
            }
        } else if (oZVar.length() > "INPUT_CHECK_VALIDITY_AT=".length()
                && OZ.compare(oZVar.substring(0, "INPUT_CHECK_VALIDITY_AT=".length()), "INPUT_CHECK_VALIDITY_AT=") == 0) {
            PageHolder pgh = findPageHolder(OZ.parseInt(oZVar.substring(oZVar.indexOf("=") + 1)));
            if (pgh == null)
                return "";
            else {
                if (Environment.s_beForm)
                    value = pgh.getDocument().canSubmit(null) ? "valid" : "";
                else
                    value = "";
            }
        } else if (OZ.compare(oZVar, "INPUT_CHECK_VALIDITY") == 0) {
            DocumentLoader doc2 = doc;
            // In a multi-report layout, the report whose page lies under the scroll position is
            // checked instead of the active document.
            if (getReport().getViewSettings().isMultiReport()) {
                Page curPage = doc.getNavigator().getDataSource(true).getPageAt(doc2.getNavigator().getScrollX(), doc2.getNavigator().getScrollY());
                if (curPage == null) return "";
                doc2 = curPage.report.getLoader();
                if (doc2 == null) return "";
            }
            // There is no else here, so outside form mode value keeps its "" default.
            if (Environment.s_beForm)
                value = doc2.canSubmit(null) ? "valid" : "";
        } else if (oZVar.length() > "INPUT_CHECK_VALIDITY_PAGE_AT=".length()
                && OZ.compare(oZVar.substring(0, "INPUT_CHECK_VALIDITY_PAGE_AT=".length()), "INPUT_CHECK_VALIDITY_PAGE_AT=") == 0) {
            int pageIndex = OZ.parseInt(oZVar.substring(oZVar.indexOf("=") + 1));
            // The number after "=" is a page index in the active document's renderer, not a report
            // index.
            Page page = doc.getNavigator().getPage(pageIndex, false);
            if (page == null) return "";
            DocumentLoader doc2 = doc;
            if (getReport().getViewSettings().isMultiReport()) {
                doc2 = page.report.getLoader();
                if (doc2 == null) return "";
            }
            if (Environment.s_beForm) 
                value = doc2.canSubmit(page) ? "valid" : "";
            else
                value = "";
        } else if (OZ.compare(oZVar, "INPUT_CHECK_VALIDITY_CURRENT_PAGE") == 0) {
            Page curPage = doc.getNavigator().getDataSource(true).getPageAt(doc.getNavigator().getScrollX(), doc.getNavigator().getScrollY());
            if (curPage == null) return "";
            DocumentLoader doc2 = doc;
            if (getReport().getViewSettings().isMultiReport()) {
                doc2 = curPage.report.getLoader();
                if (doc2 == null) return "";
            }
            if (Environment.s_beForm) 
                value = doc2.canSubmit(curPage) ? "valid" : "";
            else
                value = "";
        } else if (oZVar.length() > "INPUT_TRIGGER_CLICK_AT=".length()
                && OZ.compare(oZVar.substring(0, "INPUT_TRIGGER_CLICK_AT=".length()), "INPUT_TRIGGER_CLICK_AT=") == 0) {
            PageHolder pgh = findPageHolder(OZ.parseInt(oZVar.substring(oZVar.indexOf("=") + 1)));
            // A missing holder gives "false", but outside form mode the result is "".
            if (pgh == null) return "false";
            else {
                if (Environment.s_beForm)
                    value = pgh.getDocument().hasFieldValue(null) ? "true" : "false";
                else
                    value = "";
            }
        } else if (OZ.compare(oZVar, "INPUT_TRIGGER_CLICK") == 0) {
            DocumentLoader doc2 = doc;
            if (getReport().getViewSettings().isMultiReport()) {
                Page curPage = doc.getNavigator().getDataSource(true).getPageAt(doc2.getNavigator().getScrollX(), doc2.getNavigator().getScrollY());
                if (curPage == null) return "false";
                doc2 = curPage.report.getLoader();
                if (doc2 == null) return "false";
            }
            if (Environment.s_beForm)
                value = doc2.hasFieldValue(null) ? "true" : "false";
            else
                value = "";
        } else if (oZVar.length() > "INPUT_TRIGGER_CLICK_PAGE_AT=".length()
                && OZ.compare(oZVar.substring(0, "INPUT_TRIGGER_CLICK_PAGE_AT=".length()), "INPUT_TRIGGER_CLICK_PAGE_AT=") == 0) {
            Page curPage = doc.getNavigator().getDataSource(true).getPageAt(doc.getNavigator().getScrollX(), doc.getNavigator().getScrollY());
            if (curPage == null) return "";
            DocumentLoader doc2 = doc;
            if (getReport().getViewSettings().isMultiReport()) {
                doc2 = curPage.report.getLoader();
                if (doc2 == null) return "";
            }
            if (Environment.s_beForm) 
                value = doc2.canSubmit(curPage) ? "true" : "false";
            else
                value = "";
        } else if (OZ.compare(oZVar, "INPUT_TRIGGER_CLICK_CURRENT_PAGE") == 0) {
            Page curPage = doc.getNavigator().getDataSource(true).getPageAt(doc.getNavigator().getScrollX(), doc.getNavigator().getScrollY());
            if (curPage == null) return "false";
            DocumentLoader doc2 = doc;
            if (getReport().getViewSettings().isMultiReport()) {
                doc2 = curPage.report.getLoader();
                if (doc2 == null) return "false";
            }
            if (Environment.s_beForm)
                value = doc2.hasFieldValue(null) ? "true" : "false";
            else
                value = "";
        } else if (OZ.compare(oZVar, "COMMENT_SELECTEDPEN") == 0) {
            if (!Environment.s_beForm) return "";
            // The checks run in order pen, highlight pen, eraser. If none is selected, value stays
            // "".
            if (getReport().getCommentTool().isPenSelected()) {
                value = "pen";
            } else if (getReport().getCommentTool().isHighlightPenSelected()) {
                value = "highlightpen";
            } else if (getReport().getCommentTool().isEraserSelected()) {
                value = "eraser";
            }
        } else if (OZ.compare(oZVar, "COMMENT_PEN_THICK") == 0) {
            if (!Environment.s_beForm) return "";
            value = OZ.toText(Integer.valueOf(getReport().getCommentTool().getPenThickness()));
        } else if (OZ.compare(oZVar, "COMMENT_PEN_COLOR") == 0) {
            if (!Environment.s_beForm) return "";
            value = ColorUtil.toColorString(getReport().getCommentTool().getPenColor());
        } else if (OZ.compare(oZVar, "COMMENT_HIGHLIGHTPEN_THICK") == 0) {
            if (!Environment.s_beForm) return "";
            value = OZ.toText(Integer.valueOf(getReport().getCommentTool().getHighlightPenThickness()));
        } else if (OZ.compare(oZVar, "COMMENT_HIGHLIGHTPEN_COLOR") == 0) {
            if (!Environment.s_beForm) return "";
            value = ColorUtil.toColorString(getReport().getCommentTool().getHighlightPenColor());
        } else if (OZ.compare(oZVar, "COMMENT_HIGHLIGHTPEN_TRANSPARENCY") == 0) {
            if (!Environment.s_beForm) return "";
            value = OZ.toText(Integer.valueOf(getReport().getCommentTool().getHighlightPenTransparency()));
        } else if (OZ.compare(oZVar, "COMMENT_MODE") == 0) {
            if (!Environment.s_beForm) return "";
            if (getReport().getCommentTool().isInputMode()) {
                value = "input";
            } else {
                value = "comment";
            }
        } else if (OZ.compare(oZVar, "DISPLAYNAME") == 0) {
            value = doc.peekPendingJob().getDisplayName();
        } else if (oZVar.length() > "DISPLAYNAME_AT=".length()
                && OZ.compare(oZVar.substring(0, "DISPLAYNAME_AT=".length()), "DISPLAYNAME_AT=") == 0) {
            PageHolder pgh = findPageHolder(OZ.parseInt(oZVar.substring(oZVar.indexOf("=") + 1, oZVar.length())));
            if (pgh == null)
                return "";
            value = pgh.getDocument().peekPendingJob().getDisplayName();
        } else if (oZVar.length() > "REPORTINDEX_BY_DISPLAYNAME=".length() &&
                OZ.compare(oZVar.substring(0, "REPORTINDEX_BY_DISPLAYNAME=".length()), "REPORTINDEX_BY_DISPLAYNAME=") == 0) {
            String searchName = "";
            String name = "";
            // The first "=" is the one ending the prefix, so any later "=" stays in the name.
            // Example: "REPORTINDEX_BY_DISPLAYNAME=a=b" searches for "a=b".
            int nameBgn = oZVar.indexOf("=");
            if (oZVar.length() > nameBgn + 1)
                searchName = oZVar.substring(nameBgn + 1, oZVar.length());
            // "-1" means no match. The first matching entry wins, and its document index is
            // returned, not its list position.
            value = "-1";
            if (searchName.length() == 0 || pageList == null) return value;
            for (int i = 0; i < pageList.getCount(); i++) {
                name = pageList.get(i).getDocument().peekPendingJob().getDisplayName();
                if (searchName.equals(name)) {
                    value = OZ.toText(Integer.valueOf(pageList.get(i).getDocument().getIndex()));
                    break;
                }
            }
        } else if (OZ.compare(oZVar, "MEMO_DATA") == 0) {
            byte[] b = ReportCache.writeReportBase(doc.getNavigator(), true);
            if (b != null) {
                // A failing encode is swallowed, leaving "". A null layout also leaves "".
                try {
                    value = new Base64Coder().encode(b);
                } catch (Throwable t) {
                }
            }
        } else if (oZVar.length() > "MEMO_DATA_AT=".length()
                && OZ.compare(oZVar.substring(0, "MEMO_DATA_AT=".length()), "MEMO_DATA_AT=") == 0) {
            PageHolder pgh = findPageHolder(OZ.parseInt(oZVar.substring(oZVar.indexOf("=") + 1, oZVar.length())));
            if (pgh == null)
                return "";
            byte[] b = ReportCache.writeReportBase(pgh.getDocument().getNavigator(), true);
            if (b != null) {
                try {
                    value = new Base64Coder().encode(b);
                } catch (Throwable t) {
                }
            }
        } else if (OZ.compare(oZVar, "EFORM_DATA_ALL") == 0) {
            if (Environment.s_beForm) {
                ByteArrayOutputStream bos;
                CJDataOutputStream os;
                DocumentLoader xDoc;
                bos = new ByteArrayOutputStream();
                os = null;
                try {
                    os = new CJDataOutputStream(new BufferedOutputStream(bos));
                    os.writeInt(1003);
                    int number = 0;
                    for (int i = 0; i < pageList.getCount(); i++) {
                        number += pageList.get(i).getDocument().getSubReportCount();
                    }
                    // The count after the 1003 header covers every listed document plus all their
                    // sub-reports, so it is summed in a separate first pass before any report is
                    // written. Example: two documents with 1 and 2 sub-reports give 2 + 3 = 5.
                    os.writeInt(pageList.getCount() + number);
                    ReportCache rc = new ReportCache("", "", true, true, this);
                    for (int i = 0; i < pageList.getCount(); i++) {
                        xDoc = pageList.get(i).getDocument();
                        number = xDoc.getSubReportCount();
                        rc.writeReportPages(os, xDoc.getNavigator(), xDoc.peekPendingJob(), number);
                    }
                    xDoc = null;
                } catch (Throwable t) { }
                if (os != null) {
                    try {
                        // Closing flushes the BufferedOutputStream into bos, so toByteArray below
                        // must run after this close or bytes still in the buffer would be lost.
                        // The close also runs after a failed write, so a partly written stream is
                        // still encoded rather than nothing.
                        os.close();
                    } catch (Throwable t) { }
                    os = null;
                }
                // The bytes are read only after the close above, because of the buffered stream.
                byte[] b = bos.toByteArray();
                bos = null;
                if (b != null) {
                    try {
                        value = new Base64Coder().encode(b);
                    } catch (Throwable t) { }
                }
            }
        } else if (OZ.compare(oZVar, "EFORM_DATA") == 0) {
            if (Environment.s_beForm) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                CJDataOutputStream os = null;
                try {
                    os = new CJDataOutputStream(new BufferedOutputStream(bos));
                    os.writeInt(1003);
                    // Same 1003 header, with a count of 1 because only the active document is
                    // written.
                    os.writeInt(1);
                    ReportCache rc = new ReportCache("", "", true, true, this);
                    rc.writeReport(os, doc.getNavigator(), doc.peekPendingJob());
                } catch (Throwable t) {
                }
                if (os != null) {
                    // The close must precede toByteArray below so the buffered bytes reach bos.
                    try {
                        os.close();
                    } catch (Throwable t) {
                    }
                    os = null;
                }
                byte[] b = bos.toByteArray();
                bos = null;
                if (b != null) {
                    try {
                        value = new Base64Coder().encode(b);
                    } catch (Throwable t) {
                    }
                }
            }
        } else if (oZVar.length() > "EFORM_DATA_AT=".length()
                && OZ.compare(oZVar.substring(0, "EFORM_DATA_AT=".length()), "EFORM_DATA_AT=") == 0) {
            if (Environment.s_beForm) {
                PageHolder pgh = findPageHolder(OZ.parseInt(oZVar.substring(oZVar.indexOf("=") + 1, oZVar.length())));
                if (pgh == null)
                    return "";
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                CJDataOutputStream os = null;
                try {
                    os = new CJDataOutputStream(new BufferedOutputStream(bos));
                    os.writeInt(1003);
                    os.writeInt(1);
                    ReportCache rc = new ReportCache("", "", true, true, this);
                    rc.writeReport(os, pgh.getDocument().getNavigator(), pgh.getDocument().peekPendingJob());
                } catch (Throwable t) {
                }
                if (os != null) {
                    // Close before reading bos, as in the other EFORM_DATA branches.
                    try {
                        os.close();
                    } catch (Throwable t) {
                    }
                    os = null;
                }
                byte[] b = bos.toByteArray();
                bos = null;
                if (b != null) {
                    try {
                        value = new Base64Coder().encode(b);
                    } catch (Throwable t) {
                    }
                }
            }
        } else if (OZ.compare(oZVar, "DATA_INFO") == 0) {
            value = buildDataSetsJson(doc);
        } else if (oZVar.length() > "DATA_INFO_AT=".length()
                && OZ.compare(oZVar.substring(0, "DATA_INFO_AT=".length()), "DATA_INFO_AT=") == 0) {
            PageHolder pgh = findPageHolder(OZ.parseInt(oZVar.substring(oZVar.indexOf("=") + 1, oZVar.length())));
            // A missing holder gives "[]" so callers still receive a JSON array.
            if (pgh == null)
                return "[]";
            value = buildDataSetsJson(pgh.getDocument());
        } else if (OZ.compare(oZVar, "INVALID_INFO_JSON_CURRENT_PAGE") == 0) {
            if (Environment.s_beForm) {
                int type;
                DocumentLoader doc2;
                Page page;
                type = 1;
                if (doc.getNavigator() == null)
                    return "";
                page = null;
                doc2 = doc;
                // type 1 is the default filter when no ",TYPES=" is given. Without a current page,
                // doc is checked with a null page.
                page = doc.getNavigator().getCurrentPage();
                if (page != null)
                    doc2 = page.report.getLoader();
                value = getInvalidFieldsJson(doc2, type, page);
            }
        } else if (oZVar.length() > "INVALID_INFO_JSON_CURRENT_PAGE,TYPES=".length()
                && OZ.compare(oZVar.substring(0, "INVALID_INFO_JSON_CURRENT_PAGE,TYPES=".length()), "INVALID_INFO_JSON_CURRENT_PAGE,TYPES=") == 0) {
            if (Environment.s_beForm) {
                int pos;
                int type;
                DocumentLoader doc2;
                Page page;
                pos = oZVar.indexOf(",TYPES=");
                type = 1;
                // Types follow ",TYPES=". With no number after them, the default type 1 is kept.
                if (pos > 0)
                    type = FieldValue.parseTypes(oZVar.substring(pos + ",TYPES=".length()));
                if (doc.getNavigator() == null)
                    return "";
                page = null;
                doc2 = doc;
                page = doc.getNavigator().getCurrentPage();
                if (page != null)
                    doc2 = page.report.getLoader();
                value = getInvalidFieldsJson(doc2, type, page);
            }
        } else if (oZVar.length() > "INVALID_INFO_JSON_AT=".length()
                && OZ.compare(oZVar.substring(0, "INVALID_INFO_JSON_AT=".length()), "INVALID_INFO_JSON_AT=") == 0) {
            if (Environment.s_beForm) {
                int rp = -1;
                int pageIndex = -1;
                int pos = -1;
                int type = 1;
                pos = oZVar.indexOf(",TYPES=");
                int pos2 = oZVar.indexOf(",PAGE_AT=");
                PageHolder pgh;
                Page page;
                DocumentLoader doc2;
                try {
                    // Four layouts are accepted after the prefix: "n", "n,TYPES=t", "n,PAGE_AT=p",
                    // and both markers in either order. Example:
                    // "INVALID_INFO_JSON_AT=1,PAGE_AT=3,TYPES=x" gives report 1, page 3, and types
                    // parsed from "x". pos and pos2 are never 0 here because the prefix comes
                    // first.
                    if (pos2 < 0 && pos < 0)
                        rp = NumberFormatter.parse(oZVar.substring("INVALID_INFO_JSON_AT=".length()));
                    else if (pos > 0 && pos2 > 0) {
                        if (pos < pos2) {
                            rp = NumberFormatter.parse(oZVar.substring("INVALID_INFO_JSON_AT=".length(), pos));
                            type = FieldValue.parseTypes(oZVar.substring(pos + ",TYPES=".length(), pos2));
                            pageIndex = NumberFormatter.parse(oZVar.substring(pos2 + ",PAGE_AT=".length()));
                        } else {
                            rp = NumberFormatter.parse(oZVar.substring("INVALID_INFO_JSON_AT=".length(), pos2));
                            pageIndex = NumberFormatter.parse(oZVar.substring(pos2 + ",PAGE_AT=".length(), pos));
                            type = FieldValue.parseTypes(oZVar.substring(pos + ",TYPES=".length()));
                        }
                    } else if (pos > 0 && pos2 == -1) {
                        rp = NumberFormatter.parse(oZVar.substring("INVALID_INFO_JSON_AT=".length(), pos));
                        type = FieldValue.parseTypes(oZVar.substring(pos + ",TYPES=".length()));
                    } else if (pos2 > 0 && pos == -1) {
                        rp = NumberFormatter.parse(oZVar.substring("INVALID_INFO_JSON_AT=".length(), pos2));
                        pageIndex = NumberFormatter.parse(oZVar.substring(pos2 + ",PAGE_AT=".length()));
                    }
                    pgh = findPageHolder(rp);
                    if (pgh == null)
                        return "";
                    page = null;
                    doc2 = pgh.getDocument();
                    // A pageIndex of -1 means no ",PAGE_AT=" was given, so the holder's whole
                    // document is checked with a null page. Otherwise the page's own report
                    // document is used.
                    if (pageIndex != -1) {
                        page = doc2.getNavigator().getPage(pageIndex, false);
                        if (page == null)
                            return "";
                        doc2 = page.report.getLoader();
                    }
                    // Returns directly instead of through value. A ReportException from any of the
                    // number parses above yields "".
                    return getInvalidFieldsJson(doc2, type, page);
                } catch (ReportException reportException) {                    
                    return "";
                }
            }
        } else if (oZVar.length() >= "INVALID_INFO_JSON".length()
                &&  OZ.compare(oZVar.substring(0, "INVALID_INFO_JSON".length()), "INVALID_INFO_JSON") == 0) {
            // The >= test makes this branch take the bare name and any INVALID_INFO_JSON name not
            // taken above, so it must stay after the other INVALID_INFO_JSON branches. Only
            // ",TYPES=" is read here, and the active document is always checked as a whole, with a
            // null page.
            if (Environment.s_beForm) {
                int pos;
                DocumentLoader doc2;
                pos = oZVar.indexOf(",TYPES=");
                int type = 1;
                if (pos > 0)
                    type = FieldValue.parseTypes(oZVar.substring(pos + ",TYPES=".length(), oZVar.length()));
                doc2 = doc;
                value = getInvalidFieldsJson(doc2, type, null);
            }
        } else if (OZ.compare(oZVar, "OZFORMPARAM") == 0) {
            value = buildMemo(doc);
        } else if (oZVar.length() > "OZFORMPARAM_AT=".length()
                &&  OZ.compare(oZVar.substring(0, "OZFORMPARAM_AT=".length()), "OZFORMPARAM_AT=") == 0) {
            int pos = oZVar.indexOf("=");
            int rp = -1;
            try {
                rp = NumberFormatter.parse(oZVar.substring(pos + 1));
            } catch (ReportException reportException) {
                // A bad index or a missing holder gives "{}" so the result is still a JSON object.
                return "{}";
            }
            PageHolder pgh = findPageHolder(rp);
            if (pgh == null)
                return "{}";
            value = buildMemo(pgh.getDocument());
        } else if (OZ.compare(oZVar, "ODIPARAM") == 0) {
            value = buildTableMemo(doc);
        } else if (oZVar.length() > "ODIPARAM_AT=".length()
                &&  OZ.compare(oZVar.substring(0, "ODIPARAM_AT=".length()), "ODIPARAM_AT=") == 0) {
            int pos = oZVar.indexOf("=");
            int rp = -1;
            try {
                rp = NumberFormatter.parse(oZVar.substring(pos + 1));
            } catch (ReportException reportException) {
                // Same "{}" fallback as OZFORMPARAM_AT.
                return "{}";
            }
            PageHolder pgh = findPageHolder(rp);
            if (pgh == null)
                return "{}";
            value = buildTableMemo(pgh.getDocument());
        } else if (OZ.compare(oZVar, "ZOOM") == 0) {
            // ZOOM reports the OZ.round result as a Long, while VIEWAREA appends the zoom as a
            // double.
            double zoom= doc.peekPendingJob().getViewSettings().getZoom();
            value = OZ.toText(Long.valueOf((long) OZ.round(zoom)));
        } else if (oZVar.length() > "ZOOM_AT=".length()
                &&  OZ.compare(oZVar.substring(0, "ZOOM_AT=".length()), "ZOOM_AT=") == 0) {
            int pos = oZVar.indexOf("=");
            int rp = -1;
            try {
                rp = NumberFormatter.parse(oZVar.substring(pos + 1));
            } catch (ReportException reportException) {
                return "";
            }
            PageHolder pgh = findPageHolder(rp);
            if (pgh == null)
                return "";
            double zoom= pgh.getDocument().peekPendingJob().getViewSettings().getZoom();
            value = OZ.toText(Long.valueOf((long) OZ.round(zoom)));
        } else if (OZ.compare(oZVar, "VIEWAREA") == 0) {
            PageHolder pageHolder = getActivePage().getViewListener();
            // In multi-report or continuous layout the current view is preferred, when there is
            // one, over the active page's listener.
            if ((getReport().getViewSettings().isMultiReport() || getReport().getViewSettings().isContinuous())
                    && getCurrentView() != null)
                pageHolder = getCurrentView();
            if (pageHolder == null)
                return "";
            ChangeTracker vP2 = pageHolder.getViewPosition();
            Rectangle vRect2 = pageHolder.canvas.getVisibleRect();
            Dimension vSize2 = new Dimension(vRect2.width, vRect2.height);
            Dimension2D pSize = pageHolder.getPageSize();
            DocumentLoader document = pageHolder.getDocument();
            // visible area as fractions of the page size: left, top, right, bottom
            if (pSize.width > 0 && pSize.height > 0) {
                // The fields are left, top, right and bottom as fractions of the page size. Right
                // and bottom are capped at 1.0; left and top are not. Example: a view at (100,200)
                // showing 400x300 of an 800x1000 page gives 0.125,0.2,0.625,0.5.
                double x = vP2.x / pSize.width;
                double y = vP2.y / pSize.height;
                double width = (vP2.x + vSize2.getWidth()) / pSize.width;
                double height = (vP2.y + vSize2.getHeight()) / pSize.height;
                if (width > 1.0)
                    width = 1.0;
                if (height > 1.0)
                    height = 1.0;
                value = OZ.toText(Double.valueOf(x)) + "," + OZ.toText(Double.valueOf(y)) + "," + OZ.toText(Double.valueOf(width)) + ","
                        + OZ.toText(Double.valueOf(height));
            } else {
                // A page with zero width or height gives the whole-page answer instead of dividing
                // by zero.
                value = "0,0,1,1";
            }
            // Zoom, zoom mode name and view mode name are appended to the four area fields. They
            // come from the chosen holder's document, not necessarily the active one.
            double zoom= document.peekPendingJob().getViewSettings().getZoom();
            value += "," + OZ.toText(Double.valueOf(zoom)) + "," +
                    ViewModes.zoomModeNames.get(Integer.valueOf(document.peekPendingJob().getViewSettings().getZoomMode())) + "," +
                    ViewModes.viewModeNames.get(Integer.valueOf(document.getNavigator().getViewMode()));
        } 
        return value;
    }

	/**
	 * Paints the current view
	 *
	 * @param g2 the graphics object to draw to
	 */
	public void paint(Graphics2D g2)
	{
		if (getCurrentView() != null)
		{
			getCurrentView().paint(g2);
		}
	}

	/**
	 * Called to set the current frame
	 *
	 * @param frame1
	 */
	public void setFrame(JFrame frame1)
	{
		frame = frame1;
	}

	/**
	 * Hides the display components
	 */
	public void hideToolWindows()
	{
		if (toolbarModel != null)
		{
			toolbarModel.setVisible(false);
		}
		if (binder != null)
		{
			binder.setVisible(false);
		}
		if (contextMenu2 != null)
		{
			contextMenu2.setVisible(false);
		}
		if (contextMenu != null)
		{
			contextMenu.setVisible(false);
		}
	}


	/**
	 * Prints every loaded document that is not marked as modified
	 */
	public void printAllPages(FontConfig printOptions)
	{
		EventPayload payload = new EventPayload();
		ChangeSet json = new ChangeSet();

		DocumentLoader d = null;
		// The flag is read from the active document only. When it is false, every printed document
		// takes the print range from printOptions.
		boolean printFlag
			= getActivePage().peekPendingJob().getDocumentOptions().getPrintFlag()
			&& getActivePage().peekPendingJob().getDocumentOptions()
					.isPrintAllowed();

		int imageError = 0;
		String errMsg = "";

		// Any form error cancels the whole batch before anything is printed.
		if (hasFormErrors(true))
		{
			return;
		}

		for (int i = 0; i < pageList.getCount(); i++)
		{
			d = pageList.get(i).getDocument();
			if (!d.isModified())
			{
				Output output = new Output(true, this, d);
				if (!printFlag)
				{
					d.peekPendingJob().getViewModes()
							.setPrintRange(printOptions.getPrintRange());
				}
				output.prepare(d.getNavigator(),
						d.peekPendingJob().getViewModes());

				// The image check comes before the script check, so a document that fails both
				// reports only its image error.
				if (d.peekPendingJob().getViewModes().checkImages() && d.getImageFailed())
				{
					imageError = 1;
					errMsg = d.getImageErrorMessage(false);
					output.setStatus("1");
				}
				else if (d.peekPendingJob().getViewModes().checkScripts() && d.getScriptFailed())
				{
					imageError = 1;
					errMsg = d.getScriptErrorMessage(false);
					output.setStatus("1");
				}
				else
				{
					boolean posted;
					boolean undo = false;

					// Queued jobs count as posted as soon as they are enqueued on the active
					// document's renderer. A direct print reports the result of print() itself.
					if (d.peekPendingJob().getViewModes().isQueuedPrint()
							&& !d.peekPendingJob().getDocumentOptions().isDirectPrint())
					{
						undo = output.getResult().isConfirmed();
						getActivePage().getNavigator().enqueue(
								output);
						posted = true;
						if (undo)
						{
							d.getViewListener().output = output;
						}
					}
					else
					{
						posted = output.print();
						// An unconfirmed output is disposed here. Only a confirmed one stays on
						// the view listener.
						if (!output.getResult().isConfirmed())
						{
							output.dispose();
							output = null;
						}
						else
						{
							d.getViewListener().output = output;
						}
					}
					if (this.isCommentingEnabled())
					{
						json.clear();
						json.put("code", Boolean.valueOf(posted), true);
						fillPrintParams(json, d, d.getViewListener().output, this
								.getCurrentView(), "");
						payload.add("", json);
					}
				}
			}
		}
		// One error is reported after the loop, using the message of the last failing document.
		if (imageError != 0)
		{
			ErrorReporter.report(1020020000,
					1020340000, errMsg, d
							.peekPendingJob().getDocumentOptions(), true, false);
		}

		// The per-document results are posted only in the isBusy2 state, as a single MultiPrint
		// action.
		if (this.isCommentingEnabled())
		{
			ChangeSet jsonDocNames = new ChangeSet();

			jsonDocNames.put("printinfo", payload);
			postUserAction("MultiPrint", jsonDocNames.build());
		}
	}

	/**
	 * Display the next spread in page view mode
	 */
	public boolean showNextSpread()
	{
		int pageTotal = getPageTotal(false);
		int pageCount = getPageTotal(true);
		int interval = 1;

		// Prevent going beyond the end of the document
		if (pageTotal + interval >= pageCount)
		{
			return false;
		}

		DocumentLoader doc = getActivePage();
		if (doc == null)
		{
			return false;
		}

		pageNavigator = doc.getViewPosition();

		// In two-page view an even index moves one further to keep spreads aligned
		int n = 2;
		// In view type 2 an even index with room left steps three instead of two. For example,
		// index 4 of 10 goes to 7.
		if (getActivePage().getNavigator().getViewMode() == 2 && pageTotal % 2 == 0
				&& pageTotal + 2 < pageCount)
		{
			n++;
		}

		pageNavigator.goTo(pageTotal + n, true, true, false);
		inputEnabled = true;
		// A refresh is done only when the settings ask for it and bit 0x10 of the view type is
		// clear. The other navigation methods use the same test.
		if (getActivePage().peekPendingJob().getDocumentOptions().refreshOnPageChange()
				&& (getActivePage().getNavigator().getViewMode() & 0x10) == 0)
		{
			getCurrentView2().refresh();
		}

		return true;
	}

	/**
	 * Display the previous spread in page view mode
	 */
	public boolean showPreviousSpread()
	{
		int pageTotal = getPageTotal(false);

		if (pageTotal <= 0)
		{
			return false;
		}

		DocumentLoader doc = getActivePage();
		if (doc == null)
		{
			return false;
		}

		pageNavigator = doc.getViewPosition();

		int n = 0;
		// In view type 2 an odd index above 1 goes back one, so 5 goes to 4. Every other case
		// calls goTo with the unchanged index.
		if (getActivePage().getNavigator().getViewMode() == 2 && pageTotal % 2 == 1
				&& pageTotal > 1)
		{
			n++;
		}
		pageNavigator.goTo(pageTotal - n, true, true, false);
		// The page bar follows only when bit 0 of FindOptions.flags is set.
		if ((FindOptions.flags & 1) == 1)
		{
			getPageView().pageField.setPage(pageTotal - n);
		}
		inputEnabled = true;
		if (getActivePage().peekPendingJob().getDocumentOptions().refreshOnPageChange()
				&& (getActivePage().getNavigator().getViewMode() & 0x10) == 0)
		{
			getCurrentView2().refresh();
		}

		return true;
	}

	/**
	 * Pages to the beginning of the document
	 */
	public boolean goToFirstPage()
	{
		if (getPageTotal(false) <= 0)
		{
			return false;
		}
		if (getActivePage() == null)
		{
			return false;
		}

		// Uses the navigator kept in the field and does not fetch it from the active document as
		// the other moves do.
		pageNavigator.goToFirst(true);
		if ((FindOptions.flags & 1) == 1)
		{
			getPageView().pageField.setPage(1);
		}

		inputEnabled = true;
		if (getActivePage().peekPendingJob().getDocumentOptions().refreshOnPageChange()
				&& (getActivePage().getNavigator().getViewMode() & 0x10) == 0)
		{
			getCurrentView2().refresh();
		}

		return true;
	}

	/**
	 * Pages to the next page
	 */
	public boolean goToNextPage()
	{
		int pageTotal = getPageTotal(false);
		int interval = 1;

		if (pageTotal + interval >= getPageTotal(true))
		{
			return false;
		}

		DocumentLoader doc = getActivePage();
		if (doc == null)
		{
			return false;
		}

		pageNavigator = doc.getViewPosition();
		pageNavigator.goToNext(false);
		inputEnabled = true;
		if (getActivePage().peekPendingJob().getDocumentOptions().refreshOnPageChange()
				&& (getActivePage().getNavigator().getViewMode() & 0x10) == 0)
		{
			getCurrentView2().refresh();
		}
		return true;
	}

	/**
	 * Navigates depending on the given command: 0 previous spread, 1 next
	 * spread, 2 first page, 3 next page
	 */
	public boolean navigate(final int menu)
	{
		switch (menu)
		{
			case 0:
				return showPreviousSpread();
			case 1:
				return showNextSpread();
			case 2:
				return goToFirstPage();
			case 3:
				return goToNextPage();
			default:
				break;
		}
		return false;
	}


	/**
	 * Closes the viewer
	 */
	public void closeViewer()
	{
		// In app mode 3 with an applet, the viewer raises event 2450 and is not disposed.
		if (app.appMode == 3 && applet != null)
		{
			IntHolder n = (new IntHolder(0));
			dispatchEvent(2450, Integer.valueOf(0), n);
		}
		else
		{
			dispose();

			if (notifyListener != null)
			{
				Properties props = new Properties();
				props.put("OZ_END", "SUCCESS");
				notifyListener.Notify(props);
			}

			// When the static active flag is set, the whole JVM exits with status 1 after the
			// listener has been notified.
			if (ReportViewer.active)
			{
				System.exit(1);
			}
		}
	}

	/**
	 * Navigates to the given page
	 *
	 * @param pageNumber the page number
	 */
	public void goToPage(int pageNumber)
	{
		jumpToPage(pageNumber, false);
	}

	public void jumpToPage(int pageNumber, boolean fromLabel)
	{
		if (getCurrentView2() == null)
		{
			return;
		}
		if (commentLayer != null)
		{
			// The adjusting flag covers only this setPage call and is cleared right after it.
			commentLayer.setAdjusting(fromLabel);
			commentLayer.selectPage(pageNumber);
			commentLayer.setAdjusting(false);
		}
		// the report shows the page
		getActivePage().getViewPosition().goTo(pageNumber, true, true, false);

	}


	/**
	 * Retrieves the current view
	 *
	 * @return the current view, or null if there is no page list
	 */
	public PageHolder getCurrentView()
	{
		if (pageList != null)
		{
			return pageList.getCurrentView();
		}
		return null;
	}


	/**
	 * Returns an XML string of all the form values set
	 *
	 * @return a String representation of the form values
	 */
	public String getFormData(boolean all)
	{
		return getFormDataText(all, false);
	}

	/**
	 * Returns an XML string of all the form values set
	 *
	 * @param envelope ignored; the values are always built without the
	 *                 report tags
	 * @return a String representation of the form values
	 */
	public String getFormDataText(boolean all, boolean envelope)
	{
		return buildFormData(all, false, null);
	}

	public String buildFormData(boolean all, boolean envelope, DocumentLoader iv)
	{
		if (!Environment.s_beForm)
			return "";

		String valueStr = "";

		CJOZAttributeList list = new CJOZAttributeList();
		// With an envelope, each document gets its own report element inside one <ozform> root.
		// Modified documents are skipped.
		if (envelope)
		{
			// Each document is wrapped in its own report element.
			if (all || getReport().getViewSettings().isContinuous())
			{
				int n = pageList.getCount();
				if (n == 0)
					return "";

				for (int i = 0; i < n; i++)
				{
					DocumentLoader v = pageList.get(i).getDocument();
					if (!v.isModified())
					{
						v.loadAttributes(v.getActivePage(), list);
						valueStr += toXmlReport(list, v.peekPendingJob()
								.getReportName(), true);
						list.clear();
					}
				}
			}
			else
			{
				DocumentLoader v = ((iv != null) ? iv : getActivePage());
				if (v == null)
					return "";

				v.loadAttributes(v.getActivePage(), list);
				valueStr += toXmlReport(list, v.peekPendingJob().getReportName(),
						true);
			}
			return "<ozform>" + valueStr + "</ozform>";
		}
		// Just result for current form
		if (all)
		{
			int n = pageList.getCount();
			if (n == 0)
				return "";

			for (int i = 0; i < n; i++)
			{
				DocumentLoader v = pageList.get(i).getDocument();
				if (!v.isModified())
					v.loadAttributes(v.getActivePage(), list);
			}
		}
		else
		{
			DocumentLoader v = ((iv != null) ? iv : getActivePage());
			if (v == null)
				return "";

			// In continuous or tabbed view, the document is taken from the page under the current
			// X/Y position. No page there gives "".
			if (getReport().getViewSettings().isContinuous()
					|| getReport().getViewSettings().isTabbed())
			{
				// Find correct renderer
				Page p = v.getNavigator().getDataSource(true).
						getPageAt(v.getNavigator().getScrollX(), v.getNavigator().getScrollY());
				if (p == null)
					return "";
				v = p.report.getLoader();
			}
			v.loadAttributes(v.getActivePage(), list);
		}
		return toXml(list);
	}

	public String getShapeFormXml(DocumentLoader iv, Page page)
	{
		if (!Environment.s_beForm)
			return "";

		CJOZAttributeList list = new CJOZAttributeList();
		// iv is used directly, so the caller must pass a document.
		iv.loadAttributes(iv.getActivePage(), list, page);
		return toXml(list);
	}

	public String getShapeFormJson(DocumentLoader iv, Page page)
	{
		if (!Environment.s_beForm)
			return "";

		CJOZAttributeList list = new CJOZAttributeList();
		iv.loadAttributes(iv.getActivePage(), list, page);
		return toJson(list);
	}

	private static String stripIndexes(String s)
	{
		// Removes every bracketed part, so "row[2]" becomes "row". An unmatched '[' ends the
		// removal and the rest is kept as is.
		int index = s.indexOf('[');
		while (index >= 0)
		{
			int bracket = s.indexOf(']', index);
			if (bracket < 0)
				break;
			s = OZ.substring(s, 0, index)
					+ OZ.substringFrom(s, bracket + 1);
			index = s.indexOf('[');
		}
		return XmlText.clean(s);
	}

	public String toXml(CJOZAttributeList list)
	{
		return toXmlReport(list, "", false);
	}

	public String toXmlReport(CJOZAttributeList list, String name,
			boolean report)
	{
		// Builds nested XML elements from the dotted attribute names.
		int n = list.getLength();
		int recordCount = 0;

		TextBuilder json = new TextBuilder();
		if (report)
		{
			json.append("<report name=\"");
			json.append(name);
			json.append("\">");
		}
		// The open parent elements are kept in a list; closing tags are
		// generated for the parents that are left when jumping to another
		// parent or when reaching the end of the attributes.
		if (false)
		{
			JsonObject H = new JsonObject();
			for (int j = 0; j < n; j++)
			{
				String name2 = list.getName(j);
				if (OZ.isBlank(name2))
					continue;

				String[] hier = StringSplitter.split(".", name2);
				if (hier.length < 1)
					continue;

				JsonString leaf = new JsonString(
						list.getValue(j));
				H.putPath(hier, 0, leaf);
			}
			recordCount = H.size();
			json.append(H.toJson());
		}
		else
		{
			// Holds the raw parent names of the open elements, outermost first. For "a.b.x",
			// "a.b.y", "a.c.z" the output is <a><b><x>..</x><y>..</y></b><c><z>..</z></c></a>, so
			// only consecutive names with the same prefix share a parent.
			ObjectList drill = new ObjectList(String.class);

			for (int j = 0; j < n; j++)
			{
				String name2 = list.getName(j);
				if (OZ.isBlank(name2))
					continue;
				String[] hier = StringSplitter.split(".", name2);
				if (hier.length < 1)
					continue;
				// Finds the deepest parent level this name shares with the elements still open in
				// drill. It stays -1 when nothing is open or the first parent already differs.
				// Names are compared with their indexes kept, so "r[0].a" followed by "r[1].a"
				// closes one <r> and opens another, although both tags print as <r>.
				int native2 = -1;
				int markNative = -1;

				for (int tab = 0; tab < hier.length - 1; tab++)
				{
					if (drill.size() > tab)
					{
						if (!((String)drill.get(tab)).equals(hier[tab]))
						{
							native2 = tab - 1;
							break;
						}
						else
							native2 = tab;
					}
				}
				markNative = native2;
				// Closes the open parents below the shared level, innermost first, before the
				// stack is cut back to match.
				for (native2 = drill.size() - 1; native2 > markNative; native2
						--)
				{
					json.append('<');
					json.append('/');
					json.append(stripIndexes(((String)drill.get(native2))));
					json.append('>');
				}

				drill.setSize(markNative + 1);

				// An empty stack means this attribute starts a new top-level element. A name
				// without dots counts as one as well, since it closes everything.
				if (drill.size() == 0)
					recordCount++;

				// Opens the parents after the shared level. The last segment is always the leaf
				// and is never pushed.
				for (int level = (markNative + 1); level < hier.length - 1;
						level++)
				{
					String name3 = hier[level];

					json.append('<');
					json.append(stripIndexes(name3));
					json.append('>');

					drill.add(name3);
				}
				json.append('<');
				json.append(stripIndexes(hier[(hier.length - 1)]));
				json.append('>');
				json.append(XmlText.escape(list.getValue(j)));
				json.append('<');
				json.append('/');
				json.append(stripIndexes(hier[(hier.length - 1)]));
				json.append('>');
			}
			// Closes whatever is still open once every attribute has been written.
			for (int j = drill.size() - 1; j >= 0; j--)
			{
				json.append('<');
				json.append('/');
				json.append(stripIndexes(((String)drill.get(j))));
				json.append('>');
			}
		}
		if (report)
			json.append("</report>");

		// If no report is given the XML isn't valid unless we insert a
		// surrounding ozform structure when there are multiple outer tags.
		if (!report && recordCount > 1)
			json.append("</ozform>");
		// Adds the <ozform> wrapper only without a report element and with more than one top-level
		// element. A single record is returned bare, and an empty list with no report gives "".
		return (!report && recordCount > 1) ? ("<ozform>" + json
				.toString()) : json.toString();
	}

	public String getJsonData(boolean all)
	{
		return getJsonDataText(all, false);
	}

	/**
	 * Retrieves the json data
	 *
	 * @param all      true if the data for all forms is to be added
	 * @param envelope ignored; the data is always built without the report
	 *                 blocks
	 */
	public String getJsonDataText(boolean all, boolean envelope)
	{
		return buildJsonData(all, false, null);
	}
	
	public String buildJsonData(boolean all, boolean envelope, DocumentLoader iv)
	{
		if (!Environment.s_beForm)
			return "";

		String valueStr = "";

		CJOZAttributeList list = new CJOZAttributeList();
		if (envelope)
		{
			// Each document gets its own report block in a JSON array.
			if (all || getReport().getViewSettings().isContinuous())
			{
				int n = pageList.getCount();
				if (n == 0)
					return "";
				for (int i = 0; i < n; i++)
				{
					DocumentLoader v = pageList.get(i).getDocument();
					if (!v.isModified())
					{
						v.loadAttributes(v.getActivePage(), list);
						valueStr += toJsonReport(list, v.peekPendingJob()
								.getReportName(), true);
						// A comma is written only while more documents follow.
						if (i < (n - 1))
							valueStr += ",";
						list.clear();
					}
				}
			}
			else
			{
				DocumentLoader v = ((iv != null) ? iv : getActivePage());
				if (v == null)
					return "";
				v.loadAttributes(v.getActivePage(), list);
				valueStr += toJsonReport(list, v.peekPendingJob().getReportName(),
						true);
			}
			// The array brackets are added only when at least one block was written. Otherwise ""
			// is returned.
			if (!OZ.isBlank(valueStr))
				valueStr = "[" + valueStr + "]";
			return valueStr;
		}
		// Just result for current form
		if (all)
		{
			int n = pageList.getCount();
			if (n == 0)
				return "";

			for (int i = 0; i < n; i++)
			{
				DocumentLoader v = pageList.get(i).getDocument();
				if (!v.isModified())
					v.loadAttributes(v.getActivePage(), list);
			}
		}
		else
		{
			DocumentLoader v = ((iv != null) ? iv : getActivePage());
			if (v == null)
				return "";
			if (getReport().getViewSettings().isContinuous()
					|| getReport().getViewSettings().isTabbed())
			{
				// Find correct renderer
				Page p = v.getNavigator().getDataSource(true).
						getPageAt(v.getNavigator().getScrollX(), v.getNavigator().getScrollY());
				if (p == null)
					return "";
				v = p.report.getLoader();
				if (v == null)
					return "";
			}
			v.loadAttributes(v.getActivePage(), list);
		}
		return toJson(list);
	}

	public String toJson(CJOZAttributeList list)
	{
		return toJsonReport(list, "", false);
	}

	public String toJsonReport(CJOZAttributeList list, String reportName,
			boolean addReportBlock)
	{
		// Generate a JSON blob based on the given attribute list.
		int n = list.getLength();

		// Conform the hierarchy to the datastructure
		JsonObject H = new JsonObject();
		for (int j = 0; j < n; j++)
		{
			String name = list.getName(j);
			if (OZ.isBlank(name))
				continue;

			String sep = ".";
			String[] hier = StringSplitter.split(sep, name);
			if (hier.length < 1)
				continue;

			JsonString leaf = new JsonString(list
					.getValue(j));

			H.putPath(hier, 0, leaf);
		}

		String json = "";
		// With a report block the object is always returned, even when Input is empty.
		if (addReportBlock)
			json = "{\"ReportDisplayName\":\""
					+ reportName
					+ "\",\"Input\":" + H.toJson() + "}";
		else
			json = H.toJson();
		// Don't send empty JSON for blank forms.
		if (json.equals("{}") && !addReportBlock)
			return "";
		return json;
	}

	/**
	 * Sends one page bind command for each bind interval passed between the
	 * end of the range and the current page, or a single one when forced
	 */
	public void bindPages(DocumentLoader dv, boolean toFront,
			int pageNumber, int endRange)
	{
		if (dv == null)
		{
			return;
		}
		int pageInterval = dv.peekPendingJob()
				.getDocumentOptions().getBindInterval();
		// An interval below 1 disables binding, and it also keeps the divisions below away from
		// zero.
		if (pageInterval < 1)
		{
			return;
		}
		int currentPage = 0;
		if (pageNumber == -1)
		{
			currentPage = this.getCurrentPageNumber(true);
		}
		else
		{
			currentPage = pageNumber;
		}

		int bindCount = 0;
		if (!toFront)
		{
			// Counts the bind-interval boundaries between currentPage - endRange and currentPage
			// by integer division. For example, interval 10, page 35 and range 12 give 35/10 -
			// 23/10 = 3 - 2 = 1 command.
			int wrapBorder = currentPage / pageInterval;
			int n = (currentPage - endRange) / pageInterval;
			bindCount = wrapBorder - n;
		}
		// Moving to the front always sends exactly one command, because bindCount is only computed
		// when not moving to the front.
		if (bindCount == 0 && toFront)
		{
			bindCount = 1;
		}
		// Every command carries the same document index and page; only the count depends on the
		// range.
		for (int i = 0; i < bindCount; i++)
		{
			String operation = "OZPageBindCommand";
			ObjectList parms = new ObjectList(String.class);
			parms.add(OZ.stringOf(Integer.valueOf(dv
					.getSettingsFor())));
			parms.add(OZ.stringOf(Integer.valueOf(currentPage)));
			if (app.appMode != 2)
			{
				docHandler.sendCommand(operation, parms);
			}
			else
			{
				EventMessages.sendPageBindEvent(parms);
			}
		}
	}

	/**
	 * Closes a view
	 *
	 * @param page the document to close
	 */
	public void closeView(DocumentLoader page)
	{
        closeViewInternal(page, false);
	}

    /**
	 * Closes a view
	 *
	 * @param dvShowing the document to close
     * @param fuSendMessage true to skip posting the close action
	 */
	public void closeViewInternal(final DocumentLoader dvShowing, boolean fuSendMessage)
	{
	  if (dvShowing.getNavigator() == null)
      {
          return;
      }

		DocumentLoader dv = dvShowing;
		if (dv == null)
		{
			return;
		}
		// A document with bit 0x2 set in its permission flags is never closed.
		if (!((dv.peekPendingJob().getPermissions().getFlags() & 0x2) == 0))
		{
			return;
		}
		// The Close action is posted before the loading check, so it is sent even when the close
		// then stops because the renderer is still loading.
		if (dv.peekPendingJob().getDocumentOptions().notifyOnClose() && !fuSendMessage)
        {
            String reportName = dv.peekPendingJob().getReportName();
            int reportIndex = dv.getSettingsFor();
            ChangeSet json = new ChangeSet();

            json.put("reportname", reportName);
            json.put("index", Integer.valueOf(reportIndex));
			postUserAction("Close", json.build());
        }
		if (dv.getNavigator().isLoading())
		{
			notifyEvent(28,
					Messages.get("61035"));
			return;
		}

        showPageViews(dv, true);

		if (settings.getViewSettings().isContinuous())
		{
			closeView2();
			if (bindingJob != null)
			{
				bindingJob = null;
			}
			bindingJob = new HistoryModel();
			bindingJob.init(settings.getViewSettings()
					.getViewType(), settings.getViewSettings()
					.getViewOption(), null);
			bindingJob
					.setEnabled(true);
			currentIndex = 0;
		}
		else if (settings.getViewSettings().isTabbed())
		{
			int n = pageList.getCount();
			for (int i = 0; i < n; i++)
			{
				(pageList.get(i))
						.closeDocument();
			}

			int iFram = dv.getSettingsFor();
			if (bindingJob.getListener() != null)
			{
				bindingJob.getListener().documentClosed(dv);
			}

			// The index is taken before removal so that a neighbouring tab can be selected
			// afterwards.
			int docIndex = getDocumentIndex(dv);

			bindingJob.remove(iFram);

			bindingJob.setChanged(true);
        
			closeViewState(dv);
			if (getActivePage() != null)
			{
				bindingJob.init(getActivePage().getNavigator().getViewMode(),
						getActivePage().getNavigator().getViewOption(), getActivePage());
			}

			n = pageList.getCount();

			for (int i = 0; i < n; i++)
			{
				DocumentLoader v = pageList.get(i)
						.getDocument();
				if (v != null)
				{
					clearPageRegion(v);
					v.refreshIfReady();
			
					if (v.getViewListener() != null)
					{
						v.getViewListener().refresh();
					}
				}
			}
			if (n > 0)
			{
				// Keeps the same position, or the one before it when the last tab was closed. For
				// example, closing index 2 of 3 selects 1.
				int fuSelected = pageList.getCount() > docIndex ? docIndex : docIndex - 1;
				setPageIndex(fuSelected);
			}
		}
		else
		{
			closeViewState(dv);
		}
		// The page component is closed once no documents remain.
		if (pageList != null
				&& pageList.getCount() == 0 && pageComponent != null
				&& pageComponent.isOpen())
		{
			pageComponent.close();
		}
	}
    
	public void closeViewById(int uqid)
	{
		DocumentLoader dvClose = null;
        for (int i = 0; i < pageList.getCount(); i++)
        {
            DocumentLoader dv2 = pageList.get(i)
                .getDocument();
            
            // Only the first document with a matching id is closed.
            if (dv2.getId() == uqid)
            {
                dvClose = dv2;    
                break;
            }        
        }
        if (dvClose != null)
		{
			closeByIndex(dvClose.getSettingsFor(), false);
		}
	}

	private void closeAndNotifyParent(Object Ln, Object refDocName)
	{
		int idParent = ((Integer)Ln).intValue();
		String urlDocRefName = (String)refDocName;

		DocumentLoader dvParent = null;
		int n = pageList.getCount();
		for (int i = 0; i < n; i++)
		{
			DocumentLoader v = pageList
					.get(i).getDocument();

			if (v.getId() == idParent)
			{
				dvParent = v;
				break;
			}
		}
		if (dvParent == null)
		{
			return;
		}

        // These values are read before the parent is closed, since afterwards the parent is no
        // longer in pageList.
        int iFramParent = dvParent.childFrameId;
		int fuRegFrameParent = dvParent.callbackFunction;
		int fuRegParent = dvParent.callbackShape;
        closeView(dvParent);

        if (iFramParent >= 0)
        {
            DocumentLoader dvChild = null;
            for (int i = 0; i < pageList.getCount(); i++)
            {
                DocumentLoader dv2 = pageList.get(i)
                    .getDocument();
                
                // The child is the document whose id equals the parent's context value. It
                // receives the reference name through the shape at index applet.
                if (dv2.getId() == iFramParent)
                {
                    dvChild = dv2;    
                    break;
                }        
            }
            if (dvChild != null)
            {                
        		Marker reg = (Marker) dvChild.getActivePage()
        				.pages.get(fuRegParent);
        				
        		reg.invoke(fuRegFrameParent,
        				new Object[] { urlDocRefName });
            }
    	}
	}

	/**
	 * Queries whether the viewer is busy
	 *
	 * @return boolean true if busy
	 */
	public boolean isBusy()
	{
		return busy;
	}
	
	public void lockForm()
	{
		DocumentLoader v = getActivePage();
		// Acts only on a state change. The dirty flag is cleared before locking, and the view is
		// then redrawn.
		if (!getReport().getFormState().isLocked())
		{
			context.setDirty(false);
			getReport().getFormState().setLocked(true);
			
			v.getViewListener().updateView();
		}
	}

	public void unlockForm()
	{
		if (!Environment.s_beForm)
			return;

		DocumentLoader v = getActivePage();
		if (getReport().getFormState().isLocked())
		{
			context.setDirty(false);
			getReport().getFormState().setLocked(false);
			
			v.getViewListener().updateView();
		}
	}

	public void enableEditing()
	{
		if (!Environment.s_beForm)
			return;

		DocumentLoader v = getActivePage();
		// Editing can only start on an unlocked form. The navigator is shown only if it holds
		// components.
		if (!getReport().getFormState().isLocked())
		{
			getReport().getFormState().setEditing(true);
			
			v.getViewListener().updateView();
			
			dataSource.update(settings.getDataSources());
			dataSource.refresh();

			openPageInfo(v);
			clearPageRegion(v);
			dataPanel.update(settings.getFormState());
			dataPanel.refresh();
			if (getPageNavigator().getComponentCount() > 0)
			{
				getPageNavigator().setVisible(true);
			}

			this.updateLayout();
		}
	}

	public void disableEditing()
	{
		if (!Environment.s_beForm)
			return;

		DocumentLoader v = getActivePage();
		// Turning editing off does not depend on the lock state, and it always hides the
		// navigator.
		getReport().getFormState().setEditing(false);
		
		v.getViewListener().updateView();
		
		dataSource.update(settings.getDataSources());
		dataSource.refresh();
		clearPageRegion(v);
		dataPanel.update(settings.getFormState());
		dataPanel.refresh();
		getPageNavigator().setVisible(false);
		updateLayout();
	}


	public boolean isFormsEnabled()
	{
 		return Environment.s_beForm;
	}

	public void findText(boolean typed, String input, int flags) {
		// An empty search string does nothing and posts no event.
		if (input.length() == 0) return;

		DocumentLoader active = context.viewer.getActivePage();
		if (active == null) return;

		Navigator view = context.viewer.getActivePage().getNavigator();
		FindRequest request;
		// A request is taken from the find dialog first, then the cached one. Only a brand-new
		// request clears the scroll state.
		if (contextMenu2 != null) request = contextMenu2.findRequest; else if (findRequest != null) request = findRequest; else {
			findRequest = new FindRequest();
			request = findRequest;
			finder.clear();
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
		if (!finder.findText(request, flags, input, active.getSelectedIndex(), active.getNavigator())) {
			if (contextMenu2 != null && contextMenu2.isShowing()) {
				// The dialog is disabled while the message is shown, so it cannot be used behind
				// the message.
				contextMenu2.setEnabled(false);
				Labels.showMessage(null, Labels.get("find.dlg.error.detail.label"));
				contextMenu2.setEnabled(true);
			} else {
				Labels.showMessage(null, Labels.get("find.dlg.error.detail.label"));
			}
		}
		if (isCommentingEnabled()) {
			ChangeSet params = new ChangeSet();
			params.put("str", input);
			params.put("type", mode);
			// bit 0: search upward, bit 1: whole word off, bit 2: match case off
			params.put("checkword", Boolean.valueOf((flags & 2) == 0), true);
			params.put("checkmatchcase", Boolean.valueOf((flags & 4) == 0), true);
			// Example: flags 5 (bits 0 and 2) gives checkword true, checkmatchcase false and
			// direction up.
			if ((flags & 1) == 0) {
				params.put("direction", "down");
			} else {
				params.put("direction", "up");
			}
			params.put("reportname", getActivePage().peekPendingJob().getReportName());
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
					activePage.getRepositoryAgent().fetch(n, result, false);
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
					activePage.getRepositoryAgent().fetch(n, result, false);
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
		if (getReport().getViewSettings().isMergedView() || getReport().getViewSettings().isSharedView()) count = 1;
		for (int i = 0; i < pageList.getCount(); i++) {
			setVisibleAndRefresh(pageList.get(i), count == 0, visible);
		}
		if (count != 0) refreshReport(getCurrentView());
	}

	public void setReportsVisible(String input, boolean reportAll) {
		Object n = null;
		if (!OZ.isEmpty(input)) {
			int pages = 0;
			if (getReport().getViewSettings().isMergedView() || getReport().getViewSettings().isSharedView()) pages = 1;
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
			if (page.getDocument().getActivePage() != null && page.getDocument().getActivePage().isPrepared()) page.redraw();
		}
	}

	public int getRefreshCount() {
		return mode;
	}

	public void refreshView() {
		// Counts every call, and getRefreshCount returns this value.
		mode++;
		if (settings.getViewSettings().isMergedView() && settings.getViewSettings().isAutoRefresh()) {
			if (depth == 0) {
				// only the first report that has a navigator is refreshed
				for (int i = 0; i < getReportCount(); i++) {
					DocumentLoader activePage = getReportAt(i);
					if (activePage != null) {
						Navigator nav = activePage.getNavigator();
						if (nav != null) {
							nav.refresh();
							break;
						}
					}
				}
			}
		}
	}

	public boolean isExportAllowed(DocSettings docSettings, String format) {
		// Any nonzero export restriction blocks every format.
		if (ApiContext.current().exportRestriction != 0) return false;
		// Format names compare to XLS, XLSX, HTML and MHT. Any other format falls back to the
		// default export setting.
		if (OZ.compare(format, "XLS") == 0) return docSettings.getXlsOptions().isEnabled(); else if (OZ.compare(format, "XLSX") == 0) return docSettings.getXlsxOptions().isEnabled(); else if (OZ.compare(format, "HTML") == 0) return docSettings.getHtmlOptions().isEnabled(); else if (OZ.compare(format, "MHT") == 0) return docSettings.getMhtOptions().isEnabled(); else return docSettings.getDefaultExportOptions().isEnabled();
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
					String content = root.toJson();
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
					for (int i = 0; i < pageList.getCount(); i++) {
						current = pageList.get(i).getDocument();
						// The report to restore is the one whose rotation equals selectedPage. If
						// none matches, nothing is restored.
						if (current.getRotation() == exportState.selectedPage) {
							pg = current;
							break;
						}
					}
					if (pg != null && exportState.document != null) {
						pg.setPendingJob(exportState.document);
						pg.getNavigator().pendingJob = pg.peekPendingJob();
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
		for (int i = 0; i < getReportCount(); i++) {
			r = getReportAt(i);
			// Matches on report index, not list position. Returns null when nothing matches.
			if (r.getIndex() == id) return r;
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
			params.put("reportname", getActivePage().peekPendingJob().getReportName());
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
		if (cacheMap == null) cacheMap = new Accessor();
		return cacheMap;
	}

	public void clearCacheMap() {
		if (cacheMap != null) {
			cacheMap.clear();
			cacheMap = null;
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
		for (int i = current + 1; i < pageList.getCount(); i++) {
			if (getReportAt(i) != null && !getReportAt(i).isHidden()) {
				return i;
			}
		}
		for (int i = current - 1; i > -1; i--) {
			if (getReportAt(i) != null && !getReportAt(i).isHidden()) {
				return i;
			}
		}
		return -1;
	}

	public void notifyReportVisibility(int index, boolean visable) {
		// Posted only when the report has the show/hide event enabled.
		if (getReportAt(index).peekPendingJob().getEventOptions().isShowHideEventEnabled()) {
			ChangeSet params = new ChangeSet();
			params.put("reportname", getReportAt(index).peekPendingJob().getReportName());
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
		if (isCommentingEnabled() && getActivePage().getNavigator().isLoaded()){
			boolean sendFlag = false;
			PageHolder handle = getActivePage().getViewListener();
			if (getReport().getViewSettings().isMergedView() || getReport().getViewSettings().isSharedView()){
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
				params.put("reportname", getActivePage().peekPendingJob().getReportName());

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
					params.put("reportname", getActivePage().peekPendingJob().getReportName());
					params.put("reportindex", Integer.valueOf(getActivePage().getIndex()));
					postUserAction("UpdateViewArea", params.build());
				}
			}
			if (previous != null){
				previous = null;
			}
		}
	}

	private ObjectList rootDataSets = new ObjectList(ExportDataSet.class);
	private ObjectList allDataSets = new ObjectList(ExportDataSet.class);
	private Accessor childDataSets = new Accessor();
	private ObjectList dataSetNames = new ObjectList(String.class);

	private String buildDataSetsJson(DocumentLoader r) {
		JsonArray result = new JsonArray();
		Marker m = null;
		DataTable dt = null;
		JsonValue dataSetsJson = null;
		for (int i = 0; i < r.getActivePage().pages.size(); i++) {
			m = (Marker) r.getActivePage().pages.get(i);
			ObjectList sources = m.getDataBindings();
			dataSetsJson = null;
			if (sources != null) {
				DataBinding b = null;
				for (int j = 0; j < sources.length(); j++) {
					b = (DataBinding) sources.get(j);
					if (b != null) {
						dt = b.dataTable;
						dataSetsJson = buildDataFieldsJson(dt);
						if (dataSetsJson != null) {
							String name = b.getName();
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
		return result.toJson();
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
			fields.add(field);
		}
		JsonObject dataSetJson = new JsonObject();
		dataSetJson.put("name", new JsonString(name));
		dataSetJson.put("rowcount", new JsonString(OZ.stringOf(Integer.valueOf(rowCount))));
		dataSetJson.put("datafields", (JsonValue) fields);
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
			set = (ExportDataSet) children.get(i);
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
						((JsonObject) standardJson).put("datasets", standardJson1);
					}
					if (standardJson != null) copy.add(standardJson);
				} else {
					standardJson = buildDataFieldsJson(d);
					if (standardJson != null) copy.add(standardJson);
				}
			}
		}
		return (JsonValue) copy;
	}

	private JsonValue buildRootDataSets() {
		int count = rootDataSets.count();
		ExportDataSet set = null;
		DataTable c = null;
		JsonArray copy = null;
		JsonValue standardJson = null;
		JsonValue standardJson1 = null;
		for (int i = 0; i < count; i++) {
			set = (ExportDataSet) rootDataSets.get(i);
			// Each root is moved to position (0, 0) before its table is read.
			set.moveTo(0, 0);
			c = set.getDataTable();
			if (c.hasData(0)) {
				if (copy == null) copy = new JsonArray();
				if (!set.hasChildren()) {
					standardJson = buildDataFieldsJson(c);
					if (standardJson != null) copy.add(standardJson);
				} else {
					standardJson = buildDataFieldsJson(c);
					standardJson1 = buildChildDataSets(set, set.getName());
					if (standardJson1 != null) {
						((JsonObject) standardJson).put("datasets", standardJson1);
					}
					if (standardJson != null) copy.add(standardJson);
				}
			}
		}
		clearExportCaches();
		return (JsonValue) copy;
	}

	public JsonValue buildExportData(Accessor dataTables) {
		ObjectList children = null;
		ExportDataSet subDataSet = null;
		String parentDataSetName = "";
		DataTable table = null;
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
			table = (DataTable) dataTables.get(dataSetName);
			subDataSet = new ExportDataSet(table, false, null, null);
			dataSets.add((Object) subDataSet);
			childDataSets.put(dataSetNames.get(i), (Object) new ObjectList(ExportDataSet.class));
			allDataSets.add((Object) subDataSet);
		}
		subDataSets = dataSets;
		int subDataSetsCount = subDataSets.size();
		for (int i = 0; i < subDataSetsCount; i++) {
			subDataSet = (ExportDataSet) subDataSets.get(i);
			parentDataSetName = subDataSet.getParentName();
			// A data set with an empty parent name is a root. Any other parent name must be one of
			// the tables, or the child-list lookup returns nothing.
			if (parentDataSetName.isEmpty()) {
				rootDataSets.add(subDataSets.get(i));
			} else {
				((ObjectList) childDataSets.get(parentDataSetName)).add(subDataSets.get(i));
			}
		}
		// hasChildren is set only after all sets are sorted, so order in the map does not matter.
		count = allDataSets.count();
		for (int i = 0; i < count; i++) {
			subDataSet = (ExportDataSet) allDataSets.get(i);
			parentDataSetName = subDataSet.getName();
			children = (ObjectList) childDataSets.get(parentDataSetName);
			if (children.count() > 0) subDataSet.setHasChildren(true);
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
			subDataSet = (ExportDataSet) allDataSets.get(i);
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
		rootDataSets.clear();
	}

	public void updateFindResults() {
		// The first outline node is selected only in merged or shared view, and only while the
		// outline is visible.
		if (getOutlineTree() != null && getOutlineTree().isVisible() && (getReport().getViewSettings().isMergedView() || getReport().getViewSettings().isSharedView())) {
			getOutlineTree().select(0);
		}
	}

	public String getInvalidFieldsJson(DocumentLoader r, int index, Page p) {
		if (r == null) return "";
		Accessor v = new Accessor();
		ObjectList ids = new ObjectList(String.class);
		r.collectRequiredFields(r.getActivePage(), v, ids, r.getActivePage().getScale(), index, p);
		FieldValue value = null;
		JsonObject o = null;
		JsonValue json = new JsonArray();
		for (int i = 0; i < ids.size(); i++) {
			// Output follows the order of ids. Ids without a collected value are skipped.
			if (v.containsKey(ids.get(i))) {
				value = (FieldValue) v.get(ids.get(i));
				o = new JsonObject();
				o.put("FormID", new JsonString(value.name));
				o.put("InvalidType", new JsonString(value.type));
				o.put("PageIndex", new JsonString(OZ.stringOf(Integer.valueOf(value.pageIndex))));
				o.put("TooltipText", new JsonString(value.label));
				((JsonArray) json).add((JsonValue) o);
				o = null;
				value = null;
			}
		}
		String result = json.toJson();
		json = null;
		// No invalid fields gives an empty string rather than "[]".
		if (result.equals("[]")) result = "";
		return result;
	}

   public void clearPageRows()
   {
      if (typeList != null)
      {
         for (int i = 0; i < typeList.size(); i++)
         {
            ObjectList list = (ObjectList) typeList.get(i);
            for (int j = 0; j < list.size(); j++)
            {
               GridCell cell = (GridCell) list.get(j);
               cell = null;
            }
            list = null;
         }
         typeList.clear();
      }
   }

   public void resetEventCount()
   {
      eventCount = 0;
   }

   public String applyAttributes(boolean memoOnly, String memo, AttributeInput jsonValues, DocumentLoader page)
   {
      LayoutDocument layout = page.getActivePage();
      if (layout == null)
         return "";

      String xml = ((Marker) layout.pages.get(0)).applyMemo(memoOnly, memo, jsonValues);

      if (xml.equals("null"))
         return "";

      AttributeSet shape;
      for (int i = 0; i < layout.pages.count(); i++)
      {
         shape = ((Marker) layout.pages.elementAt(i)).getAttributes();
         shape.set(xml, 13);
         shape.set(OZ.formatNumber(Double.valueOf(jsonValues.position.x)), 14);
         shape.set(OZ.formatNumber(Double.valueOf(jsonValues.position.y)), 15);
      }

      page.peekPendingJob().getMemoInfo().setMemo(xml);
      page.peekPendingJob().getMemoInfo().setX(jsonValues.position.x);
      page.peekPendingJob().getMemoInfo().setY(jsonValues.position.y);
      ShapeTable reportLayout = page.getShapeTable(false);
      if (!reportLayout.isBuilt())
         return "";

      int total = reportLayout.getRowCount();
      InputShape tmp;
      for (int i = 0; i < total; i++)
      {
         ObjectList ctr = reportLayout.getRow(i);
         int tsize = reportLayout.getRowSize(i);
         for (int k = 0; k < tsize; k++)
         {
            tmp = (InputShape) ctr.elementAt(k);
            if (tmp != null)
            {
               tmp.applyMemo(xml, jsonValues);
            }

         }
      }
      return xml;
   }

   public void updatePageRevisions(int pageCount)
   {
      int index = 0;
      for (int i = flagCount; i < pageCount; i++)
      {
         pageList.get(i).getDocument().revision = cacheSize;
      }
      flagCount = pageCount;
      cacheSize++;
      buffer.add(index);
   }

   public String toXml2(CJOZAttributeList element)
   {
      return toXmlWithRoot(element, "", false);
   }

   public String toXmlWithRoot(CJOZAttributeList element, String reportName, boolean addReportName)
   {
      String key;
      int len = element.getLength(), count = 0;
      TextBuilder sb;
      String value;
      sb = new TextBuilder();
      if (addReportName)
      {
         sb.append("<report name=\"");
         sb.append(reportName);
         sb.append("\">");
      }

      for (int j = 0; j < len; j++)
      {
         key = element.getName(j);
         if (OZ.isEmpty(key))
            continue;
         count++;
         sb.append('<');
         sb.append(key);
         sb.append('>');
         value = element.getValue(j);
         value = XmlText.escape(value);
         sb.append(value);
         sb.append('<');
         sb.append('/');
         sb.append(key);
         sb.append('>');
      }
      if (addReportName)
         sb.append("</report>");

      if (!addReportName && count > 1)
      {
         sb.append("");
         return "" + sb.toString();
      }
      else
         return sb.toString();
   }

   public String reportXml(boolean includeAllPages)
   {
      return buildXml(includeAllPages, false);
   }

   public String buildXml(boolean includeAllPages, boolean toJson)
   {
      if (!Environment.s_beForm)
         return "";

      CJOZAttributeList memo = new CJOZAttributeList();
      String xml;
      if (toJson)
      {
         xml = "";
         if (!includeAllPages && (!(getReport().getModes().isFormMode())))
         {
            DocumentLoader page = getActivePage();
            if (page == null)
               return "";

            page.loadAttributes(page.getActivePage(), memo, null);
            xml += this.toXmlWithRoot(memo, page.peekPendingJob().getDisplayName(), true);
         }
         else
         {
            int pageSize = pageList.getCount();
            if (pageSize == 0)
            {
               return "";
            }
            for (int i = 0; i < pageSize; i++)
            {
               DocumentLoader page = pageList.get(i).getDocument();
               if (page.isHidden())
                  continue;
               page.loadAttributes(page.getActivePage(), memo, null);
               xml += this.toXmlWithRoot(memo, page.peekPendingJob().getDisplayName(), true);
               memo.clear();
            }
         }
         xml = "" + xml;
         xml += "";
         return xml;
      }
      if (includeAllPages)
      {
         int pageSize = pageList.getCount();
         if (pageSize == 0)
         {
            return "";
         }
         DocumentLoader page;
         for (int i = 0; i < pageSize; i++)
         {
            page = pageList.get(i).getDocument();
            if (page.isHidden())
               continue;
            page.loadAttributes(page.getActivePage(), memo, null);
         }
      }
      else
      {
         DocumentLoader page = getActivePage();
         if (page == null)
            return "";
         if (getReport().getModes().isFormMode())
         {

            InputShape pi = page.getViewListener().getShapeIndex(true).findShape(page.getViewListener().getCursorX(), page.getViewListener().getCursorY());
            if (pi == null)
               return "";
            page = pi.owner.getLoader();

         }
         page.loadAttributes(page.getActivePage(), memo, null);
      }
      return toXml2(memo);

   }

   public String shapeToXml(DocumentLoader page, Page tobject)
   {
      if (!Environment.s_beForm)
         return "";

      CJOZAttributeList memo = new CJOZAttributeList();
      page.loadAttributes(page.getActivePage(), memo, tobject);
      return toXml2(memo);
   }

   public String shapeToJson(DocumentLoader page, Page tobject)
   {
      if (!Environment.s_beForm)
         return "";

      CJOZAttributeList memo = new CJOZAttributeList();
      page.loadAttributes(page.getActivePage(), memo, tobject);
      return toJson2(memo);
   }

   public String buildJson(boolean includeAllPages, boolean toJson)
   {
      if (!Environment.s_beForm)
         return "";

      CJOZAttributeList memo = new CJOZAttributeList();
      String xml;
      if (toJson)
      {
         xml = "";
         if (!includeAllPages && (!(getReport().getModes().isFormMode())))
         {
            DocumentLoader page = getActivePage();
            if (page == null)
               return "";

            page.loadAttributes(page.getActivePage(), memo, null);
            xml += this.toJsonWithName(memo, page.peekPendingJob().getDisplayName(), true);
         }
         else
         {
            int pageSize = pageList.getCount();
            if (pageSize == 0)
            {
               return "";
            }
            for (int i = 0; i < pageSize; i++)
            {
               DocumentLoader page = pageList.get(i).getDocument();
               if (page.isHidden())
                  continue;
               page.loadAttributes(page.getActivePage(), memo, null);
               xml += this.toJsonWithName(memo, page.peekPendingJob().getDisplayName(), true);
               if (i < pageSize - 1)
                  xml += ",";

               memo.clear();
            }
         }
         if (!OZ.isEmpty(xml))
         {
            xml = "" + xml;
            xml += "]";
         }
         return xml;
      }
      if (includeAllPages)
      {
         int pageSize = pageList.getCount();
         if (pageSize == 0)
         {
            return "";
         }
         DocumentLoader page;
         for (int i = 0; i < pageSize; i++)
         {
            page = pageList.get(i).getDocument();
            if (page.isHidden())
               continue;
            page.loadAttributes(page.getActivePage(), memo, null);
         }
      }
      else
      {
         DocumentLoader page = getActivePage();
         if (page == null)
            return "";

         if (getReport().getModes().isFormMode())
         {

            InputShape pi = page.getViewListener().getShapeIndex(true).findShape(page.getViewListener().getCursorX(), page.getViewListener().getCursorY());
            if (pi == null)
               return "";

            page = pi.owner.getLoader();

         }
         page.loadAttributes(page.getActivePage(), memo, null);
      }

      return toJson2(memo);

   }

   public String toJson2(CJOZAttributeList element)
   {
      return toJsonWithName(element, "", false);
   }

   public String reportJson(boolean includeAllPages)
   {
      return buildJson(includeAllPages, false);
   }

   public String toJsonWithName(CJOZAttributeList memo, String reportName, boolean addReportName)
   {
      String key;
      int len = memo.getLength();

      JsonObject obj;
      String[] tokens;
      obj = new JsonObject();
      for (int j = 0; j < len; j++)
      {
         key = memo.getName(j);
         if (OZ.isEmpty(key))
            continue;
         tokens = StringSplitter.split(".", key);
         if (tokens.length < 1)
            continue;
         obj.putPath(tokens, 0, new JsonString(memo.getValue(j)));
      }

      String value = "";
      if (addReportName)
      {
         value = "{\"ReportDisplayName\":"
               + "\"" + reportName + "\"" + "," + "\"memo\"" + ":" + obj.toJson() + "}";
      }
      else
         value = obj.toJson();

      if (value.equals("{}") && !addReportName)
         value = "";

      return value;
   }

   public String buildMemo(DocumentLoader activePage)
   {
      String result = "";
      if (!context.isMemoEnabled())
         return result;
      JsonValue obj = null;
      AttributeValue values = ((Marker) activePage.getActivePage().pages.get(0)).getMemoValues();
      String key, value;
      if (values != null)
      {
         int size = values.size();
         if (size > 0)
         {
            obj = new JsonObject();
            for (int k = 0; k < size; k++)
            {
               key = values.get(k).name;
               value = values.get(k).value;
               ((JsonObject) obj).put(key, new JsonString(value));
            }
            result = obj.toJson();
            obj = null;

         }
      }
      return result;
   }

   public String buildTableMemo(DocumentLoader page)
   {
      String value;
      String result = "";
      if (!context.isMemoEnabled())
         return result;
      JsonValue obj = null;

      ObjectList vector = ((Marker) page.getActivePage().pages.get(0)).getBindings();
      if (vector != null)
      {
         DataBinding shape;
         String key;
         obj = new JsonObject();
         int vsize = vector.length();
         for (int i = 0; i < vsize; i++)
         {
            shape = (DataBinding) vector.elementAt(i);
            if (shape == null)
               continue;

            key = shape.getName();
            int pos = key.indexOf("");
            if (pos > -1)
            {
               key = key.substring(0, pos);
            }

            if (OZ.isEmpty(key))
               continue;

            int size = shape.values.size();
            if (size > 0)
            {
               JsonObject sub = new JsonObject();
               for (int k = 0; k < size; k++)
               {
                  value = shape.values.get(k).name;
                  sub.put(value, new JsonString(shape.values.get(k).value));
               }

               ((JsonObject) obj).put(key, sub);
               sub = null;
            }

         }
         result = obj.toJson();
         obj = null;

      }
      return result;
   }

   public boolean isFormMode()
   {
      return getReport().getModes().isFormMode();
   }

   public boolean isTextMode()
   {
      return getReport().getModes().isTextMode();
   }

   public boolean isSpecialMode()
   {
      return (isFormMode() || isTextMode());
   }

   public boolean hasFlag(DocumentLoader page, boolean modifiedFlag)
   {
      return checkFlag(page != null ? page.getActivePage() : null, modifiedFlag);
   }


   public boolean anyFlagSet(boolean modifiedFlag)
   {

      DocumentLoader page;
      boolean flag = false;
      int pageSize = getReportCount();

      if (pageSize > 0)
      {
         LayoutDocument layout;
         for (int i = 0; i < pageSize; i++)
         {
            page = getReportAt(i);
            layout = page != null ? page.getActivePage() : null;
            if ((layout != null) && (modifiedFlag ? layout.isModified() : layout.hasChanges()))
            {
               flag = true;
               break;
            }
         }
         return flag;
      }
      LayoutDocument layout;
      for (int i = 0; i < documents.count(); i++)
      {
         page = (DocumentLoader) documents.get(i);
         layout = page != null ? page.getActivePage() : null;
         if ((layout != null) && (modifiedFlag ? layout.isModified() : layout.hasChanges()))
         {
            flag = true;
            break;
         }
      }
      return flag;
   }

   public boolean checkFlag(LayoutDocument layout, boolean modifiedFlag)
   {
      boolean flag = false;

      if (layout != null)
      {
         flag = modifiedFlag ? layout.isModified() : layout.hasChanges();
      }

      if (!flag && isFormMode())
      {
         flag = anyFlagSet(modifiedFlag);
      }
      return flag;
   }

   public HistoryList getPageInfo()
   {
      return historyList;
   }

   public void storeParameter(String name, byte[] data)
   {

      if (extraParams == null)
         extraParams = new Hashtable();
      extraParams.put(name, data);

   }


   public void addSinkEntry(String sink)
   {
      if (eventQueue == null)
         eventQueue = new ObjectList(String.class);
      eventQueue.add(sink);
   }

   public void loadPageData(String encodedData, DocumentLoader page)
   {

      byte[] data = null;
      try
      {
         data = Base64Encoder.decode(encodedData);

         if (data != null)
         {
            page.loadPageBytes(data, data.length);
            if (!(settings.getModes().isFormMode()) && !(settings.getModes().isTextMode()))
            {
               page.rebuild(page.peekPendingJob().getOptions().getRebuildMode(), true, page.peekPendingJob().getOptions().getRebuildOption());
            }
            else
            {
               for (int i = 0; i < pageList.getCount(); i++)
               {
                  DocumentLoader p = pageList.get(i).getDocument();
                  p.rebuild(p.peekPendingJob().getOptions().getRebuildMode(), true, p.peekPendingJob().getOptions().getRebuildOption());
               }
            }
         }
         data = null;

      }
      catch (ReportException e)
      {


      }
   }



   public boolean showLockedError(boolean formModeAllPages)
   {
      boolean result = true;
      String error = null, msg;
      DocumentLoader page;
      Output dataModel;
      if (formModeAllPages)
      {
         if (getReportCount() > 0)
         {
            page = null;
            for (int i = 0; i < pageList.getCount(); i++)
            {
               page = pageList.get(i).getDocument();
               if ((page != null) && (!(page.peekPendingJob().getLockInfo().isLocked())))
               {
                  page = null;
                  result = false;
                  break;
               }
            }
         }
         else if (result)
         {
            result = true;
            for (int i = 0; i < getReports().size(); i++)
            {
               page = (DocumentLoader) getReports().get(i);
               if ((page != null) && (!(page.peekPendingJob().getLockInfo().isLocked())))
               {
                  page = null;
                  result = false;
                  break;
               }
            }
         }
      }
      else
      {
         page = getActivePage();
         result = (page == null) || (page.peekPendingJob().getLockInfo().isLocked());
      }

      if (result == false)
         return false;

      dataModel = new Output(true, this, getActivePage());
      dataModel.init(getActivePage().getViewListener(), getActivePage().peekPendingJob().getLockInfo());
      dataModel.setMode("1");
      error = null;
      msg = getPageCache().getMessage(1020020016);

      if (getActivePage().peekPendingJob().getOptions().isDialogEnabled())
      {
         error = "";
         JOptionPane.showMessageDialog(null, msg, Messages.get("60012"), JOptionPane.INFORMATION_MESSAGE);
      }

      OZ.SEND_ERROR(msg);
      error = null;
      return true;
   }

   public void notifyEvent(String type, String value, boolean sendToServer)
   {
      // Default implementation - does nothing
   }

   public void fireCustomEvent(String eventName, String params)
   {
      ObjectList data = new ObjectList(String.class);
      data.append(eventName);
      data.append(params);
      if (app.runMode != 2)
      {
         if (applet == null)
            return;
         OZReportApplet app = (OZReportApplet) applet;
         app.FireOZCommand("OZCustomEvent", data);
      }
   }


   private void mergeParameters(DocumentLoader page, String server, String client)
   {
      if (OZ.isEmpty(server))
         return;
      StringBuilder params = new StringBuilder();
      String[] clientParams = StringSplitter.split("", client);
      String[] serverParams = StringSplitter.split("", server);
      Accessor clientParamsSet = new Accessor();
      Accessor serverParamsSet = new Accessor();
      String pair, key = "", value = "";
      int len = clientParams.length, pos = -1;
      int len2 = serverParams.length;
      for (int i = 0; i < len; i++)
      {
         pair = clientParams[i];
         if (OZ.isEmpty(pair))
            continue;
         pos = pair.indexOf('=');
         if (pos != -1)
         {
            key = OZ.left(pair, pos);
            value = pair.substring(pos + 1);
            clientParamsSet.put(key, value);
         }
      }
      for (int i = 0; i < len2; i++)
      {
         pair = serverParams[i];
         if (OZ.isEmpty(pair))
            continue;
         pos = pair.indexOf('=');
         if (pos != -1)
         {
            key = OZ.left(pair, pos);
            value = pair.substring(pos + 1);
            serverParamsSet.put(key, value);
         }
      }

      key = "";
      value = "";
      // server values take precedence over client values with the same key
      for (Iterator serverParamsIterator = serverParamsSet.keySet().iterator(); serverParamsIterator.hasNext(); )
      {
         String serverKey = (String) serverParamsIterator.next();
         if (clientParamsSet.containsKey(serverKey))
            clientParamsSet.remove(serverKey);
      }
      for (Iterator clientParamsIterator = clientParamsSet.keySet().iterator(); clientParamsIterator.hasNext(); )
      {
         String clientKey = (String) clientParamsIterator.next();
         String clientValue = (String) clientParamsSet.get(clientKey);
         params.append(clientKey + "=" + clientValue + "");
      }
      for (Iterator serverParamsIterator2 = serverParamsSet.keySet().iterator(); serverParamsIterator2.hasNext(); )
      {
         String serverKey = (String) serverParamsIterator2.next();
         String serverValue = (String) serverParamsSet.get(serverKey);
         params.append(serverKey + "=" + serverValue + "");
      }
      page.peekPendingJob().setParameters(params.toString());
      params = null;
      clientParams = serverParams = null;
      clientParamsSet = null;
   }

	// ---- Set-up of a viewer and the members the merged pieces call but none of them declared.

	/**
	 * Builds the parts of the viewer: with ui the window parts (page list, report tree, tool
	 * bar, status bar, menu bar and the split pane in contentPanel), always the models. The
	 * controller must be attached (context set) first.
	 */
	public void initViewer(boolean ui)
	{
		if (historyList == null)
			historyList = new HistoryList();
		if (finder == null)
			finder = new ScrollState();
		if (settings == null)
			settings = new DocSettings();
		if (appController == null)
			appController = new AppController();
		// attachApplication loads these caches outside API mode
		if (renderCache2 == null)
			renderCache2 = renderCache;
		if (pageBar == null)
			pageBar = new PageBar();
		if (dataStore == null)
			dataStore = new Renderer();
		if (!ui)
			return;
		pageList = new BasicViewer(context);
		dataSource = new Outline(context);
		commentLayer = new ExportDialog(context);
		pageComponent = new ReportPane(commentLayer, (JComponent) pageList);
		pageBar2 = new StatusPanel();
		pageNavigator2 = new ReportSearch(context);
		dataPanel = new ExportPanel();
		dataModel = new DialogManager(context);
		contextMenu = new CommentHandler(context);
		contentPanel = new JPanel(new java.awt.BorderLayout());
		contentPanel.add(dataSource, java.awt.BorderLayout.NORTH);
		contentPanel.add(pageComponent, java.awt.BorderLayout.CENTER);
		contentPanel.add(pageBar2, java.awt.BorderLayout.SOUTH);
		contentPanel.add(dataPanel, java.awt.BorderLayout.EAST);
		dataPanel.setVisible(false);
		if (frame != null)
		{
			frame.setJMenuBar(dataModel);
			frame.getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);
			frame.addComponentListener(this);
		}
	}

	/**
	 * Registers a document that was made for this viewer: it is kept in the document list and
	 * its view goes into the page list.
	 */
	public void addDocument(DocumentLoader document)
	{
		if (document == null)
			return;
		boolean known = false;
		for (int i = 0; i < documents.size(); i++)
			if (documents.get(i) == document)
				known = true;
		if (!known)
			documents.add(document);
	}

	/**
	 * Puts the report's view into the page list (once) and brings it to the front.
	 */
	void attachPage(DocumentLoader report)
	{
		if (pageList == null || report == null || report.getViewListener() == null)
			return;
		PageHolder view = report.getViewListener();
		boolean listed = false;
		for (int i = 0; i < pageList.getCount(); i++)
			if (pageList.get(i) == view)
				listed = true;
		if (!listed)
			pageList.addHolder(view);
		pageList.setCurrent(view);
	}

	/**
	 * Forgets where the report's pages were laid out in its view.
	 */
	void clearPageRegion(DocumentLoader report)
	{
		if (report != null && report.getViewListener() != null)
			report.getViewListener().clearPages();
	}

	/**
	 * Closes the message boxes the viewer shows. Unless ignoreCommand, the host function
	 * functionName (when given) is called with the button buttonAction.
	 */
	void closeMessageBox(String buttonAction, String functionName, boolean ignoreCommand)
	{
		java.awt.Window[] windows = java.awt.Window.getWindows();
		for (int i = 0; i < windows.length; i++)
		{
			if (windows[i] instanceof JDialog && windows[i].isShowing()
					&& ((JDialog) windows[i]).getContentPane().getComponentCount() > 0
					&& ((JDialog) windows[i]).getContentPane().getComponent(0) instanceof JOptionPane)
				windows[i].dispose();
		}
		if (!ignoreCommand && !OZ.isEmpty(functionName))
		{
			ObjectList args = new ObjectList(String.class);
			args.add(buttonAction);
			postMessage(1127, functionName, args);
		}
	}

	/**
	 * Empties the view that the reports of a continuous view share.
	 */
	void closeView2()
	{
		PageHolder view = getCurrentView();
		if (view != null)
			view.closeDocument();
	}

	/**
	 * Drops the report's view from the page list and the report from the document list.
	 */
	void closeViewState(DocumentLoader report)
	{
		if (report == null)
			return;
		if (pageList != null)
			pageList.removeHolder(report.getViewListener());
		ObjectList rest = new ObjectList(DocumentLoader.class);
		for (int i = 0; i < documents.size(); i++)
			if (documents.get(i) != report)
				rest.add(documents.get(i));
		documents.clear();
		documents.addAll(rest);
		if (currentPage == report)
			currentPage = pageList != null && pageList.getCurrentView() != null ? pageList.getCurrentView().getDocument() : null;
	}

	/**
	 * Closes the progress dialogs.
	 */
	public void disposeProgress()
	{
		FindPanel[] dialogs = { progressDialog, asyncProgressDialog };
		for (int i = 0; i < dialogs.length; i++)
		{
			if (dialogs[i] == null)
				continue;
			dialogs[i].setVisible(false);
			if (dialogs[i].getParent() != null)
				dialogs[i].getParent().remove(dialogs[i]);
			dialogs[i].dispose();
		}
		progressDialog = null;
		asyncProgressDialog = null;
	}

	/**
	 * Fetches the data of the report from its data URL or server: 0 the data is there, 1 there
	 * is nothing to fetch, 2 the data comes later.
	 */
	int fetchReportData(DocumentLoader report)
	{
		DocSettings job = report.peekPendingJob();
		String url = job.getDataOptions().getDataUrl();
		// the data URL's text is the content of data source 0; with none, the report item comes
		// from the report server into a file that is loaded as the report's target
		String name = url.length() != 0 ? url : job.getItem(0).getReportName();
		if (name.length() == 0)
			return 1;
		try
		{
			DateHolder data = new DateHolder(null);
			report.getRepositoryAgent().fetch(new DateHolder(name), data, false);
			byte[] bytes = ((OZByteArray) data.value).toArray();
			if (url.length() != 0)
			{
				job.getDataSources().getSource(0).setContent(new String(bytes, java.nio.charset.StandardCharsets.UTF_8));
				return 0;
			}
			java.io.File target = java.io.File.createTempFile("report", name.substring(name.lastIndexOf('/') + 1));
			target.deleteOnExit();
			java.nio.file.Files.write(target.toPath(), bytes);
			job.getEntry(0).setTarget(target.getPath());
			return 0;
		}
		catch (Exception e)
		{
			ErrorReporter.report(1020040000, 1020040011, ErrorReporter.describe(e));
			return -1;
		}
	}

	/**
	 * Runs the report class (the data module) named by the report's settings: the data modules
	 * of its data definitions (odi.odinames, with their odi.* parameters) are fetched from the
	 * report server into the report's data manager, where its template finds them.
	 */
	void runReportClass(DocumentLoader report)
	{
		DocSettings job = report.peekPendingJob();
		String name = job.getItem(0).getReportName();
		String folder = name.substring(0, name.lastIndexOf('/') + 1);
		oz.viewer.model.OdiInfo odis = job.getOdiInfo(0);
		for (int i = 0; i < odis.getNames().size(); i++)
		{
			String odi = (String) odis.getNames().get(i);
			oz.engine.AttributeValue params = new oz.engine.AttributeValue(job.getItem(0).getParameters());
			oz.viewer.item.ItemAttribute attribute = odis.getAttribute(odi);
			oz.engine.AttributeValue own = attribute == null ? null : attribute.getParameters();
			for (int k = 0; own != null && k < own.size(); k++)
				params.put(own.get(k).name, own.get(k).value);
			report.getDataManager(0).getDataModule(folder + (odi.endsWith(".odi") ? odi : odi + ".odi"), params);
		}
	}

	/**
	 * The view of the report with index index, or null.
	 */
	public PageHolder findPageHolder(int index)
	{
		if (pageList == null)
			return null;
		for (int i = 0; i < pageList.getCount(); i++)
		{
			PageHolder view = pageList.get(i);
			if (view.getDocument() != null && view.getDocument().getIndex() == index)
				return view;
		}
		return null;
	}

	/**
	 * The view of the report named name (its report or display name), or null.
	 */
	public PageHolder findPageHolder(String name)
	{
		if (pageList == null || name == null)
			return null;
		for (int i = 0; i < pageList.getCount(); i++)
		{
			PageHolder view = pageList.get(i);
			DocumentLoader doc = view.getDocument();
			if (doc == null || doc.peekPendingJob() == null)
				continue;
			if (name.equals(doc.peekPendingJob().getReportName()) || name.equals(doc.peekPendingJob().getDisplayName()))
				return view;
		}
		return null;
	}

	/**
	 * The open report whose settings are settings; the active report when none is; a new report
	 * for settings when no report is open yet.
	 */
	DocumentLoader getActivePageFor(DocSettings settings)
	{
		for (int i = 0; i < documents.size(); i++)
		{
			DocumentLoader doc = (DocumentLoader) documents.get(i);
			if (doc.peekPendingJob() == settings)
				return doc;
		}
		if (getActivePage() == null)
			return createDocument(settings);
		return getActivePage();
	}

	/**
	 * Position of the report in the page list, or -1.
	 */
	int getDocumentIndex(DocumentLoader report)
	{
		if (pageList == null)
			return -1;
		for (int i = 0; i < pageList.getCount(); i++)
			if (pageList.get(i).getDocument() == report)
				return i;
		return -1;
	}

	public ExportOptions getExportOptions()
	{
		if (navigator == null)
			navigator = new ExportOptions();
		return navigator;
	}

	/**
	 * The panel laid over the page list.
	 */
	public Overlay getOverlayPanel()
	{
		if (toolbarModel == null)
			toolbarModel = new Overlay();
		return toolbarModel;
	}

	public PageLayout getPageLayout()
	{
		if (pageLayout == null)
			pageLayout = new PageLayout();
		return pageLayout;
	}

	public ExportDialog getCommentLayer()
	{
		return commentLayer;
	}

	/**
	 * Some report (all, or only the active one) has form fields whose values do not pass their
	 * checks.
	 */
	boolean hasFormErrors(boolean all)
	{
		if (!Environment.s_beForm)
			return false;
		if (!all)
			return getActivePage() != null && !getActivePage().canSubmit(null);
		for (int i = 0; i < getReportCount(); i++)
			if (getReportAt(i) != null && !getReportAt(i).canSubmit(null))
				return true;
		return false;
	}

	/**
	 * The viewer window was closed.
	 */
	public boolean isClosed()
	{
		return OZReportFrame.isClosed();
	}

	/**
	 * The reports are shown in one merged view.
	 */
	boolean isMergedMode()
	{
		return settings.getViewSettings().isMergedView();
	}

	/**
	 * The reports are linked (child reports of one parent).
	 */
	boolean isLinkedMode()
	{
		return settings.getOptions().isLinked();
	}

	/**
	 * All pages of the report are built; force also waits for nothing else.
	 */
	boolean isLoaded(DocumentLoader report, boolean force)
	{
		return report != null && report.isCompleted();
	}

	/**
	 * The report is a child of another report in the report tree.
	 */
	boolean isSubReport(DocumentLoader report)
	{
		return report.peekPendingJob().getViewerOptions().getParentIndex() != -1;
	}

	/**
	 * Loads and prints (or shows) the report on a thread of its own.
	 */
	void loadInBackground(final DocumentLoader report, final ObjectList params)
	{
		new oz.viewer.common.task.ViewerTask()
		{
			@Override
			public Object execute()
			{
				try
				{
					if (report.render(false, true, new ObjectList(DataModule.class), false, true, params))
						startPrint(report, false);
				}
				catch (IOException e)
				{
					throw new ReportException(e);
				}
				return null;
			}
		}.start();
	}

	/**
	 * Lets the page navigator list the pages of the report.
	 */
	void openPageInfo(DocumentLoader report)
	{
		if (report != null && getPageNavigator() != null)
			getPageNavigator().setPageCount(report.getPageCount());
	}

	/**
	 * Opens the report named name: a document file or URL.
	 */
	void openReportByName(String name)
	{
		try
		{
			openDocument(name);
		}
		catch (IOException e)
		{
			ErrorReporter.report(1020040000, 1020040011, ErrorReporter.describe(e));
		}
	}

	/**
	 * Lays the active report's pages out again in its view.
	 */
	void refreshLayout()
	{
		DocumentLoader page = getActivePage();
		if (page == null)
			return;
		page.relayout();
		if (page.getViewListener() != null)
			page.getViewListener().refresh();
	}

	/**
	 * Redraws the whole viewer.
	 */
	void repaintAll()
	{
		if (contentPanel != null)
			contentPanel.repaint();
		if (frame != null)
			frame.repaint();
	}

	/**
	 * Selects the report in the report tree.
	 */
	void selectInOutline(DocumentLoader report)
	{
		if (commentLayer != null && report != null)
			commentLayer.select(report.getId());
	}

	/**
	 * Brings the tool bar's page field up to date with the report.
	 */
	void syncOutline(DocumentLoader report)
	{
		if (dataSource != null)
			dataSource.refresh();
	}

	/**
	 * Shows the viewer window in front.
	 */
	void showWindow(Object arg1, Object arg2)
	{
		if (frame == null)
			return;
		frame.setVisible(true);
		frame.toFront();
	}

	/**
	 * Lays the window parts out again.
	 */
	void updateLayout()
	{
		if (contentPanel != null)
		{
			contentPanel.revalidate();
			contentPanel.repaint();
		}
	}

	/**
	 * Brings the tool bar up to date with the active report.
	 */
	void updateToolbar()
	{
		if (dataSource != null)
			dataSource.refresh();
	}

	/**
	 * Redraws the report's view after it became the active one.
	 */
	void updateViews(DocumentLoader report, boolean all, boolean fromTree)
	{
		if (all)
		{
			for (int i = 0; i < getReportCount(); i++)
				if (getReportAt(i) != null && getReportAt(i).getViewListener() != null)
					getReportAt(i).getViewListener().updateView();
		}
		else if (report != null && report.getViewListener() != null)
		{
			report.getViewListener().updateView();
		}
	}

	/**
	 * Ends the viewer: the reports are closed, the dialogs and the window disposed.
	 */
	public void dispose()
	{
		disposeProgress();
		hideToolWindows();
		for (int i = documents.size() - 1; i >= 0; i--)
			((DocumentLoader) documents.get(i)).close2();
		documents.clear();
		currentPage = null;
		failedPage = null;
		if (refreshTimer != null)
			refreshTimer.stop();
		if (refreshTimer2 != null)
			refreshTimer2.stop();
		if (frame != null)
		{
			frame.dispose();
			frame = null;
		}
	}

	/**
	 * Work folder of the viewer: temporary files of exports and plug-ins go here.
	 */
	public java.io.File workspace = new java.io.File(System.getProperty("java.io.tmpdir"));

	/**
	 * How the window shows the reports: display mode 1 keeps the window bounds as they are.
	 */
	void applyDisplayMode(int mode)
	{
		if (app != null)
			app.displayMode = mode;
	}

	/**
	 * Closes the report with frame index index.
	 */
	void closeByIndex(int index, boolean notify)
	{
		for (int i = 0; i < getReportCount(); i++)
		{
			DocumentLoader report = getReportAt(i);
			if (report != null && report.getSettingsFor() == index)
			{
				closeViewInternal(report, notify);
				return;
			}
		}
	}

	/**
	 * Takes the view of report index out of the page list (the report is hidden).
	 */
	void removeReportView(int index, boolean refresh)
	{
		PageHolder view = findPageHolder(index);
		if (view == null || pageList == null)
			return;
		pageList.removeHolder(view);
		if (refresh)
			updateLayout();
	}

	/**
	 * Search hits may be bound to form fields.
	 */
	void setBindingEnabled(boolean enabled)
	{
		if (finder != null)
			finder.setBindingEnabled(enabled);
	}

	/**
	 * Marks the opened documents as changed since they were saved (the archive's flag).
	 */
	void setClosed(boolean changed)
	{
		dirty = changed;
	}

	/**
	 * Loads the wrapper class named className (null: none) for the documents.
	 */
	void loadWrapperClass(String className)
	{
		if (className == null || className.length() == 0)
		{
			wrapperClass = null;
			return;
		}
		try
		{
			wrapperClass = Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new ReportException(e);
		}
	}

    // ---- members the exporters use ----
    /**
     * Sends the usage report of kind (e.g. "Export") with its JSON payload to the host.
     */
    public void sendReport(String kind, String json) {
        postUserAction(kind, json);
    }

    /**
     * Some report the viewer holds has changes (modified with flag), as anyFlagSet.
     */
    public boolean checkPages(boolean flag) {
        return anyFlagSet(flag);
    }

    public void clearProgress() {
        disposeProgress();
    }

    /**
     * Waits until the document is loaded; false when loading failed.
     */
    public boolean ensureLoaded(DocumentLoader currentPage) {
        return currentPage != null && currentPage.waitForCompletion(true);
    }

    public void finishLoading() {
        if (app != null)
            app.setLoading(false);
    }

    public Object getContent() {
        return content;
    }

    public int getMode() {
        return mode;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    /**
     * The settings belong to the last report the viewer holds.
     */
    public boolean isLastReport(DocSettings report) {
        int count = getReportCount();
        return count > 0 && getReportAt(count - 1) != null && getReportAt(count - 1).peekPendingJob() == report;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    /**
     * The class named text, or null when it cannot be loaded.
     */
    public Class loadClass(String text) {
        try {
            return Class.forName(text);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (LinkageError e) {
            return null;
        }
    }

    /**
     * The class named pluginName, or null when it cannot be loaded.
     */
    public Class loadPluginClass(String pluginName) {
        try {
            return Class.forName(pluginName);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (LinkageError e) {
            return null;
        }
    }

    /**
     * The class named text, or null when it cannot be loaded.
     */
    public Class loadServerClass(String text) {
        try {
            return Class.forName(text);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (LinkageError e) {
            return null;
        }
    }

    public void setExportPath(String outputPath) {
        this.exportPath = outputPath;
    }

    public void setResult(int value) {
        this.result = value;
    }

    private Object content;
    private int result;
    private int pendingCount;
    private boolean reportEnabled;
    private String exportPath;
    public boolean skipOutputCheck;

    // ---- members the page sinks and the exporters use ----

    /**
     * Starts the export of the active report with the viewer's exporter (the batch export the
     * settings' format "all" asks for): target is where the files go as the settings name it
     * (0 disk, 1 or 2 mail), which the export task reads from the settings; sync runs the export
     * on the calling thread.
     */
    public void startExport(boolean sync, int target) {
        ExportController exporter = getOverlay(false);
        if (exporter == null)
            return;
        exporter.setCurrentPage(getActivePage());
        exporter.exportFile("", sync);
    }

    /**
     * Texts the host set for this session by name (the export progress dialog's title and
     * message).
     */
    public SessionStore getSessionStore() {
        return sessionStore;
    }

    /**
     * The documents linked with the viewer's reports for a linked export.
     */
    public LinkedDocuments getLinkedDocuments() {
        return linkedDocuments;
    }

    private final SessionStore sessionStore = new SessionStore();
    private final LinkedDocuments linkedDocuments = new LinkedDocuments();

    /** paths of the files the exporters wrote in the current export */
    public final ObjectList exportedFiles = new ObjectList(String.class);

    /** the viewer's export parameters (export folder, 2D-code output, code types) */
    public final oz.viewer.export.ExportParams paramsHolder = new oz.viewer.export.ExportParams();

    /** the job of the export whose files are being finished */
    public final oz.viewer.export.ExportJobHolder jobHolder = new oz.viewer.export.ExportJobHolder();

    /** takes the file list of each finished export */
    public final oz.viewer.export.ExportResultWriter resultWriter = new oz.viewer.export.ExportResultWriter();

    /** the script host of the viewer's templates (ScriptHost.forViewer), made on first use */
    public oz.script.ScriptHost scriptHost;

	/**
	 * The component the viewer shows its pages in.
	 */
	public JPanel getComponent() {
		return contentPanel;
	}

	/**
	 * The page holder of the second view in dual or split view, or null.
	 */
	public PageHolder getLinkedPageHolder() {
		return linkedPageHolder;
	}

	private PageHolder linkedPageHolder;

	/**
	 * The version of the viewer.
	 */
	public final VersionInfo versionInfo = new VersionInfo();

	/**
	 * The version of the viewer: the implementation version of its package, "" when none is
	 * recorded.
	 */
	public static class VersionInfo {
		public String getVersion() {
			String version = ReportViewer.class.getPackage() == null ? null : ReportViewer.class.getPackage().getImplementationVersion();
			return version == null ? "" : version;
		}
	}
}
