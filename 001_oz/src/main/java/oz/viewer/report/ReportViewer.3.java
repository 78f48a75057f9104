package oz.viewer.report;

import common.io.CJDataInputStream;
import common.io.file.DataFile;
import common.io.file.FileHandle;
import core.util.DataSetIndexException;
import core.util.browser.BrowserLauncher;
import java.awt.Image;
import java.awt.event.ComponentListener;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.GZIPInputStream;
import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import oz.Accessor;
import oz.ApiContext;
import oz.DebugLog;
import oz.LookupTable;
import oz.OZ;
import oz.ObjectList;
import oz.api.OZReportAPI;
import oz.client.CommentPoint;
import oz.client.Rect;
import oz.client.form.FieldList;
import oz.client.shape.LayoutDocument;
import oz.client.shape.Marker;
import oz.client.shape.Page;
import oz.form.layout.FormLayout;
import oz.form.model.FormData;
import oz.main.MainWindow;
import oz.main.OZReportApplet;
import oz.notify.OZNotifyListener;
import oz.viewer.app.AppContext;
import oz.viewer.cache.ReportCache;
import oz.viewer.config.DocSettings;
import oz.viewer.config.FontConfig;
import oz.viewer.config.LayoutCache;
import oz.viewer.document.DocumentLoader;
import oz.viewer.errors.ReportException;
import oz.viewer.events.AppletCommandSender;
import oz.viewer.events.EventMessages;
import oz.viewer.export.ExportController;
import oz.viewer.json.ChangeSet;
import oz.viewer.layout.DrawHelper;
import oz.viewer.layout.PageLayout;
import oz.viewer.list.ReportList;
import oz.viewer.render.PageRenderJob;
import oz.viewer.resources.Messages;
import oz.viewer.resources.PageBar;
import oz.viewer.resources.RenderSettings;
import oz.viewer.resources.Renderer;
import oz.viewer.gui.toolbar.DialogManager;
import oz.viewer.gui.toolbar.Labels;
import oz.viewer.options.FindPanel;
import oz.viewer.options.Footer;
import oz.viewer.options.Overlay;
import oz.viewer.options.PageMetrics;
import oz.viewer.ui.tasks.BackgroundTask;
import oz.viewer.ui.tools.CommentPanel;
import oz.viewer.ui.tools.ExportOptions;
import oz.viewer.ui.tools.Outline;
import oz.viewer.ui.tools.ReportSearch;
import oz.viewer.view.DataSource;
import oz.viewer.view.HistoryList;
import oz.viewer.view.LayoutItem;
import oz.viewer.view.Navigator;

public class ReportViewer implements ComponentListener
{
	public JApplet applet;
	public JFrame frame;
	public JPanel contentPanel;
	public AppContext app;
	public AppletCommandSender docHandler;
	public DocSettings settings;
	ReportCache selection	= null;
	public DialogManager dataModel;
	public Overlay toolbarModel;
	public FindPanel progressDialog;
	public FindPanel asyncProgressDialog	= null;
	public Footer footer;
	public DrawHelper pageNavigator;
	public PageMetrics binder;
	public ReportSearch pageNavigator2;
	public CommentPanel commentLayer;
	public Outline dataSource;
	public JDialog dialog;
	public ExportOptions navigator;
	int depth;
	private FontConfig fontConfig;
	private LayoutCache layoutBuilder;
	HistoryList historyList;
	public ReportList pageList;
	public PageLayout pageLayout;
	public boolean dirty;
	public ObjectList documents = new ObjectList(DocumentLoader.class);
	public boolean locked;
	public ExportController documentModel;
	private MainWindow appHost;
	private Hashtable exportStreams;
	/**
	 * Maps a render job id to a Boolean that marks the job as started.
	 */
	private LookupTable lock = new LookupTable();
	private Accessor byteBuffer = new Accessor();
	public OZNotifyListener notifyListener;
	public Image backgroundImage;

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
				progress.setStatus(1, Messages.get("61040"));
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
			changes.put("reportindex", Integer.valueOf(page.report.getInfo().getIndex()));
			// Page indexes are sent 1-based, so page 0 is sent as 1.
			changes.put("pageindex", Integer.valueOf(page.getPageIndex() + 1));
			if (point != null)
			{
				changes.put("xpos", Double.valueOf(point.x));
				changes.put("ypos", Double.valueOf(point.y));
			}
			changes.put("mainscreen", page.report.getPageImage(layoutCount));
			postUserAction("CommentDraw", changes.toJsonString());
		}
	}

	public void sendCommentErase(Page page, int layoutCount)
	{
		if (page != null && isCommentingEnabled())
		{
			ChangeSet changes = new ChangeSet();
			changes.put("reportindex", Integer.valueOf(page.report.getInfo().getIndex()));
			changes.put("pageindex", Integer.valueOf(page.getPageIndex() + 1));
			changes.put("mainscreen", page.report.getPageImage(layoutCount));
			postUserAction("CommentErase", changes.toJsonString());
		}
	}

	public void sendCommentClear(Page page, int layoutCount)
	{
		if (page != null && isCommentingEnabled())
		{
			ChangeSet changes = new ChangeSet();
			changes.put("reportindex", Integer.valueOf(page.report.getInfo().getIndex()));
			changes.put("pageindex", Integer.valueOf(page.getPageIndex() + 1));
			changes.put("mainscreen", page.report.getPageImage(layoutCount));
			postUserAction("CommentClear", changes.toJsonString());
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
								DocumentLoader doc1 = getPage(i);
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
							if (source.contains(source.getRow(), source.getCol()))
							{
								shape = source.getShape(source.getRow(), source.getCol());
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
				int colCount = dataSource.getColCount(row);
				for (int col = 0; col < colCount; ++col)
				{
					Page shape = dataSource.getShape(row, col);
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
	private final Queue messageQueue = new LinkedBlockingQueue();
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
			PendingEvent e = (PendingEvent) messageQueue.poll();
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

					FormData rt = buildReportForm(doc, pageIndex, _dataArg2, _dataArg3, vals, _dataArg1);
					ObjectList p = new ObjectList(FormData.class);
					// Pad with nulls so that set(pageIndex) is in range; pageIndex 2 gives [null,
					// null, rt].
					while (p.size() <= pageIndex)
						p.add(null);
					p.set(pageIndex, rt);

					if (3 == markertype)
					{
						FieldList tpls = (FieldList) ((Marker) (doc.getLayout().shapes.get(pageIndex))).getFieldList();
						for (int xi = 0; xi < tpls.size(); ++xi)
						{
							// Form parameters are looked up under "OZFormParam," plus the field
							// name; fields with no matching key keep their value.
							String tname = "OZFormParam," + tpls.getName(xi);
							if (vals.containsKey(tname))
								tpls.setValue(String.valueOf(vals.get(tname)), xi);
						}
						((Marker) (doc.getLayout().shapes.get(pageIndex))).setFormValues(vals);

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
							dataSource = dataSource.withPage(doc.getSelectedIndex());

						int row = dataSource.getRowCount();
						for (int r = 0; r < row; ++r)
						{
							int col = dataSource.getColCount(r);
							for (int c = 0; c < col; ++c)
							{
								Page shape = dataSource.getShape(r, c);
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
						int temp2 = ApiContext.current().renderFlags;
						ApiContext.current().renderFlags = 1048592;
						ApiContext.current().forceRender = true;
						try
						{
							doc.loadRepository();

							LayoutDocument layout = doc.getLayout();
							// Capture the old labels and form layout before readState replaces the
							// document state; the labels go to rebuildPages and the form layout is
							// put back afterwards.
							ObjectList oldLabels = new ObjectList(FormData.class);
							FormLayout oldLayout = null;
							int i;
							if (layout != null)
							{
								for (i = 0; i < layout.shapes.size(); ++i)
								{
									oldLabels.add(((Marker) layout.shapes.getItem(i)).formData);
								}
								oldLayout = layout.formLayout;
							}

							String jobUrl = ApiContext.current().dataRoot + "/docs/" + doc.getRenderId();
							CJDataInputStream stream = null;
							try
							{
								// The rebind state is a gzip file under dataRoot/docs/<renderId>;
								// its first int is passed to readState along with the stream.
								stream = new CJDataInputStream(new BufferedInputStream(new GZIPInputStream(new DataFile(jobUrl + "/doc_4rebind.data"))));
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
								doc.getLayout().formLayout = oldLayout;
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
							ApiContext.current().renderFlags = temp2;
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

	final void processQueue()
	{
			// The size is re-checked on every pass, so events posted while draining, such as a
			// queued 1127, run in the same call.
			while (messageQueue.size() > 0)
			{
				PendingEvent e = (PendingEvent) messageQueue.poll();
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
						runCommand((String) arg1, (String) arg2);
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
						((OZReportApplet) applet).FireOZCommand(arg1, arg2);
					break;
				case 1130:
					showWindow(arg1,arg2);
					break;
				case 1146:
					pageNavigator.showPageAt(((Integer) arg1).intValue(), true, true, false);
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
				doc = pageList.getEntry(i).getDocument();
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
		if (lock.containsKey(jobId))
			inProgress = ((Boolean) lock.get(jobId)).booleanValue();
		if (inProgress)
			return;
		lock.put(jobId, Boolean.valueOf(true));
		BackgroundTask r = new RenderTask(this, jobs);
		
		// In API mode the render runs on the calling thread; otherwise it runs on its own
		// background task.
		if(OZReportAPI.isAPI())
		{
			r.runSync();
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
			doc = pageList.getEntry(i).getDocument();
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
				DocumentLoader doc2 = pageList.getEntry(i).getDocument();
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
		if (settings.getViewOptions().isCompact() && (depth != 0 || !settings.getViewOptions().isCompact()))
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

		if (proc != null && proc.getLayout() != null)
		{
			int count  = proc.getLayout().shapes.getLength();
			for (int i = 0; i < count; ++i)
			{
				Marker marker = (Marker) proc.getLayout().shapes.getItem(i);
				// Any selected marker closes the view and returns early, so OZ_BIND END is not
				// sent on that path.
				if (marker.selected)
				{
					closeView(proc);
					return;
				}
			}
		}
		if (proc != null && proc.getLayout() != null)
			proc.getLayout().refreshLayout();
		if (proc != null && proc.peekPendingJob().getOptions().isAutoLayout() && !proc.getLayout().isSingleLayout()
				&& (proc.getLayout().hasPendingLayout() || proc.autoSave))
		{
			// The origin is captured before the layout settings are applied, so shapes can be
			// shifted by the difference. An origin moving from (10,20) to (15,20) moves every
			// shape by (5,0).
			Rect oldPos = new Rect();
			LayoutItem shape = proc.getLayout().getLayoutItem();
			oldPos.x = shape.getOrigin().x;
			oldPos.y = shape.getOrigin().y;
			proc.applyLayoutSettings(proc.getPrintSettings(), proc.peekPendingJob().getOptions().isAutoLayout());

			Rect newPos = new Rect();
			newPos.x = shape.getOrigin().x;
			newPos.y = shape.getOrigin().y;
			if (newPos.x != oldPos.x || newPos.y != oldPos.y)
			{
				DataSource dataSource = proc.getRenderInfo(true);
				if (dataSource.isEmpty())
					dataSource = dataSource.withPage(proc.getSelectedIndex());

				int row = dataSource.getRowCount();
				ObjectList t;
				if (dataSource.isValid())
				{
					for (int ri = 0; ri < row; ++ri)
					{
						t = dataSource.getRowShapes(ri);
						if (t != null)
						{
							int col = dataSource.getColCount(ri);
							for (int ci = 0; ci < col; ++ci)
							{
								Page r = (Page) t.getItem(ci);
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

		if (depth == 0 && (settings.getViewOptions().isCompact() || settings.getViewOptions().isFullPage()) && getPage(0).getViewListener() != null)
		{
			getPage(0).getViewListener().setEnabled(false);
		}
	}

	public void launchTask(Object arg1, Object arg2)
	{ 
		DocumentLoader document = (DocumentLoader) arg1;
		
		boolean updated = (Boolean) arg2;
		 
		new PageShowTask(this, document,updated).start();
	}
}
