package oz.viewer.report;

import java.awt.Image;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.IOException;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.tree.TreeNode;

import oz.Accessor;
import oz.ApiContext;
import oz.Buffer;
import oz.IntHolder;
import oz.LookupTable;
import oz.OZ;
import oz.ObjectList;
import oz.TraceLog;
import oz.api.OZReportAPI;
import oz.client.shape.Page;
import oz.client.widget.ClientCache;
import oz.config.Config;
import oz.main.OZReportApplet;
import oz.main.OZReportFrame;
import oz.notify.OZNotifyListener;
import oz.viewer.app.AppContext;
import oz.viewer.app.AppController;
import oz.viewer.data.DataSource;
import oz.viewer.gui.toolbar.DialogManager;
import oz.viewer.document.DocumentLoader;
import oz.viewer.errors.ErrorReporter;
import oz.viewer.events.AppletCommandSender;
import oz.viewer.events.EventMessages;
import oz.viewer.export.ExportController;
import oz.viewer.layout.DrawHelper;
import oz.viewer.layout.PageHolder;
import oz.viewer.layout.PageLayout;
import oz.viewer.model.DocSettings;
import oz.viewer.options.CommentHandler;
import oz.viewer.options.FindDialog;
import oz.viewer.options.FindPanel;
import oz.viewer.options.Footer;
import oz.viewer.options.Overlay;
import oz.viewer.options.PageMetrics;
import oz.viewer.pages.ReportList;
import oz.viewer.panels.ExportDialog;
import oz.viewer.panels.ExportOptions;
import oz.viewer.panels.ExportPanel;
import oz.viewer.panels.Outline;
import oz.viewer.panels.ReportSearch;
import oz.viewer.panels.StatusPanel;
import oz.viewer.params.ChangeSet;
import oz.viewer.resource.Messages;
import oz.viewer.resource.PageBar;
import oz.viewer.resource.RenderSettings;
import oz.viewer.resource.Renderer;
import oz.viewer.scroll.ScrollState;

public class ReportViewer implements ComponentListener
{
	protected ViewerController context = null;
   public JApplet applet;
   public JFrame frame;
   public AppController appController;
   public AppContext app;
   public AppletCommandSender docHandler;
	/**
	 * When failedPage is set, it takes precedence over currentPage in getActivePage().
	 */
	DocumentLoader currentPage;
   DocumentLoader failedPage;
   private RenderSettings renderCache2;
   PageBar pageBar;
   private Renderer dataStore;
   public DocSettings settings;
   private ClientCache clientCache;
   public DialogManager dataModel;
   public Overlay toolbarModel;
   public FindPanel progressDialog;
   public FindPanel asyncProgressDialog = null;
   public Footer footer;
   public DrawHelper pageNavigator;
   public PageMetrics binder;
   public ReportSearch pageNavigator2;
   public ExportDialog commentLayer;
   public StatusPanel pageBar2;
   public Outline dataSource;
   public ExportPanel dataPanel;
   public JDialog dialog;
   public ExportOptions navigator;
   public int currentIndex;
   /**
    * In continuous view, depth is compared with the configured viewer depth to decide when to
    * report ready.
    */
   int depth;
   private boolean updating;
   public DataSource bindingJob;
   private Timer refreshTimer;
   public ReportList pageList;
   private boolean active2;
   public boolean busy;
   public CommentHandler contextMenu;
   public boolean inputEnabled;
   public boolean editable;
   public PageLayout pageLayout;
   public boolean dirty;
   public ObjectList documents = new ObjectList(DocumentLoader.class);
   public ScrollState finder;
   public FindDialog contextMenu2;
   public boolean locked;
   public ExportController documentModel;
   public boolean autoFit;
   public boolean dirty2;
   public boolean flag;
   public Image pageImage;
   public Accessor accessor;
   private String reportName;
   private LookupTable lock = new LookupTable();
   private int copies;
   private Boolean cacheFlag;
   public Object lock2 = new String("");
   public OZNotifyListener notifyListener;

   private final Queue pendingQueue = new LinkedBlockingQueue<>();
   private static RenderSettings renderCache;
   private static PageBar fontCache;
   private static Renderer colorCache;

   /**
    * Returns -1 when the page cannot be shown, 1 when data was fetched but the first data set is
    * empty, and 0 otherwise. Only fetch statuses 0 and -1 can dispose the page; status 2 sets
    * dirty2 and keeps it.
    */
   public int validatePage(DocumentLoader doc)
   {
      int newPage = 0;
      if (!OZ.isEmpty(doc.getSettings().getDataOptions().getDataUrl()))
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
               if (OZ.isEmpty(doc.getSettings().getDataSet(0).getContent()))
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
            if (OZ.isEmpty(doc.getSettings().getDataSet(0).getContent()))
            {
               newPage = 1;
            }
         }
      }
      else if ((doc.getSettings().getFormOptions().getFormName().length() != 0 &&
              !ApiContext.getInstance().serverMode) ||
              (doc.getSettings().getDataOptions().getDataUrl().length() != 0 &&
              ApiContext.getInstance().serverMode))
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

       if(getReport().getViewOptions().isContinuous() || getReport().getViewOptions().isFacing())
       {
          if(getCurrentView() != null)
             return getCurrentView();
          else
             return null;
       }
       else
          return currentPage.getHolder();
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
           report = doc.getSettings();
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
            if(!getReport().getViewOptions().isContinuous() && doc2.getSettings().getPageNumbering().isGlobal())
            {
               int accReportPage = 0;
               int newPageCount = 0;
               int numberOfPage = pageList.size();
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
                  if(!page.isRemoved())
                  {
                     newPageCount += page.getPages().getCounter(true).getCount();
                  }
               }
               if (message.length() != 0)
               {
                  String.format("%d / %d", Integer.valueOf(accReportPage + doc2.getPages().getCounter(true).getIndex() + 1),
                        Integer.valueOf(newPageCount));
               }
               pageBar2.setText(2, message);
               DrawHelper unilingualPageMapper = doc2.getDrawHelper();
               if(unilingualPageMapper != null)
               {
                   DataSource dsc = unilingualPageMapper.getDataSource();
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
            DrawHelper aMapper = doc2.getDrawHelper();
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
                if (isReportReady && settings.getViewOptions().isContinuous())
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

       int expectedPageCount  = OZ.parseInt(doc.getSettings().getViewerOptions().getPageCount());
       if (expectedPageCount > 1)
       {
         try
         {
           // Blocks the calling thread for 200 ms before the page counts are read.
           Thread.sleep(200);
         }
         catch (Exception ex){}
       }
       DrawHelper pageMapper = doc.getDrawHelper();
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
      TraceLog.log(message);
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
	   if (!getActivePage().isBusy()) {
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
      if ( doc.getSettings().getViewerOptions().isRequestEventEnabled())
      {
         if ( OZ.toInt( (String) params.get(0) ) == 1)
         {
            ChangeSet cs = new ChangeSet();
            cs.put("reportname", doc.getSettings().getReportName() );
            if ( 1 == OZ.toInt( (String) params.get(1) ))
               cs.putFlag("state", Boolean.valueOf(false), true);
            else if ( 2 == OZ.toInt( (String) params.get(1) ))
               cs.putFlag("state", Boolean.valueOf(true), true);

            fireViewerEvent("RequestForm", cs.build());
         }
         if ( OZ.toInt( (String) params.get(0) ) == 3 )
         {
            ChangeSet cs = new ChangeSet();
            cs.put("reportname", doc.getSettings().getReportName() );
            if ( 1 == OZ.toInt( (String) params.get(1) ))
               cs.putFlag("state", Boolean.valueOf(false), true);
            else if ( 2 == OZ.toInt( (String) params.get(1) ))
               cs.putFlag("state", Boolean.valueOf(true), true);

            fireViewerEvent("RequestData", cs.build());
         }
         if ( OZ.toInt( (String) params.get(0) ) == 2 )
         {
            ChangeSet cs = new ChangeSet();
            cs.put("reportname", doc.getSettings().getReportName() );
            if ( 1 == OZ.toInt( (String) params.get(1) ))
               cs.putFlag("state", Boolean.valueOf(false), true);
            else if ( 2 == OZ.toInt( (String) params.get(1) ))
               cs.putFlag("state", Boolean.valueOf(true), true);

            fireViewerEvent("MakeTemplate", cs.build());
         }
         // Binding fires only for params[1] of 1 or 2. The true state goes through sendViewerEvent
         // with its extra argument instead of fireViewerEvent.
         if ( OZ.toInt( (String) params.get(0) ) == 4 )
         {
            ChangeSet cs = new ChangeSet();
            cs.put("reportname", doc.getSettings().getReportName() );
            if (1 == OZ.toInt( (String)params.get(1) ))
            {
               cs.putFlag("state", Boolean.valueOf(false), true);
               fireViewerEvent("Binding", cs.build());
            }
            else if ( 2 == OZ.toInt( (String)params.get(1) ))
            {
               cs.putFlag("state", Boolean.valueOf(true), true);
               sendViewerEvent("Binding", cs.build(), true );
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
      for (int i = 0; i < pageList.size(); i++)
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
          page.dispose();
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
	   String pageNumber = String.format("%d", Integer.valueOf(doc.getCursor(false).getPageNumber()));
       EventMessages.sendInformationEvent(pageNumber);
   }

   public void gotoTocEntry(String docName, int page, int pageTocLevel, int docTocLevel, int vertPosition)
   {
      DocumentLoader toGoto = null;
      Page where = null;
      PageHolder pv;
      // page counts from 1. In continuous or facing view the target position is shifted by the
      // layout offset of index page - 1; for example, page 3 adds the offset of index 2.
      if( (settings.getViewOptions().isContinuous()) || (settings.getViewOptions().isFacing()))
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
      pageNavigator = toGoto.getDrawHelper();
      // Switching documents re-lays out only when toolbar flag bit 1 is set, but repaint and
      // showPage run on every switch. showPage gets resync true, so it neither rescales nor resets
      // the current page.
      if (currentPage != toGoto )
      {
         currentPage = toGoto;

         pageList.setCurrent(toGoto.getHolder());

         if (((toGoto.getSettings().getToolbar().getFlags() & 1) != 0))
         {
        	 refreshPageInfo(toGoto);
        	 context.layoutDocument(toGoto);

            updatePageScale(currentPage);
         }

         repaintAll();
          showPage(toGoto, true);
      }

      // The cursor top is compared after adding 1. When it already matches vertPosition, the page
      // under the cursor is reused instead of being located again.
      if (toGoto.getCursor(true).getTop() + 1 != vertPosition)
      {
         where = pageNavigator.locatePage(vertPosition, false, true, false);
      }
      else
      {
         where = toGoto.getCursor(true).getPageAt(toGoto.getCursor(true).getX(), toGoto.getCursor(true).getY());
      }

      // busy stays set when this method returns; nothing here clears it.
      this.busy = true;

      boolean complex = toGoto.getSettings().getViewerOptions().isSmoothScroll();
      if (where != null)
      {
         finder.scrollTo(where, pageNavigator, docTocLevel, complex);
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
         info.put("reportname", getActivePage().getSettings().getReportName());
         info.put("tocname", docName);
         info.put("toclevel", Integer.valueOf(pageTocLevel));

         fireViewerEvent("Toc", info.build());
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
           setCurrentPage2(requested);
        }
     }

      if (currentPage == null)
      {
         return;
      }

      pageNavigator = currentPage.getDrawHelper();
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
               if(!currentPage.getSettings().getToolbar().isFixedWidth())
               {
                  int minimumFieldSize = 2;

                  int totalPagesLength = totalPagesText.length();
                  if(totalPagesLength > minimumFieldSize)
                  {
                     int fieldSize = currentPage.getSettings().getToolbar().getFieldWidth();
                     // Each digit past two needs 6 more width units. A total of 12345 pages has 5
                     // digits, so the field must be at least (5 - 2) * 6 = 18 wide. The field is
                     // only ever widened here, never narrowed.
                     int paddingLength = (totalPagesLength - minimumFieldSize) * 6;
                     // widen the page number field for long page counts
                     if(fieldSize < paddingLength)
                     {
                        currentPage.getSettings().getToolbar().setFieldWidth(paddingLength);
                        // The page field text is saved before the re-layout and written back
                        // afterwards, so the page number shown survives it.
                        String currentPageNumber = "";
                        if((dataSource.pageField != null) && (totalPagesLength > minimumFieldSize))
                            currentPageNumber = dataSource.pageField.getText();

                        refreshPageInfo(requested);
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
       if(!page.getSettings().getDataOptions().isAutoMap() &&
          !page.getSettings().getFormOptions().isFitWidth() &&
          !page.getSettings().getFormOptions().isFitPage())
       {
          int width = 0;
          if((getCurrentView() != null) &&
             (getCurrentView().getDocument() != null) &&
             (getCurrentView().getDocument().getSettings() != null))
          {
             width = (int) OZ.toNumber(getCurrentView().getDocument().getSettings().getViewerOptions().getPageWidth());
          }
          else
          {
             width = (int) OZ.toNumber(page.getSettings().getViewerOptions().getPageWidth());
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

      DrawHelper model = page.getDrawHelper();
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

      DrawHelper model = page.getDrawHelper();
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
      if (page.getSettings().getViewerOptions().isWaitForComplete() && !isInitialized())
      {
          if(!page.getPages().isComplete())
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
              if(page.getSettings().getViewerOptions().isErrorDialogEnabled())
              {
                 String title = Messages.get("60012");

                 JOptionPane.showMessageDialog(
                    progressDialog, errMsg, title, JOptionPane.INFORMATION_MESSAGE);
              }

              // Error code 1020070001 is used both to look up the message and to report it.
              ErrorReporter.report(OZ.stringOf(Integer.valueOf(1020070001)),
                 errMsg, "", page.getSettings().getReportName(),
                 page.getSettings().getViewerOptions().getErrorTarget());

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

              openPageWith(page, isUserInitiated);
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
          documentModel = new ExportController(intializing ? getActivePage().getSettings().getFormOptions().getDocumentType() == 3 : true, this);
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
   public static boolean active;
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
                  colorCache.load(context.getResourceBase(), settings.getViewOptions().getLocale());
                  renderCache.load(context.getResourceBase(), settings.getViewOptions().getLocale());
                  fontCache.load(settings.getViewerOptions().getDefaultFontName(), settings.getViewOptions().getLocale());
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
         dataStore.load(app.getResourceBase(), settings.getViewOptions().getLocale());
      }

      private void initServerCaches()
      {
         renderCache2.load(app.getResourceBase(), settings.getViewOptions().getLocale());
         // The report's font name falls back to the viewer default when it is empty.
         String rptName = settings.getViewOptions().getFontName();
         if(OZ.isEmpty(rptName))
         {
            rptName = settings.getViewerOptions().getDefaultFontName();
         }
         pageBar.load(rptName, settings.getViewOptions().getLocale());
      }

      public void openReport(DocSettings ds, boolean flush) throws IOException
      {
         loadReport(ds, false, flush);
      }

   }
