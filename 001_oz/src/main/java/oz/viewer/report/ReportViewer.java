package oz.viewer.report;

import common.io.ByteArraySource;
import common.io.CJDataInputStream;
import common.io.file.FileSource;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentListener;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.swing.JDialog;
import javax.swing.JFrame;

import oz.Accessor;
import oz.ApiContext;
import oz.Bounds;
import oz.DateHolder;
import oz.Dimension2D;
import oz.OZ;
import oz.OZByteArray;
import oz.ObjectList;
import oz.api.OZReportAPI;
import oz.client.shape.LayoutDocument;
import oz.client.shape.Marker;
import oz.client.util.AttributeIndex;
import oz.client.util.CJOZAttributeList;
import oz.core.Base64Codec;
import oz.core.json.JsonObject;
import oz.core.storage.ReportStorage;
import oz.viewer.app.AppContext;
import oz.viewer.cache.ReportCache;
import oz.viewer.data.DataSource;
import oz.viewer.data.HistoryList;
import oz.viewer.data.HistoryModel;
import oz.viewer.data.PageElement;
import oz.viewer.document.DocumentLoader;
import oz.viewer.errors.ErrorReporter;
import oz.viewer.errors.ReportException;
import oz.viewer.events.AppletCommandSender;
import oz.viewer.pages.PageHolder;
import oz.viewer.reports.ReportList;
import oz.viewer.resources.Messages;
import oz.viewer.resources.PageBar;
import oz.viewer.settings.DocSettings;
import oz.viewer.settings.FontConfig;
import oz.viewer.gui.toolbar.DialogManager;
import oz.viewer.options.FindPanel;
import oz.viewer.options.Overlay;
import oz.viewer.options.PageMetrics;
import oz.viewer.ui.panels.ExportDialog;
import oz.viewer.ui.panels.ExportOptions;
import oz.viewer.ui.tasks.BackgroundTask;

public class ReportViewer implements ComponentListener {

	protected ViewerController context = null;

	public JFrame frame;
	public AppContext app;
	public AppletCommandSender docHandler;

        public static boolean active;

	DocumentLoader currentPage;

	DocumentLoader failedPage;


	PageBar pageBar;

	public DocSettings settings;

	ReportCache selection = null;

	
	public DialogManager dataModel;
	public Overlay toolbarModel;


	public FindPanel progressDialog;
	public FindPanel asyncProgressDialog = null;

	public PageMetrics binder;
	
	public ExportDialog commentLayer;

	public  JDialog dialog;
	
	public ExportOptions navigator;
	
	private FontConfig fontConfig;

	public DataSource bindingJob;

	HistoryList historyList;
	
	public ReportList pageList;
	public boolean locked;

	public Class pluginClass;
	
	private boolean hidden;
	
	public Accessor accessor;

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
                        p.peekPendingJob().getSource().getOptions(),
				false);

                String s=p.peekPendingJob().getSource().getHistoryPath();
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

					String sAgent = p.peekPendingJob().getReportInfo(0).getAgentType();
					if (!OZ.isEmpty(sAgent)) {
						pRequest.put(
								"repository_agent.type", sAgent);
					} else {
						pRequest.put(
								"repository_agent.type",
                                                "FROM_OZSERVER");
					}
					PageElement.fillRequest( pRequest, p.peekPendingJob()
							.getReportInfo(0), true);
					p.getConnection().setRequest(pRequest);
				}
				else if (OZ.left(s, 4).equalsIgnoreCase(
						"http")) {
					fetchOnNet = true; 
				}
				
				if (fetchOnNet) {
					DateHolder pData = new DateHolder(null);
					DateHolder fName = new DateHolder(s);
					p.getConnection().fetch(fName, pData, false, false);
					in = new CJDataInputStream(new BufferedInputStream(new ByteArraySource((OZByteArray)(pData.value))));
				}
				else {
					in = new CJDataInputStream(new BufferedInputStream(
							new FileSource(s)));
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
		if (!OZ.isEmpty(p.peekPendingJob().getSource().getHistoryData())) {
			CJDataInputStream in = null;
			try {
                                String h = p.peekPendingJob().getSource().getHistoryData();
                                byte[] decoded = Base64Codec.decode(h);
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

			ReportStorage mDoc = p.getStorage();
			// If the storage cannot be loaded, the job is marked modified, the cache is dropped
			// and notification 27 is sent before returning false.
			if (selection.loadDocument(mDoc) == false) {
				p.setModified(true);


				attachApplication(p);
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
                                final BackgroundTask task = new DocumentLoadTask(this, url, p, mDoc);

                                if(OZReportAPI.isAPI()) {
                                        task.runNow();
                                } else {
                                        task.runAsync();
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

						if (settings.getPaging().isMultiPage()
								|| settings.getPaging().isMultiDoc()) {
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
								p.peekPendingJob().getReportInfo(0),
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
										.getPaging() != null) {
									boolean paged = currentPage
											.peekPendingJob()
											.getPaging()
											.isMultiPage()
											|| currentPage
											.peekPendingJob()
											.getPaging()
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
						newPage.peekPendingJob().getReportInfo(0).setPosition(0);
						if (!base64Encoded)
							newPage.peekPendingJob().getReportInfo(
									0).setUrl(url);
						newPage.peekPendingJob().getReportInfo(0).setLabel("");

						ObjectList rList = new ObjectList(
                                                                JsonObject.class);

						selection.applyReportState(newPage,
								newPage.peekPendingJob()
								.getReportInfo(0), rList);

						// Each further ready document in paged mode reserves one more history
						// slot, so the maximum index tracks the document count.
						if (settings.getPaging().isMultiPage()
								|| settings.getPaging().isMultiDoc()) {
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
							url = newPage.peekPendingJob().getSource().
									getEntry(0).getUrl();
							newPage.peekPendingJob().getReportInfo(0).setUrl(url);
						}
						showProgress(newPage, true, rList);

					}
					// After loading in multi-page mode, completed pages are marked loaded and
					// staged. Incomplete pages have their renderer deactivated. The current view
					// is refreshed unless its layout mode is 1.
					if (this.pageList != null
							&& this.getReport().getPaging()
							.isMultiPage() == true) {

						for (int i = 0; i < pageList.size(); i++) {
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
                                                            previewPage.getRenderer2().setActive(false);
						}
						if (getCurrentView() != null
								&& this.getCurrentView().getModel().getLayout().getMode() != 1) {
							this.getCurrentView().refresh();
						}
					} else if (pageList != null) {

						for (int i = 0; i < pageList.size(); i++) {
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

					this.attachApplication(p);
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

			this.attachApplication(p);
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
			for (int i = 0; i < clonePage.shapes.getCount(); i++) {
				Marker p = (Marker) clonePage.shapes
						.getItem(i);
				AttributeIndex pmd = page.getPageObject(i);
				currentPage.applyShapeEffects(p,
						pmd, pmd.attributes);
			}

			page.buffer = ReportCache.toBuffer(
                                        currentPage.getRenderer2(), false);
			page.previewReady = false;

		} else {
			// Above 2097152 (2 × 1024 × 1024), the document is opened under the cache directory.
			// For example, cacheDir "/c" with index 3 gives "/c/docs/3". A negative documentIndex
			// takes the next history index. This path returns early and sets failedPage, never
			// currentPage.
			if (ApiContext.getInstance().cacheSize > 2097152) {

				String curPath = ApiContext.getInstance().cacheDir;
				int iPage = ApiContext
				.getInstance().documentIndex;
				if (ApiContext.getInstance().documentIndex < 0) {
					iPage = this.historyList.nextIndex();
				}
				curPath += "/docs/" + iPage;
				page = DocumentLoader.openDocument(this,
						new PageHolder(this.context), npj, curPath,
						iPage);

				page.getViewListener().bind(this);
				this.failedPage = page;
				page.setViewer(this);
				page.setRotation(iPage);
				return page;

			}
			page = new DocumentLoader(new PageHolder(this.context));
		}

		DocumentLoader previewPage = this.currentPage;
		page.getViewListener().bind(this);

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
                                        currentPage.peekPendingJob().getPaging()!=null){
                                        boolean paged = currentPage.peekPendingJob().getPaging()
                                        .isMultiPage() || currentPage.peekPendingJob().getPaging().isMultiDoc();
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
		if (!OZ.isBlank(npj.getReportInfo(0).getStatePath())) {
			CJDataInputStream in = null;
			try {
				String value = npj.getReportInfo(0).getStatePath();
				// The path is cleared before reading, so it is used at most once, even when the
				// read fails.
				npj.getReportInfo(0).setStatePath("");

				boolean fetchOnNet = false; 

				if (OZ.left(value, 3).equalsIgnoreCase("ozp")) {
					fetchOnNet = true; 
					CJOZAttributeList pRequest = new CJOZAttributeList();

					String sAgent = p.peekPendingJob().getReportInfo(0).getAgentType();
					if (!OZ.isEmpty(sAgent)) {
						pRequest.put(
								"repository_agent.type", sAgent);
					} else {
						pRequest.put(
								"repository_agent.type",
                                                "FROM_OZSERVER");
					}
					PageElement.fillRequest( pRequest, p.peekPendingJob()
							.getReportInfo(0), true);
					p.getConnection().setRequest(pRequest);
				}
				else if (OZ.left(value, 4).equalsIgnoreCase("http")) {
					fetchOnNet = true; 
				}
				
				if (fetchOnNet) {
					DateHolder pData = new DateHolder(null);
					DateHolder fName = new DateHolder(value);
					p.getConnection().fetch(fName, pData, false, false);
					in = new CJDataInputStream(new BufferedInputStream(new ByteArraySource((OZByteArray)(pData.value))));
				}
				else {
					in = new CJDataInputStream(new BufferedInputStream(
							new FileSource(value)));
				}
				ObjectList history = new ObjectList(ObjectList.class);
				ReportCache.readHistoryList(history, in);
				// Only the first entry of the history list is loaded.
				if (history.size() > 0) {
					p.load((ObjectList) history.get(0), false, true);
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

		if (!OZ.isBlank(npj.getReportInfo(0).getStateData())) {
			CJDataInputStream in = null;
			try {
                                String h = npj.getReportInfo(0).getStateData();
				npj.getReportInfo(0).setStateData("");
                                byte[] decoded = Base64Codec.decode(h);
				in = new CJDataInputStream(new BufferedInputStream(
                                                new ByteArrayInputStream(decoded)));
				ObjectList history = new ObjectList(ObjectList.class);
				ReportCache.readHistoryList(history, in);
				if (history.size() > 0) {
					p.load((ObjectList) history.get(0), false, true);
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
		if (!OZ.isBlank(npj.getReportInfo(0).getPreviewData())) {
			try {
                                String h = npj.getReportInfo(0).getPreviewData();
				npj.getReportInfo(0).setPreviewData("");
				p.buffer = Base64Codec.decode(h);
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
		if (this.getReport().getPaging().isMultiPage() || this.getReport().getPaging()
				.isMultiDoc()) {
			for (int i = 0; i < this.getPageCount(); i++) {
				PageHolder npage = this.getPage(i).getViewListener();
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
		PageMetrics b = parent.getMetricsPanel();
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
		
                DocSettings npj = null;
                p.applyParams(npj);
                p.peekPendingJob().getReportInfo(0).setUrl(url);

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
		String fName = p.peekPendingJob().getReportInfo(0).getUrl();
		int dataRead = 0;
		DateHolder pData = new DateHolder(null);

		if (OZ.left(fName, 3).equalsIgnoreCase("ozp")) {
			CJOZAttributeList pRequest = new CJOZAttributeList();

			String sAgent = p.peekPendingJob().getReportInfo(0).getAgentType();
			if (!OZ.isEmpty(sAgent)) {
				pRequest.put(
						"repository_agent.type", sAgent);
			} else {
				pRequest.put(
						"repository_agent.type",
                                                "FROM_OZSERVER");
			}
			PageElement.fillRequest( pRequest, p.peekPendingJob()
					.getReportInfo(0), true);
			p.getConnection().setRequest(pRequest);
		}
		try {
			DateHolder fileName = new DateHolder(fName);
			p.getConnection().fetch(fileName, pData, false, false);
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

			this.attachApplication(p);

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
		boolean oNd = this.getReport().getPaging().isOnDemand()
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
			task.runNow();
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
                if (!this.getReport().getPaging().isMultiPage() && !this.getReport()
                                .getPaging().isMultiDoc() || this.getCurrentView() == null)
		{
			viewBounds = new Bounds(p.getViewListener()
					.view.getVisibleRect());
		} else {
			viewBounds = new Bounds(this.getCurrentView().view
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
		if (this.historyList.count() < 1)
			return;
		// only one entry
		if (this.historyList.count() < 2) {
			pageList.get(0).getDocument()
			.peekPendingJob().getViewerOptions().setMultiDocument(false);
			return;
		}
		for (int i = 0; i < pageList.size(); i++) {
			pageList.get(i).getDocument().peekPendingJob().getViewerOptions().setMultiDocument(
                                        true);
		}
		return;
	}

}
