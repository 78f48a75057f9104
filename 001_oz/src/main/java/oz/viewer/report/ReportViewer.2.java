package oz.viewer.report;

import java.awt.Image;
import java.awt.event.ComponentListener;
import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.Timer;

import oz.DataModule;
import oz.Environment;
import oz.IntHolder;
import oz.OZ;
import oz.ObjectList;
import oz.api.OZReportAPI;
import oz.viewer.app.AppContext;
import oz.viewer.document.DocumentLoader;
import oz.viewer.events.AppletCommandSender;
import oz.viewer.events.EventMessages;
import oz.viewer.model.ReportList;
import oz.viewer.navigation.Navigator;
import oz.viewer.navigation.PageIdSequence;
import oz.viewer.navigation.PageIndex;
import oz.viewer.output.Output;
import oz.viewer.params.ChangeSet;
import oz.viewer.params.ParamUtil;
import oz.viewer.render.PageRenderJob;
import oz.viewer.resources.StringTable;
import oz.viewer.scroll.ScrollState;
import oz.viewer.settings.DocSettings;
import oz.viewer.settings.FontConfig;
import oz.viewer.settings.LayoutCache;
import oz.viewer.text.Messages;
import oz.viewer.ui.components.BindingBar;
import oz.viewer.ui.components.ContextMenu;
import oz.viewer.ui.components.DrawHelper;
import oz.viewer.options.FindPanel;
import oz.viewer.options.PageMetrics;
import oz.viewer.gui.toolbar.DialogManager;
import oz.viewer.ui.panes.ExportDialog;
import oz.viewer.ui.panes.Outline;
import oz.viewer.ui.panes.PagePane;
import oz.viewer.ui.panes.ReportPane;
import oz.viewer.options.Overlay;
import oz.viewer.view.PageHolder;

/**
 * Viewer controller: loads reports, switches between them and collects
 * their print parameters.
 */
public class ReportViewer implements ComponentListener{
  /** The context. */
  protected ViewerController context = null;

  public static String statusText = "";
  public JFrame frame;
  public AppContext app;
  public AppletCommandSender docHandler;
  DocumentLoader currentPage;
  DocumentLoader failedPage;
  public DocSettings settings;
  private boolean rendering;
  public DialogManager dialogManager;
  public DrawHelper drawHelper;
  public FindPanel findPanel;
  public FindPanel spareFindPanel = null;
  public Overlay overlay;
  public PageMetrics pageMetrics;
  public PagePane pageComponent;
  public ReportPane commentLayer;
  public Outline outline;
  public JDialog dialog;
  public ExportDialog exportDialog;
  public int currentIndex;
  int loadDepth;
  private FontConfig fontConfig;
  private LayoutCache layoutBuilder;
  public PageIndex pageIndex;
  private Timer primaryTimer;
  private Timer secondaryTimer;
  PageIdSequence navigator;
  public ReportList pageList;
  public ContextMenu contextMenu;
  public boolean active;
  public ObjectList loadedReports = new ObjectList(DocumentLoader.class);
  public ScrollState scrollState;
  public BindingBar bindingJob;
  public boolean suspended;
  private boolean pageShown;
  public boolean enabled;
  public boolean forceLoad;
  public Image iconImage;
  public DataModule dataModule;
  private int retryCount;
  private Boolean cacheFlag;
  private String customText = "";

  private final Queue eventQueue = new LinkedBlockingQueue<>();
  public Image backgroundImage;

  /**
   * Loads the report and shows, prints or exports it as its options ask.
   */
  public boolean openReport(DocumentLoader report, ObjectList params) throws IOException {
    // Debug dump of user parameters only for a source kind of 3 under the API runtime. The "$oz$"
    // separator is turned into CRLF so each parameter lands on its own line.
    if (report != null && report.peekPendingJob().getSource().getKind() == 3 && OZReportAPI.isAPI()) {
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
        !report.peekPendingJob().getExportOptions().isExportOnly() &&
        !report.peekPendingJob().getExportOptions().isSaveOnly()) {
      overlay = null;
    }

    // There are three branches. Lazy-load display reports come first, then other display reports,
    // then print, export or save-only jobs (the final else). Each ends by rendering or queueing
    // the report before the shared page-activation step.
    if (report.peekPendingJob().getViewerOptions().isLazyLoad() &&
        !report.peekPendingJob().getPrintOptions().isPrintOnly() &&
        !report.peekPendingJob().getExportOptions().isExportOnly() &&
        !report.peekPendingJob().getExportOptions().isSaveOnly()) {
      if (!report.load(false, true, new ObjectList(DataModule.class), false, true, params)) {
        if (!report.peekPendingJob().getViewerOptions().isLazyLoad()) {
          if (report.peekPendingJob().getPrintOptions().isPrintRequested() ||
              report.peekPendingJob().getViewerOptions().isPrintOnLoad()) {
            printPage(report);
          }

          if (report.peekPendingJob().getExportOptions().isExportRequested() ||
              report.peekPendingJob().getViewerOptions().isExportOnLoad()) {
            sendPageInfo(report);
          }

          if (report.peekPendingJob().getViewerOptions().isReportLoadError()) {
            EventMessages.fireLoadResult(String.valueOf(0));
          }
        }

        // Counts consecutive load failures. The next report that loads gets the count and resets
        // it to zero.
        retryCount++;
        closeReport(report, false, false);

        // After the failed report is closed, the viewer returns to whichever report is still
        // active, if any.
        DocumentLoader active = getActivePage();

        if (active != null) {
          gotoPage(active.getId());
        }

        // The progress panel is dismissed on every exit path in interactive mode, so a failed load
        // does not leave it on screen.
        if (app.isInteractive()) {
          FindPanel panel = findPanel;

          if (panel != null) {
            panel.setVisible(false);
            if (panel.getParent() != null) {
              panel.getParent().remove(panel);
            }
            panel.dispose();
            findPanel = null;
          }
        }

        return false;
      }

      report.setRetryCount(retryCount);
      retryCount = 0;
      report.setName(report.peekPendingJob().getReportName());

      if (!isSubReport(report)) {
        setCurrentView(report.getView());
        loadDocument(report, false);

        // && binds tighter than ||. This reads as (neither multi-document nor single view) or
        // (tree shown with a parent index).
        if (!settings.getViewOptions().isMultiDocument() && !settings.getViewOptions().isSingleView() ||
            report.peekPendingJob().getViewerOptions().isShowTree() &&
            report.peekPendingJob().getViewerOptions().getParentIndex() != -1) {
          gotoPage(report.getId());
        } else if (settings.getDocumentOptions().getStartIndex() == report.getId() || report.getId() == 0 ||
                   isMergedMode() || isLinkedMode() || settings.getDocumentOptions().isFireChangeEvent() ||
                   settings.getViewOptions().isSingleView()) {
          // The report with id 0 is always navigated to. Other ids only refresh the navigator and
          // fire change events unless the current view's report is disposed.
          if (report.getId() == 0) {
            gotoPage(report.getId());
          } else {
            if (getCurrentView() != null && getCurrentView().getReport().isDisposed()) {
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
                EventMessages.fireReportChange(args);
              }
            }

            if (isCommentingEnabled()) {
              ChangeSet changes = new ChangeSet();
              changes.put("reportname", getActivePage().peekPendingJob().getReportName());
              changes.put("index", Integer.valueOf(getActivePage().getId()));
              fireUserAction("MoveReport", changes.serialize(), true);
            }
          }
        }
      }

      startPrint(report, false);

      // Only multi-document, non-lazy documents record the report in loadedReports here.
      if (settings.getViewOptions().isMultiDocument() && !settings.getDocumentOptions().isLazyLoad()) {
        loadedReports.add(report);
      }

      if (app.isInteractive()) {
        FindPanel panel = findPanel;

        if (panel != null) {
          panel.setVisible(false);
          if (panel.getParent() != null) {
            panel.getParent().remove(panel);
          }
          panel.dispose();
          findPanel = null;
        }
      }
    } else if (!report.peekPendingJob().getPrintOptions().isPrintOnly() &&
               !report.peekPendingJob().getExportOptions().isExportOnly() &&
               !report.peekPendingJob().getExportOptions().isSaveOnly()) {
      boolean multiDocument = settings.getViewOptions().isMultiDocument();
      boolean preload = settings.getViewOptions().isPreload();
      report.peekPendingJob().getExportOptions().prepare();

      // Any non-zero option flags force a background load, ignoring the preload, force and async
      // options below.
      if (Environment.getInstance().optionFlags != 0) {
        loadInBackground(report, params);

        // 4202496 equals 0x402000, so the masked test requires both mask bits to be set.
        if ((Environment.getInstance().optionFlags == 1048592 ||
             (Environment.getInstance().optionFlags & 0x402000) == 4202496) && multiDocument) {
          loadedReports.add(report);
        }
      } else if (!preload && multiDocument && !report.peekPendingJob().getPrintOptions().isDeferred() || forceLoad) {
        if (report.load(false, true, new ObjectList(DataModule.class), false, true, params)) {
          if (report.peekPendingJob().getPrintOptions().getPrintTarget().length() != 0 && !OZReportAPI.isAPI()) {
            setCurrentView(report.getView());
          }
          loadedReports.add(report);
        }
      } else if (report.peekPendingJob().getViewerOptions().isBackgroundLoad() &&
                 report.peekPendingJob().getPrintOptions().isDeferred()) {
        loadInBackground(report, params);
      } else if (report.peekPendingJob().getViewerOptions().isAsyncLoad()) {
        loadInBackground(report, params);
      } else {
        if (!report.load(false, true, new ObjectList(DataModule.class), false, true, params)) {
          if (app.isInteractive()) {
            FindPanel panel = findPanel;

            if (panel != null) {
              panel.setVisible(false);
              if (panel.getParent() != null) {
                panel.getParent().remove(panel);
              }
              panel.dispose();
              findPanel = null;
            }
          }
          return false;
        }

        if (!OZ.isEmpty(report.peekPendingJob().getPrintOptions().getPrintTarget())) {
          setCurrentView(report.getView());
        }

        startPrint(report, false);
      }
    } else {
      // Print, export and save-only jobs load with the first two flags swapped relative to display
      // loads. On failure the report is released.
      if (!report.load(true, false, new ObjectList(DataModule.class), false, true, params)) {
        if (app.isInteractive()) {
          FindPanel panel = findPanel;

          if (panel != null) {
            panel.setVisible(false);
            if (panel.getParent() != null) {
              panel.getParent().remove(panel);
            }
            panel.dispose();
            findPanel = null;
          }
        }

        report.release();
        Object pending = null;
        return false;
      }

      startPrint(report, false);
    }

    // Page activation happens only at the outermost load (loadDepth 0) and only while the viewer
    // is open.
    if (loadDepth == 0 && !isClosed()) {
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
    EventMessages.fireExport(ParamUtil.toText(0), report.peekPendingJob().getExportOptions().getFormat(),
                             report.peekPendingJob().getExportOptions().getFileName(), ParamUtil.toText(0), "");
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
      args.add(getMessageTable().get(1020020003));
      args.add(ParamUtil.toText(1));
      args.add(report.getNavigator().getPageLabel());
      args.add(report.peekPendingJob().getPrintOptions().getPrinterId());
      args.add(ParamUtil.toText(report.peekPendingJob().getPrintOptions().getCopies()));
      args.add(ParamUtil.toText(0));
      args.add(report.peekPendingJob().getPrintOptions().getRangeText());
      args.add(report.peekPendingJob().getItem(0).getName());
      args.add("");
      args.add(report.peekPendingJob().getPrintOptions().getExtraOptions());
      docHandler.send("OZPrintCommand", args);
    } else {
      EventMessages.firePrint(StringTable.get(1020020003),
                              ParamUtil.toText(1), report.getNavigator().getPageLabel(),
                              report.peekPendingJob().getPrintOptions().getPrinterId(),
                              ParamUtil.toText(report.peekPendingJob().getPrintOptions().getCopies()),
                              ParamUtil.toText(0),
                              report.peekPendingJob().getPrintOptions().getRangeText(),
                              report.peekPendingJob().getItem(0).getName(),
                              report.getView().output.getPrinterContext().getPrinterList()
                                  .getDriverName(report.peekPendingJob().getPrintOptions().getPrinterId()),
                              report.peekPendingJob().getPrintOptions().getExtraOptions());
    }

    // Quiet prints are not reported as user actions.
    if (isCommentingEnabled() && !report.peekPendingJob().getPrintOptions().isQuiet()) {
      ChangeSet changes = new ChangeSet();
      changes.putTyped("code", Boolean.valueOf(false), true);
      fillPrintParams(changes, report, report.getView().output, getCurrentView(), "");
      postUserAction("Print", changes.serialize());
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

      if (report.viewer.getSettings().getViewOptions().isMultiDocument() && output != null) {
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
    changes.putTyped("printtofile", Boolean.valueOf(printOptions.isPrintToFile()), true);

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
    changes.putTyped("collate", Boolean.valueOf(printOptions.isCollate()), true);
    changes.putTyped("usespooleachcopy", Boolean.valueOf(printOptions.isUseSpoolEachCopy()), true);

    int printRange = printOptions.getPrintRange();

    if (printRange == 1) {
      changes.put("printrange", "all");
    } else if (printRange == 2) {
      changes.put("printrange", "current");

      // For "current" range, the page index is picked according to the view mode. It is the
      // navigator's page number unless single or multi-document view is active.
      if (!report.viewer.getSettings().getViewOptions().isSingleView() &&
          !report.viewer.getSettings().getViewOptions().isMultiDocument()) {
        changes.put("pageindex", Integer.valueOf(report.getNavigator().getPageNumber()));
      } else if (view != null && report.getId() != view.getReport().getId()) {
        int reportId = report.getId();
        int firstIndex = 0;
        int offset;

        if (reportId > 0) {
          offset = report.getNavigator().getPageMap(false).getPageOffset(reportId - 1);
        } else {
          offset = 0;
        }

        changes.put("pageindex", Integer.valueOf(offset + 1));
      } else if (report.viewer.getSettings().getViewOptions().isSingleView()) {
        changes.put("pageindex",
                    Integer.valueOf(report.getNavigator().getPageMap(true)
                        .getPage(report.getNavigator().getColumn(), report.getNavigator().getRow()).getIndex()));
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
    changes.putTyped("adjust", Boolean.valueOf(printOptions.isAdjust()), true);
    changes.putTyped("gray", Boolean.valueOf(printOptions.isGray()), true);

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
    changes.putTyped("handout", Boolean.valueOf(printOptions.isHandout()), true);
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

    changes.putTyped("dividepage", Boolean.valueOf(printOptions.isDividePage()), true);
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
        !report.peekPendingJob().getExportOptions().isExportOnly() &&
        !report.peekPendingJob().getExportOptions().isSaveOnly()) {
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
                                   report.getDisplayName(), visible, initial,
                                   report.peekPendingJob().getViewerOptions().getParentIndex(),
                                   resolve, report.isDisposed(), groupIcon, groupName,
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
    if (navigator == null) {
      return;
    }

    int id;

    // Draws ids until none of the listed reports uses one. With no navigator the report keeps its
    // existing id.
    do {
      id = navigator.nextId();
    } while (findView(id) != null);

    report.setId(id);

    // Only id 0 in an empty report list marks the report as the first.
    if ((pageList != null) && (id == 0) && (pageList.size() == 0)) {
      report.setFirst(true);
    }

    report.setGroup(navigator.getGroup());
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

    DocumentLoader target = view.getReport();
    if (target.isDisposed()) {
      return false;
    }

    // switched is set only when a different report was active before. This also guarantees
    // previous is non-null wherever switched is tested below.
    if (previous != null && previous != target) {
      switched = 1;
    }

    if (bindingJob != null) {
      setBindingEnabled(target.peekPendingJob().getViewerOptions().isBindingEnabled());
      Navigator nav = target.getNavigator();
      bindingJob.pageState.setColumn(nav.getColumn());
      bindingJob.pageState.setRow(nav.getRow());
    }

    if (!isReadyFor(target)) {
      failedPage = target;
      return false;
    }

    overlay = null;
    if (target == null) {
      return false;
    }

    overlay = target.getOverlay();
    currentPage = target;
    String status = target.peekPendingJob().getViewerOptions().getStatusText();
    String title = target.peekPendingJob().getViewerOptions().getTitle();
    boolean prefixTitle = target.peekPendingJob().getViewerOptions().isPrefixTitle();

    // Title rules: caption alone, or title-caption when prefixTitle is set (message 128 stands in
    // for an empty title). Without a caption, the title or message 128 is used.
    if (!OZ.isEmpty(target.getCaption())) {
      String caption = target.getCaption();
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

    setReportsVisible(status);

    if (pageIndex != null) {
      int skipped = 0;
      int reportCount = pageList.size();
      int previousCount = 0;
      int lastIndex = pageIndex.getLastIndex();
      for (int index = 0; index < reportCount; index++) {
        int count = pageIndex.getPageCount(index);
        if (count >= lastIndex + 1 && lastIndex + 1 > previousCount && id != index) {
          int position = pageIndex.indexOf(pageIndex.getEntry(id));
          pageIndex.update(position, pageIndex.getValue(position));
        }
        previousCount = count;
      }
    }

    if ((overlay != null) && (this.drawHelper != null)) {
      this.drawHelper.setOverlay(overlay);
    }

    int fixedIndex = settings.getDocumentOptions().getFixedIndex();
    // A fixed index other than this id holds the selection. The call returns true after title and
    // overlay updates, without selecting the view, unless the request came from the tree.
    if (fixedIndex != -1 && fixedIndex != id && fixedIndex < pageList.size() && !fromTree) {
      return true;
    }

    pageList.select(target.getView());

    if ((target.peekPendingJob().getLayout().getFlags() & 1) != 0 && outline.selection != null || fromTree) {
      syncOutline(target);
      context.setActiveReport(target);
      selectInOutline(currentPage);
    }

    updateToolbar();

    updateViews(target, false, fromTree);

    // Scroll to top only on an actual switch that was requested with resetScroll or from the tree,
    // and not in view mode 1.
    if ((resetScroll || fromTree) && switched != 0 && target.getNavigator().getViewMode() != 1) {
      if (!getSettings().getViewOptions().isMultiDocument() && !getSettings().getViewOptions().isSingleView() ||
          getCurrentView() == null) {
        target.getView().scrollToTop();
      } else {
        getCurrentView().scrollToTop();
      }
    }

    if (fromTree && isCommentingEnabled()) {
      ChangeSet changes = new ChangeSet();
      changes.put("reportname", getActivePage().peekPendingJob().getReportName());
      postUserAction("Tree", changes.serialize());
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
          EventMessages.fireReportChange(args);
        }
      }
      if (isCommentingEnabled()) {
        ChangeSet changes = new ChangeSet();
        changes.put("reportname", getActivePage().peekPendingJob().getReportName());
        changes.put("index", Integer.valueOf(getActivePage().getId()));
        fireUserAction("MoveReport", changes.serialize(), true);
      }
    }

    // The previous report's overlay is moved only on a real, non-silent switch in multi-document
    // or single view with no refresh pending.
    if (!this.cacheFlag && getRefreshCount() == 0 && switched != 0 && !silent &&
        (getSettings().getViewOptions().isMultiDocument() || getSettings().getViewOptions().isSingleView())) {
      previous.getOverlay().moveTo(pageIndex.getCurrentIndex() + 1, true, true, silent);
    }

    if (context.isNavigatorVisible() && switched != 0 && getPageNavigator() != null) {
      int pageTotal = getPageTotal(false);
      getPageNavigator().setPageCount(pageTotal);
    }

    if (target.peekPendingJob().getViewerOptions().isRequestFocus()) {
      target.getView().canvas.requestFocusInWindow();
    }
    return true;
  }

  /**
   * Return the numbers of items in page list.
   */
  public int getReportCount() {
    if (pageList == null) {
      return 0;
    }

    return pageList.size();
  }

  public DocumentLoader getReportAt(int index) {
    if (pageList == null) {
      return null;
    }

    // Indexes at or beyond the list size give null.
    if (pageList.size() > index) {
      return pageList.get(index).getReport();
    }

    return null;
  }

  /**
   * Return the view of the report with the given id.
   */
  public PageHolder findView(int id) {
    if (pageList != null) {
      for (int i = 0; i < pageList.size(); i++) {
        DocumentLoader report = pageList.get(i).getReport();

        // Each lookup also reapplies the job's display mode and zoom to the view. That includes
        // the id-uniqueness probes in assignPageNumber.
        if (report.getId() == id) {
          PageHolder view = report.getView();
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
      if (bindingJob != null) {
        if (report != null) {
          boolean bindingEnabled = report.peekPendingJob().getViewerOptions().isBindingEnabled();
          scrollState.setBindingEnabled(bindingEnabled);
        }

        bindingJob.setVisible(false);
      }

      if (contextMenu != null) {
        contextMenu.setVisible(false);
      }

      if (drawHelper != null) {
        drawHelper.setOverlay(null);
        drawHelper.setVisible(false);
      }

      if (pageMetrics != null) {
        pageMetrics.setVisible(false);
      }
    } else {
      if (report == null) {
        return;
      }

      if (bindingJob != null) {
        bindingJob.reset();
        Navigator nav = report.getNavigator();

        if (nav != null) {
          bindingJob.pageState.setColumn(nav.getColumn());
          bindingJob.pageState.setRow(nav.getRow());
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

      FindPanel panel = this.findPanel;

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
        findPanel = null;
      }
    }
  }
}
