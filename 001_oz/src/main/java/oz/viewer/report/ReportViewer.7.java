package oz.viewer.report;
import java.awt.Image;
import java.awt.event.ComponentListener;
import java.io.IOException;
import java.util.Set;
import javax.swing.JFrame;
import javax.swing.Timer;

import oz.OZ;
import oz.LookupTable;
import oz.util.StringSplitter;
import oz.util.json.JsonObject;
import oz.util.json.JsonParser;
import oz.util.json.JsonValue;
import oz.ObjectList;
import oz.Point2i;
import oz.DateHolder;
import oz.Accessor;
import oz.IntHolder;
import oz.attribute.AttributeValue;
import oz.cframework.cp.io.Environment;
import oz.client.ScrollState;
import oz.client.shape.LayoutDocument;
import oz.client.shape.DataBinding;
import oz.client.shape.Marker;
import oz.client.shape.Page;
import oz.client.table.DataTable;
import oz.client.table.EditableTable;
import oz.client.table.ParameterTable;
import oz.viewer.app.AppContext;
import oz.viewer.events.AppletCommandSender;
import oz.viewer.cache.ReportCache;
import oz.viewer.gui.toolbar.DialogManager;
import oz.viewer.options.Overlay;
import oz.viewer.options.PageMetrics;
import oz.viewer.options.FindPanel;
import oz.viewer.options.FindDialog;
import oz.viewer.ui.export.ExportDialog;
import oz.viewer.ui.export.Outline;
import oz.viewer.ui.export.ExportOptions;
import oz.viewer.view.DrawHelper;
import oz.viewer.view.PageHolder;
import oz.viewer.view.PageLayout;
import oz.viewer.view.FieldBinding;
import oz.viewer.list.ReportList;
import oz.viewer.document.DocumentLoader;
import oz.viewer.document.DocSettings;
import oz.viewer.document.FormParameter;
import oz.viewer.build.SettingsBuilder;
import oz.viewer.build.input.ParameterInput;
import oz.viewer.build.input.ParseInput;
import oz.viewer.page.PageElement;
import oz.viewer.page.DataSource;
import oz.viewer.item.ItemAttribute;
import oz.viewer.protocol.NumberFormatter;
import oz.viewer.protocol.ChangeSet;

/**
 * Viewer for a set of loaded report documents. It routes parameter commands, form values and
 * re-render requests to the document they name. Form values travel as keys of the form
 * "<id>,<name>", where the id is either a data set id or "OZFormParam".
 */
public class ReportViewer implements ComponentListener
{
    protected ViewerController context = null;

    public JFrame frame;
    public AppContext app;
    public AppletCommandSender docHandler;

//  Settings of the current document
    public DocSettings settings;

    ReportCache selection = null;

    private boolean busy2;

    public DialogManager dataModel;
    public Overlay toolbarModel;
    public FindPanel progressDialog;
    public FindPanel asyncProgressDialog = null;
    public DrawHelper pageNavigator;
    public PageMetrics binder;

    public ExportDialog commentLayer;
    public Outline dataSource;
    public ExportOptions navigator;

    private Timer refreshTimer2;

    public ReportList pageList;

    public boolean editable;
    public PageLayout pageLayout;
    public boolean dirty;

//    a list of document loaders
    public ObjectList documents = new ObjectList(DocumentLoader.class);

    public FindDialog contextMenu2;

    public boolean dirty2;
    public boolean enabled;
    public Image pageImage;

    /**
     * Export state for memory stream.
     */
    public MemoryStreamState exportState;

    public Accessor accessor;

    private LookupTable lock = new LookupTable();

    private Accessor childDataSets = new Accessor();

    public Object lock2 = new String("");

    public static boolean active;

    public Image backgroundImage;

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
    	ParameterInput parseInput = new ParameterInput(app.getResources(), pageNumberList, app.getConfig() );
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
    		for (int n = 0; n < doc.getReportModel().getFormParameters().size() ; n++)
    		{
    			FormParameter param = new FormParameter();
    			doc.getReportModel().getFormParameters().get(n).copyTo(param);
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
				this.getReport().getCommentSettings().copyFrom(doc.getReportModel().getCommentSettings());
				dirty = true;
			}

			// Only the first matching page creates the export state. While its count is 0, id and
			// name are taken from the page being processed.
			if ((OZ.compare(id, "save_memorystream") == 0
						|| OZ.compare(id, "savedm_memorystream") == 0
						|| (id.length() > 21 && OZ.compare(id.substring(0, 21), "save_memorystream_at=") == 0))
					&& exportState == null)
			{
				exportState = new MemoryStreamState();
			}

			// Snapshot of the flags, compared below to build formStatusBits.
			boolean olderror = this.getReport().getCommentSettings().isErrorVisible();
	    	boolean oldstatusbar = this.getReport().getCommentSettings().isStatusBarVisible();
	    	boolean oldsimpleerror = this.getReport().getCommentSettings().isSimpleError();

	    	DocSettings newSettings = new DocSettings();

	    	pm.create(ip, doc.getReportModel(), 0).copyTo(newSettings);

    		if (exportState != null && exportState.count == 0)
    		{
    			exportState.id = doc.getId();
    			exportState.name = doc.getName();
    		}

    		doc.setSettings(newSettings);

    		// restore formparameters after copy new document settings
    		for (int n = 0; n < paramList.size(); n++)
    		{
    			FormParameter param = doc.getReportModel().getFormParameters().get(n);
    			((FormParameter)paramList.get(n)).copyTo(param);
    		}

    		DataTable paramTable = null;
    		// Renderer and document share this same settings object.
    		doc.getRenderer().settings = newSettings;

    		// Refresh page elements
        	ObjectList elements = doc.getElements();
            for (int c = 0; c < elements.size(); c++)
            	((PageElement)elements.get(c)).update(newSettings, c);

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
			LayoutDocument layout = doc.getLayout();
			for (i = 0; i < layout.markers.size(); i++)
			{
				Marker marker = (Marker)layout.markers.elementAt(i);

	        	// Columns 3, 4 and 5 of the text table are read before the reset and written back
	        	// after it, so they survive resetTextTable.
	        	DataTable sTbl = marker.getTextTable();

		        String text = sTbl.getValue(0, 3);
		        String text2 = sTbl.getValue(0, 4);
		        String text3 = sTbl.getValue(0, 5);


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
				ParameterTable p = (ParameterTable)((Marker)doc.getLayout().markers.get(i)).getParameterTable();

				for (int j = 0; j < p.getColumnCount(); j++)
				{
					// Parameter table columns are filled from keys "OZFormParam,<column>". Columns
					// with no such key keep their value.
					String nd = "OZFormParam," + p.getColumnName(j);

					if (values.containsKey(nd))
						p.setValue(String.valueOf(values.get(nd) ), j );
				}

				((Marker)doc.getLayout().markers.get(i)).applyValues(values);

				// Every value is also stored in the document's form values, which copyFormValues
				// merges in once and then clears.
				for (String nd : (Set<String>) values.keySet())
				{
					String formParameterValue = (String) values.get(nd);

					doc.getFormValues(i).put(nd, formParameterValue);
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
		if (notify && this.getActivePage().getReportModel().getOptions().isNotifyEnabled())
		{
			ChangeSet change = new ChangeSet();
			change.add("reportname", this.getActivePage().getReportModel().getReportName());
			switch (type)
			{
				case 1:
			        change.add("Action", "Action_Refresh");
					break;
				case 2:
			        change.add("Action", "Action_ReBinding");
					break;
				case 3:
			        change.add("Action", "Action_SetText");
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
						change.add("odiname", ar[0] );
						change.add("fieldname", ar[1] );
						change.add("value", formParameterValue);
					}
				}
			}
		    this.postUserAction("SearchParameter", change.build() );
		}

		// get page
		PageHolder scroller;
		// In continuous mode, or multi-report mode with a current view, pages share one view, so
		// scrolling is done there. Otherwise it is done in the document's own holder.
		if ( this.getReport().getLayoutOptions().isContinuous() ||
			 (this.getReport().getLayoutOptions().isMultiReport() && this.getCurrentView() != null))
		{
        	scroller = this.getCurrentView();
		}
		else
		{
        	scroller = doc.getPageHolder();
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
			if ( this.getReport().getLayoutOptions().isContinuous() || this.getReport().getLayoutOptions().isMultiReport())
			{
				// Shared views hold pages of every document, so all holders are cleared.
				for (i = 0, cnt = this.pageList.getCount(); i < cnt; i++)
					this.pageList.get(i).clearPages();
			}
			else
			{
				doc.getPageHolder().clearPages();
			}

	        // keep the scroll position of the current page
	        if (reload)
	        {
			    // Scroll state is captured before rendering and restored after it on the same page
			    // indices. If the page is missing, a default ScrollState is used.
			    page = doc.getRenderer().getPage(pageIndex, dataPageIndex, true);
			    if (page != null)
			    {
				    renderBits = scroller.captureScroll(page, new Point2i(0, 0), scroller.getViewport(), scroller.getPageOrigin((Page)null), scroller.getDocument().viewMode, scroller.getDocument().getRenderer().getPageSize() );
			    }

			}

	        this.jumpToPage(doc.getIndex(), reload);

        	if (doc.getRefreshListener() != null)
	        	doc.getRefreshListener().onRefresh(doc);

			// Busy is set only in input mode, but is cleared whenever an input panel exists, on
			// both outcomes.
			if (doc.getReportModel().getFormParameters().isInputMode() && doc.getInputPanel() != null)
	    		doc.getInputPanel().setBusy(true);

			// On render failure the page is reopened and the method returns at once. This skips
			// relayout and the final gotoPage.
			if (!doc.render(false, true, valueMap, false, finalRender, hintList) )
			{
				if (doc.getInputPanel() != null)
		    		doc.getInputPanel().setBusy(false);

	        	this.openPageWith(doc, true);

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
	        if (this.getReport().getLayoutOptions().isContinuous() || this.getReport().getLayoutOptions().isMultiReport() )
			{
				for (i = 0, cnt = this.pageList.getCount(); i < cnt; i++)
					this.pageList.get(i).clearPages();
			}
			else
			{
				doc.getPageHolder().clearPages();
			}

	        // keep the scroll position of the current page
	        if (reload)
	        {
		        page = doc.getRenderer().getPage(pageIndex, dataPageIndex, true);
		        if (page != null)
		        {
			        renderBits = scroller.captureScroll(page, new Point2i(0, 0), scroller.getViewport(), scroller.getPageOrigin((Page)null), scroller.getDocument().viewMode, scroller.getDocument().getRenderer().getPageSize() );
			    }
	        }

	        this.jumpToPage(doc.getIndex(), reload);

	        if (doc.getRefreshListener() != null)
	        	doc.getRefreshListener().onRefresh(doc);

			if (!doc.render(false, false, valueMap, false, finalRender, hintList) )
			{
	        	this.openPageWith(doc, true);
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
        	DataSource source = doc.getDataSource(false);
        	if (source.isGrouped() )
        		source = source.getGroup(doc.getIndex());

        	int pageFamilyCount = source.getFamilyCount();
            for (int sc = 0; sc < pageFamilyCount; sc++)
            {
                int pageFamilySize = source.getFamilySize(sc);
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
	        				page.applyValues(values, n2, finalRender);
		                }
                    }
                }
            }
            scroller.refresh();
			break;
		}

		// Without reload, continuous or multi-report views are moved to this document. This uses
		// this.settings, not getReport().
		if (!reload && (this.settings.getLayoutOptions().isContinuous() || this.settings.getLayoutOptions().isMultiReport()) )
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
        	for (pageindex = this.getPageCount() - 1; ; pageindex--)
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
	    	this.getPageNavigator().selectPage(cnt);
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
		ParseInput parseInput = new ParseInput(null, app.getResources() );
		parseInput.setPrefixes(imageUrlPrefix, compositeDataPrefix);
		DocSettings formSettings = pm.build(parseInput);

		// Form values are merged into the model before the data store is attached.
		copyFormValues(doc, formSettings.getFormValues(), doc.getReportModel().getPageIndex() );
		pm.attach(doc.getReportModel().getDataStore(), false);

		// extract meta information
		IntHolder found = new IntHolder(0);
		String ozd_revision = parseInput.getValue("ozd.revision_milestone", "", "", found);
		if (found.value != 0)
		{
			doc.getReportModel().getFormParameters().setRevision(NumberFormatter.parse(ozd_revision) );
		}

		String participant = parseInput.getValue("viewer.participant", "", "", found);
		if (found.value != 0)
		{
			 // save participant id to the report
			doc.getReportModel().getOptions().setParticipant(participant);

	    	// Markers get the participant only for operations other than "report" and "data".
	    	if (    OZ.compare(operationKind, "report") != 0
				 && OZ.compare(operationKind, "data") != 0)
			{
		   		LayoutDocument layout = doc.getLayout();
	    		for (int i = 0; i < layout.markers.size(); i++)
	    		{
	    			((Marker)layout.markers.elementAt(i)).setParticipant(participant);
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

		Marker marker = (Marker)doc.getLayout().markers.get(pn);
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
	    	    	simpleProps.put(String.format("%s,%s", ((DataBinding)children.elementAt(c)).getDataId(), av.get(n).name), av.get(n).value);
	    	}
		}

		// get map index xml information
		if (    OZ.compare(operationKind, "report") == 0
			 || OZ.compare(operationKind, "data") == 0)
		{
			String xml = formSettings.getOptions().getIndexXml();
			if (!OZ.isEmpty(xml))
				doc.getReportModel().getOptions().setIndexXml(xml);
		}

		// update meta data
		JsonObject metadata = formSettings.getOptions().getMetadata();
		if (metadata != null)
			doc.getReportModel().getOptions().setMetadata(metadata);

		// data set parameters
		Accessor dp = formSettings.getDataSettings(0).getItems();
		for (String k : (Set<String>) dp.keySet())
		{
			ItemAttribute dp2 = (ItemAttribute)dp.get(k);

			// find the binding with the id of this data set
			for (int c = 0; c < children.length(); c++)
			{
				String dataId = ((DataBinding)children.elementAt(c)).getDataId();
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
		if (!doc.getReportModel().getFormParameters().isInputMode()
				&& renderLayoutTypeEx == 1
				&& ((!OZ.isEmpty(doc.getReportModel().getPage(renderLayoutType).getPanelName()) || doc.getInputPanel() != null)
						&& (doc.getReportModel().getPage(renderLayoutType).isPaged())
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
		Marker marker = (Marker)doc.getLayout().markers.get(pn);
		ObjectList children = marker.getBindings();
		AttributeValue hash;

		Accessor propertyCache = doc.getFormValues(pn);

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
			String dataId = ((DataBinding)children.elementAt(c)).getDataId();
			DataTable paramTable = null;

			hash = null;
			// The data set item's parameters are preferred. Without an item, the page parameters
			// take the binding's values.
			ItemAttribute dp2 = doc.getReportModel().getDataSettings(pn).getItem(dataId);
			if (dp2 != null)
				hash = dp2.getParameters();
			else
				hash = doc.getReportModel().getPage(pn).getParameters();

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
						if ( hash.find(ar[1], key) )
						{
							hash.replace(ar[1], value);
						}
						else
						{
							hash.add(ar[1], value);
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
					newAttributes.add(ar[1], value);
				}

				if (dp2 != null)
					// attach form values to the data set
					dp2.attachParameters(newAttributes);
				else
					// attach form values to the page
					doc.getReportModel().getPage(pn).attachParameters(newAttributes);
			}
		}

		// form parameters
		AttributeValue p = doc.getReportModel().getPage(pn).getParameters();
		if (p != null)
		{
			for (Object myKeySet : formParameters.keySet())
			{
				String keystr = String.format("%s", myKeySet);
				String[] nv = keystr.split(",");
				// replace returns false when the name is absent, and the value is then added.
				if (OZ.compare(nv[0], "OZFormParam") == 0 && !p.replace(nv[1], (String)formParameters.get(myKeySet) ) )
					p.add(nv[1], (String)formParameters.get(myKeySet) );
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
					p.add(nv[1], (String)formParameters.get(myKeySet) );
			}
			doc.getReportModel().getPage(pn).attachParameters(p);
		}

		// The cache is cleared, so stored values are merged only once until renderReports stores
		// new ones.
		propertyCache.clear();
	}

}
