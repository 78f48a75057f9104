package oz.viewer.report;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ComponentListener;
import java.util.Properties;
import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;

import oz.Accessor;
import oz.IntHolder;
import oz.LookupTable;
import oz.OZ;
import oz.ObjectList;
import oz.cframework.cp.io.Environment;
import oz.client.shape.Marker;
import oz.client.shape.Page;
import oz.client.shape.XmlText;
import oz.client.util.CJOZAttributeList;
import oz.notify.OZNotifyListener;
import oz.util.StringSplitter;
import oz.util.TextBuilder;
import oz.util.json.JsonObject;
import oz.util.json.JsonString;
import oz.viewer.app.AppContext;
import oz.viewer.events.AppletCommandSender;
import oz.viewer.events.EventMessages;
import oz.viewer.config.DocSettings;
import oz.viewer.config.FindOptions;
import oz.viewer.config.FontConfig;
import oz.viewer.document.DocumentModel;
import oz.viewer.error.ErrorReporter;
import oz.viewer.history.History;
import oz.viewer.history.HistoryModel;
import oz.viewer.json.ChangeSet;
import oz.viewer.json.EventPayload;
import oz.viewer.layout.PageLayout;
import oz.viewer.layout.PageNavigator;
import oz.viewer.layout.ReportView;
import oz.viewer.document.DocumentLoader;
import oz.viewer.pages.PageList;
import oz.viewer.print.Output;
import oz.viewer.resource.Messages;
import oz.viewer.resource.RenderSettings;
import oz.viewer.options.CommentHandler;
import oz.viewer.options.FindDialog;
import oz.viewer.options.FindPanel;
import oz.viewer.options.Overlay;
import oz.viewer.options.PageMetrics;
import oz.viewer.ui.model.ViewerModel;
import oz.viewer.ui.panel.CommentLayer;
import oz.viewer.ui.panel.DataPanel;
import oz.viewer.ui.panel.DataSourcePanel;
import oz.viewer.ui.panel.NavigatorPanel;
import oz.viewer.ui.panel.PageComponent;

/**
 * The report viewer component
 *
 */
public class ReportViewer implements ComponentListener
{
	protected ViewerController context = null;

	/**
	 * The status text
	 */
	public static String statusText = "";

	/**
	 * applet context
	 */
	public JApplet applet;
	public JFrame frame;
	public AppContext app;
	public AppletCommandSender docHandler;

	public DocSettings settings;

	public ViewerModel dataModel;

	public Overlay toolbarModel;

	public FindPanel asyncProgressDialog = null;

	public PageNavigator pageNavigator;

	public PageMetrics binder;

	public PageComponent pageComponent;

	public CommentLayer commentLayer;

	public DataSourcePanel dataSource;

	public DataPanel dataPanel;

	public JDialog dialog;

	public NavigatorPanel navigator;

	public int currentIndex;

	public History bindingJob;

	/**
	 *  The list of documents
	 */
	public PageList pageList;

	public boolean busy;

	public CommentHandler contextMenu;

	public boolean inputEnabled;

	public boolean editable;

	public PageLayout pageLayout;

	public boolean dirty;

	/**
	 * Documents held by this viewer instance
	 */
	public ObjectList documents = new ObjectList(DocumentLoader.class);

	public FindDialog contextMenu2;

	public boolean locked;

	public DocumentModel documentModel;

	public boolean firstLoad;

	public boolean dirty2;

	public boolean initialized2;

	public ObjectList pendingViews;

	public ObjectList typeList = new ObjectList(ObjectList.class);

	public boolean flag;

	public Image pageImage;

	public PageSelection exportState;

	public Accessor accessor;

	private LookupTable lock = new LookupTable();
	
	public Accessor pageCache = new Accessor();
	
	public Object lock2 = new String("");

	public OZNotifyListener notifyListener;
	
	private static RenderSettings renderCache;
	
	public static boolean active;
	public Image backgroundImage;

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
	public void printAllPages(FontConfig exp)
	{
		EventPayload payload = new EventPayload();
		ChangeSet json = new ChangeSet();

		DocumentLoader d = null;
		// The flag is read from the active document only. When it is false, every printed document
		// takes the print range from exp.
		boolean printFlag
			= getActivePage().peekPendingJob().getDocumentSettings().getPrintFlag()
			&& getActivePage().peekPendingJob().getDocumentSettings()
					.isPrintAllowed();

		int imageError = 0;
		String errMsg = "";

		// Any form error cancels the whole batch before anything is printed.
		boolean formEdited = hasFormErrors(true);
		if (formEdited)
		{
			return;
		}

		for (int i = 0; i < pageList.size(); i++)
		{
			d = pageList.get(i).getDocument();
			if (!d.isModified())
			{
				Output output = new Output(true, this, d);
				if (!printFlag)
				{
					d.peekPendingJob().getViewModes()
							.setPrintRange(exp.getPrintRange());
				}
				output.prepare(d.getRenderer2(),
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
							&& !d.peekPendingJob().getDocSettings().isDirectPrint())
					{
						undo = output.getResult().isConfirmed();
						getActivePage().getRenderer2().enqueue(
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
					if (this.isBusy2())
					{
						json.clear();
						json.set("code", Boolean.valueOf(posted), true);
						this.fillPrintInfo(json, d, d.getViewListener().output, this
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
							.peekPendingJob().getDocSettings(), true, false);
		}

		// The per-document results are posted only in the isBusy2 state, as a single MultiPrint
		// action.
		if (this.isBusy2())
		{
			ChangeSet jsonDocNames = new ChangeSet();

			jsonDocNames.put("printinfo", payload);
			postUserAction("MultiPrint", jsonDocNames.toJsonText());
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
		if (getActivePage().getRenderer2().getViewType() == 2 && pageTotal % 2 == 0
				&& pageTotal + 2 < pageCount)
		{
			n++;
		}

		pageNavigator.goTo(pageTotal + n, true, true, false);
		inputEnabled = true;
		// A refresh is done only when the settings ask for it and bit 0x10 of the view type is
		// clear. The other navigation methods use the same test.
		if (getActivePage().peekPendingJob().getDocSettings().refreshOnPageChange()
				&& (getActivePage().getRenderer2().getViewType() & 0x10) == 0)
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
		if (getActivePage().getRenderer2().getViewType() == 2 && pageTotal % 2 == 1
				&& pageTotal > 1)
		{
			n++;
		}
		pageNavigator.goTo(pageTotal - n, true, true, false);
		// The page bar follows only when bit 0 of FindOptions.flags is set.
		if ((FindOptions.flags & 1) == 1)
		{
			getPageView().pageBar.setPage(pageTotal - n);
		}
		inputEnabled = true;
		if (getActivePage().peekPendingJob().getDocSettings().refreshOnPageChange()
				&& (getActivePage().getRenderer2().getViewType() & 0x10) == 0)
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
			getPageView().pageBar.setPage(1);
		}

		inputEnabled = true;
		if (getActivePage().peekPendingJob().getDocSettings().refreshOnPageChange()
				&& (getActivePage().getRenderer2().getViewType() & 0x10) == 0)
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
		if (getActivePage().peekPendingJob().getDocSettings().refreshOnPageChange()
				&& (getActivePage().getRenderer2().getViewType() & 0x10) == 0)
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
			commentLayer.setPage(pageNumber);
			commentLayer.setAdjusting(false);
		}
		getCommentLayer().showPage(pageNumber);

	}


	/**
	 * Retrieves the current view
	 *
	 * @return the current view, or null if there is no page list
	 */
	public ReportView getCurrentView()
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
			if (all || getSettings().getViewOptions().isContinuous())
			{
				int n = pageList.size();
				if (n == 0)
					return "";

				for (int i = 0; i < n; i++)
				{
					DocumentLoader v = pageList.get(i).getDocument();
					if (!v.isModified())
					{
						v.loadAttributes(v.getActivePage(), list);
						valueStr += toXmlReport(list, v.peekPendingJob()
								.getName(), true);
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
				valueStr += toXmlReport(list, v.peekPendingJob().getName(),
						true);
			}
			return "<ozform>" + valueStr + "</ozform>";
		}
		// Just result for current form
		if (all)
		{
			int n = pageList.size();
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
			if (getSettings().getViewOptions().isContinuous()
					|| getSettings().getViewOptions().isTabbed())
			{
				// Find correct renderer
				Page p = v.getRenderer2().getPages(true).
						pageAt(v.getRenderer2().getCurrentX(), v.getRenderer2().getCurrentY());
				if (p == null)
					return "";
				v = p.container.getDocumentLoader();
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
		iv.loadShapeAttributes(iv.getActivePage(), list, page);
		return toXml(list);
	}

	public String getShapeFormJson(DocumentLoader iv, Page page)
	{
		if (!Environment.s_beForm)
			return "";

		CJOZAttributeList list = new CJOZAttributeList();
		iv.loadShapeAttributes(iv.getActivePage(), list, page);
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
			s = OZ.slice(s, 0, index)
					+ OZ.tail(s, bracket + 1);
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
				H.put(hier, 0, leaf);
			}
			recordCount = H.getNode().count();
			H.writeTo(json);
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

				drill.truncate(markNative + 1);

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
			if (all || getSettings().getViewOptions().isContinuous())
			{
				int n = pageList.size();
				if (n == 0)
					return "";
				for (int i = 0; i < n; i++)
				{
					DocumentLoader v = pageList.get(i).getDocument();
					if (!v.isModified())
					{
						v.loadAttributes(v.getActivePage(), list);
						valueStr += toJsonReport(list, v.peekPendingJob()
								.getName(), true);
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
				valueStr += toJsonReport(list, v.peekPendingJob().getName(),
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
			int n = pageList.size();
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
			if (getSettings().getViewOptions().isContinuous()
					|| getSettings().getViewOptions().isTabbed())
			{
				// Find correct renderer
				Page p = v.getRenderer2().getPages(true).
						pageAt(v.getRenderer2().getCurrentX(), v.getRenderer2().getCurrentY());
				if (p == null)
					return "";
				v = p.container.getDocumentLoader();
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

			H.put(hier, 0, leaf);
		}

		String json = "";
		// With a report block the object is always returned, even when Input is empty.
		if (addReportBlock)
			json = "{\"ReportDisplayName\":\""
					+ reportName
					+ "\",\"Input\":" + H.toText() + "}";
		else
			json = H.toText();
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
				.getDocSettings().getBindInterval();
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
			parms.add(OZ.valueOf(Integer.valueOf(dv
					.getSettingsFor())));
			parms.add(OZ.valueOf(Integer.valueOf(currentPage)));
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
	  if (dvShowing.getRenderer2() == null)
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
		if (dv.peekPendingJob().getDocSettings().notifyOnClose() && !fuSendMessage)
        {
            String reportName = dv.peekPendingJob().getName();
            int reportIndex = dv.getSettingsFor();
            ChangeSet json = new ChangeSet();

            json.put("reportname", reportName);
            json.put("index", Integer.valueOf(reportIndex));
			postUserAction("Close", json.toJsonText());
        }
		if (dv.getRenderer2().isLoading())
		{
			postMessage(28,
					Messages.get("61035"));
			return;
		}

        showPageViews(dv, true);

		if (settings.getViewOptions().isContinuous())
		{
			closeView2();
			if (bindingJob != null)
			{
				bindingJob = null;
			}
			bindingJob = new HistoryModel();
			bindingJob.init(settings.getDefaults()
					.getViewType(), settings.getDefaults()
					.getViewOption(), null);
			bindingJob
					.setEnabled(true);
			currentIndex = 0;
		}
		else if (settings.getViewOptions().isTabbed())
		{
			int n = pageList.size();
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
				bindingJob.init(getActivePage().getRenderer2().getViewType(),
						getActivePage().getRenderer2().getViewOption(), getActivePage());
			}

			n = pageList.size();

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
						v.getViewListener().refreshView();
					}
				}
			}
			if (n > 0)
			{
				// Keeps the same position, or the one before it when the last tab was closed. For
				// example, closing index 2 of 3 selects 1.
				int fuSelected = pageList.size() > docIndex ? docIndex : docIndex - 1;
				setPageIndex(fuSelected);
			}
		}
		else
		{
			closeViewState(dv);
		}
		// The page component is closed once no documents remain.
		if (pageList != null
				&& pageList.size() == 0 && pageComponent != null
				&& pageComponent.isOpen())
		{
			pageComponent.close();
		}
	}
    
	public void closeViewById(int uqid)
	{
		DocumentLoader dvClose = null;
        for (int i = 0; i < pageList.size(); i++)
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
		int n = pageList.size();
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
        int iFramParent = dvParent.context;
		int fuRegFrameParent = dvParent.statusText;
		int fuRegParent = dvParent.applet;
        closeView(dvParent);

        if (iFramParent >= 0)
        {
            DocumentLoader dvChild = null;
            for (int i = 0; i < pageList.size(); i++)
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
        				.shapes.get(fuRegParent);
        				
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
		if (!getSettings().getFormState().isLocked())
		{
			context.setDirty(false);
			getSettings().getFormState().setLocked(true);
			
			v.getViewListener().updateView();
		}
	}

	public void unlockForm()
	{
		if (!Environment.s_beForm)
			return;

		DocumentLoader v = getActivePage();
		if (getSettings().getFormState().isLocked())
		{
			context.setDirty(false);
			getSettings().getFormState().setLocked(false);
			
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
		if (!getSettings().getFormState().isLocked())
		{
			getSettings().getFormState().setEditing(true);
			
			v.getViewListener().updateView();
			
			dataSource.update(settings.getDataSources());
			dataSource.refresh();

			openPageInfo(v);
			clearPageRegion(v);
			dataPanel.update(settings.getFormState());
			dataPanel.refresh();
			if (getPageNavigator2().getComponentCount() > 0)
			{
				getPageNavigator2().setVisible(true);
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
		getSettings().getFormState().setEditing(false);
		
		v.getViewListener().updateView();
		
		dataSource.update(settings.getDataSources());
		dataSource.refresh();
		clearPageRegion(v);
		dataPanel.update(settings.getFormState());
		dataPanel.refresh();
		getPageNavigator2().setVisible(false);
		updateLayout();
	}


	public boolean isFormsEnabled()
	{
 		return Environment.s_beForm;
	}


}
