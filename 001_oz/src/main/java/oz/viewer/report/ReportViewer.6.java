package oz.viewer.report;

import common.io.CJDataOutputStream;
import common.io.file.PathOutputStream;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ComponentListener;
import java.io.BufferedOutputStream;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.Timer;

import oz.Accessor;
import oz.Dimension2D;
import oz.OZ;
import oz.ObjectList;
import oz.client.Position;
import oz.client.shape.Page;
import oz.client.widget.ClientCache;
import oz.notify.OZNotifyListener;
import oz.text.StringSplitter;
import oz.viewer.app.AppContext;
import oz.viewer.events.AppletCommandSender;
import oz.viewer.cache.ReportCache;
import oz.viewer.document.DocumentLoader;
import oz.viewer.error.ReportException;
import oz.viewer.exporting.ExportList;
import oz.viewer.format.NumberFormatter;
import oz.viewer.layout.DataSource;
import oz.viewer.layout.HistoryModel;
import oz.viewer.list.ReportList;
import oz.viewer.page.PageLayout;
import oz.viewer.settings.DocSettings;
import oz.viewer.settings.FindOptions;
import oz.viewer.settings.FontConfig;
import oz.viewer.settings.ViewModes;
import oz.viewer.gui.toolbar.DialogManager;
import oz.viewer.options.CommentHandler;
import oz.viewer.options.FindPanel;
import oz.viewer.options.Overlay;
import oz.viewer.options.PageMetrics;
import oz.viewer.ui.panels.ExportDialog;
import oz.viewer.ui.panels.ExportOptions;
import oz.viewer.ui.panels.Outline;
import oz.viewer.ui.panels.ReportSearch;
import oz.viewer.view.DrawHelper;
import oz.viewer.view.PageHolder;
import oz.viewer.view.PageInput;
import oz.viewer.view.ScrollState;

public class ReportViewer implements ComponentListener {

    protected ViewerController context = null;
    public static String statusText = "";
    public JFrame frame;
    public AppContext app;
    public AppletCommandSender docHandler;
    DocumentLoader currentPage;
    public DocSettings settings;
    private ClientCache clientCache;
    ReportCache selection = null;
    public DialogManager dataModel;
    public Overlay toolbarModel;
    public FindPanel progressDialog;
    public FindPanel asyncProgressDialog = null;
    public DrawHelper pageNavigator;
    public PageMetrics binder;
    public ReportSearch pageNavigator2;
    public ExportDialog commentLayer;
    public Outline dataSource;
    public JDialog dialog;
    public ExportOptions navigator;
    public int currentIndex;
    int lastIndex;
    private int lastCount;
    private FontConfig fontConfig;
    public DataSource bindingJob;
    private Timer refreshTimer2;
    public ReportList pageList;
    public boolean busy;
    public CommentHandler contextMenu;
    public boolean dirty;
    public boolean locked;
    public ScrollState finder;
    public boolean autoFit;
    public ObjectList documents = new ObjectList(DocumentLoader.class);
    public ExportList exportList;
    public boolean dirty2;
    public PageLayout pageLayout;
    public boolean inputEnabled;
    public boolean editable;
    private boolean autoReload;
    private boolean hidden;
    public ObjectList typeList = new ObjectList(ObjectList.class);
    public Image pageImage;
    public PageSelection exportState;
    public Accessor accessor;
    int eventCount;
    private int flagCount;
    public Object lock2 = new String("");
    public OZNotifyListener notifyListener;

    private final Queue<PendingEvent> messageQueue =
            new LinkedBlockingQueue<PendingEvent>();
    public static boolean active;
    public Image backgroundImage;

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
                                .parseIndex(n_FIELD_separator));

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

                            for (int i = 0; i < pageList.size(); i++) {
                                DocumentLoader page = (pageList.get(i)).
                                        getDocument();

                                b += page.getEformPageCount();
                            }

                            cJDataOutputStream.writeInt(pageList.size() + b);

                            ReportCache reportCache = new ReportCache("", "",
                                    true, true, this);

                            for (int i = 0; i < pageList.size(); i++) {
                                obj = (pageList.get(i)).getDocument();
                                b = ((DocumentLoader) obj).getEformPageCount();
                                reportCache.writeReportPages(cJDataOutputStream,
                                        ((DocumentLoader) obj).getLayout(),
                                        ((DocumentLoader) obj).getReport(), b);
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
                                                    activePage.getLayout(),
                                                    activePage.getReport());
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

                                reportIndex = NumberFormatter.parseIndex(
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
                                        page.getLayout(),
                                        page.getReport());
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
                   OZ.compare(command, "movepage=", 9) == 0) {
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

                        n_FIELD_separator = NumberFormatter.parseIndex(intPart);
                    } else {
                        String intPart = lowerCase.substring(n_VALUE_separator +
                                1,
                                lowerCase.length());

                        n_FIELD_separator = NumberFormatter.parseIndex(intPart);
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
                    int j2 = pageToRender.getLayout().getCurrentPage();
                    int x;
                    int x2 = pageToRender.getLayout().getFlow(true).getPageOffset(pageToRender
                            .getIndex() - 1);
                    String n_FIELD_separator = command.substring(
                            n_VALUE_separator + 1,
                            command.length());
                    PageHolder pageHolder = findPageHolder(
                            NumberFormatter.parseIndex(n_FIELD_separator));

                    if (pageHolder != null) {
                        if (!(pageHolder.getDocument()).isHidden()) {
                            busy = false;
                            return;
                        }

                        (pageHolder.getDocument()).setHidden(false);
                        syncPage((pageHolder.getDocument()), true);

                        if (getSettings().getViewSettings().isContinuous() ||
                            getSettings().getViewSettings().isSinglePageContinuous()) {
                            Object obj = null;

                            for (int i = 0; i < pageList.size(); i++) {
                                obj = (pageList.get(i)).getDocument();
                                if (!((DocumentLoader) obj).isHidden()) {
                                    ((HistoryModel) bindingJob)
                                            .setReportHidden(false,
                                            ((DocumentLoader) obj).getIndex());
                                    for (int j2_local = 0; j2_local < pageList.size();
                                            j2_local++) {
                                        ((pageList.get(j2_local)).getDocument()).getLayout().setValid(false);
                                    }
                                }
                            }

                            if ((pageHolder.getDocument()).getLayout().getViewMode() == 18) {
                                (pageHolder.getDocument()).getLayout().setViewMode(
                                        (pageHolder.getDocument()).getLayout().getViewMode(),
                                        (pageHolder.getDocument()).getLayout().getViewOption());
                            }
                        }

                        if (getSettings().getViewSettings().isContinuous() ||
                            getSettings().getViewSettings().isSinglePageContinuous()) {
                            notifyEvent(29,
                                        getPageTotal(false) +
                                        1 + "/" + getPageTotal(true));
                        }
                    }

                    if (getCurrentView() != null) {
                        getCurrentView().refresh();
                    }

                    if (getSettings().getViewSettings().isContinuous() ||
                        getSettings().getViewSettings().isSinglePageContinuous()) {
                        x = pageToRender.getLayout().getFlow(true)
                                .getPageOffset(pageToRender.getIndex() - 1);
                        int i = pageToRender.getLayout().getFlow(true)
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
                    int i = NumberFormatter.parseIndex(n_FIELD_separator);
                    int j = 0;

                    if ((getPage(i) == null) ||
                        (getPage(i)).isHidden()) {
                        busy = false;
                        return;
                    }

                    if (OZ.isTrue(((getPage(i)).getReport().getOptions()).getVisibleGroup())) {
                        boolean otherShown = false;

                        for (int a = 0; a < pageList.size(); a++) {
                            if (a != i &&
                                OZ.isTrue(
                                        ((getPage(a)).getReport().getOptions()).getVisibleGroup()) &&
                                !((getPage(a)).getReport().getOptions()).isDisabled() &&
                                !(getPage(a)).isHidden()) {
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
                        if (getSettings().getViewSettings().isContinuous() ||
                            getSettings().getViewSettings().isSinglePageContinuous()) {
                            for (j = 0; j < pageList.size(); j++) {
                                if ((pageList.get(j)).getDocument().
                                    isHidden()) {
                                    ((HistoryModel) bindingJob)
                                            .setReportHidden(true,
                                            ((pageList.get(j)).getDocument()).getIndex());
                                }
                            }

                            for (j = 0; j < pageList.size(); j++) {
                                (pageList.get(j)).getDocument().getLayout()
                                        .setValid(false);
                            }

                            if ((pageHolder.getDocument()).getLayout().getViewMode() ==
                                18) {
                                (pageHolder.getDocument()).getLayout().setViewMode(
                                        (pageHolder.getDocument())
                                        .getLayout().getViewMode(),
                                        (pageHolder.getDocument()).getLayout().
                                        getViewOption());
                            }

                            if (getCurrentView() != null) {
                                getCurrentView().refresh();
                            }
                        }

                        if (getSettings().getViewSettings().isContinuous() ||
                            getSettings().getViewSettings().isSinglePageContinuous()) {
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

                        if (getSettings().getViewSettings().isContinuous() ||
                            getSettings().getViewSettings().isSinglePageContinuous()) {
                            int v = 0;

                            DataSource dataSource = (getPage(j).getLayout().
                                    getFlow(true));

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
                                v = (getPage(j - 1).getIndex());

                                v = dataSource.getPageOffset(v);
                                v = dataSource.toDisplayPage(v);
                                postMessage(1146,
                                        Integer.valueOf(v +
                                        1),
                                        Integer.valueOf(0));
                            }
                        }
                    } else if (((getCurrentView()).getDocument())
                            .getLayout().getViewMode() !=
                            1 &&
                            (getSettings().getViewSettings().isContinuous() ||
                             getSettings().getViewSettings().isSinglePageContinuous())) {
                        int j2 = shownPage.getLayout().getCurrentPage();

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

                        n_FIELD_separator = NumberFormatter.parseIndex(intPart);
                    } else {
                        String intPart = lowerCase.substring(n_VALUE_separator +
                                1,
                                lowerCase.length());

                        n_FIELD_separator = NumberFormatter.parseIndex(intPart);
                    }

                    if ((getPageCount() > n_FIELD_separator) &&
                        (n_FIELD_separator > -1)) {
                        isExists = true;
                    }

                    if (isExists && pageList != null) {
                        for (int i = 0; i < pageList.size(); i++) {
                            if ((pageList.get(i)).getDocument().getIndex() ==
                                n_FIELD_separator) {
                                closeViewInternal(getPage(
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
            for (int i = 0; i < pageList.size(); i++) {
                DocumentLoader page = (pageList.get(i)).getDocument();

                page.getReport().getOptions().setHorizontalScrollHidden(false);
                page.getView().refresh();
            }
        } else if (OZ.compare(command, "hidehorizontalscroll_all") == 0 ||
                   OZ.compare(command, "hide_horizontalscroll_all") == 0) {
            for (int i = 0; i < pageList.size(); i++) {
                DocumentLoader page = (pageList.get(i)).getDocument();

                page.getReport().getOptions().setHorizontalScrollHidden(true);
                page.getView().refresh();
            }
        } else if (OZ.compare(command, "enable_zoombymouse_all") == 0) {
            for (int i = 0; i < pageList.size(); i++) {
                DocumentLoader page = (pageList.get(i)).getDocument();

                page.getReport().getOptions().setZoomByMouse(true);
                page.getView().refresh();
            }
        } else if (OZ.compare(command, "disable_zoombymouse_all") == 0) {
            for (int i = 0; i < pageList.size(); i++) {
                DocumentLoader page = (pageList.get(i)).getDocument();

                page.getReport().getOptions().setZoomByMouse(false);
                page.getView().refresh();
            }
        } else if (OZ.compare(command, "enable_zoombydoubletap_all") == 0) {
            for (int i = 0; i < pageList.size(); i++) {
                DocumentLoader page = (pageList.get(i)).getDocument();

                page.getReport().getOptions().setZoomByDoubleTap(true);
                page.getView().refresh();
            }
        } else if (OZ.compare(command, "disable_zoombydoubletap_all") == 0) {
            for (int i = 0; i < pageList.size(); i++) {
                DocumentLoader page = (pageList.get(i)).getDocument();

                page.getReport().getOptions().setZoomByDoubleTap(false);
                page.getView().refresh();
            }
        } else if (OZ.compare(command, "scroll_top") == 0) {
            if ((getSettings().getViewSettings().isContinuous() ||
                 getSettings().getViewSettings().isSinglePageContinuous()) &&
                getCurrentView() != null) {
                getCurrentView().scrollToTop();
            } else {
                activePage.getView().scrollToTop();
            }
        } else if (OZ.compare(command, "find_silent") == 0) {
            FindOptions findOptions = (getActivePage()).getReport().getFindOptions();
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
                    PageHolder snapPageHolder = getActivePage().getView();

                    if (getSettings().getViewSettings().isContinuous() ||
                        getSettings().getViewSettings().isSinglePageContinuous()) {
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
                                zoom = (snapPageHolder.getDocument().getReport().getOptions()).getZoom();
                            }

                            percent = (snapPageHolder.getDocument().getReport().getOptions()).getZoomMode();
                            int currentView = (snapPageHolder.getDocument())
                                              .getLayout().getViewMode();

                            if (fields.length > 5) {
                                if (fields[5].equals("auto")) {
                                    percent = 0;
                                    zoom = (snapPageHolder.getDocument().getReport().getOptions()).getZoom();
                                    needsResize = true;
                                } else {
                                    percent = OZ.parseInt(String.valueOf(
                                            ViewModes.zoomModes.get(fields[5])));
                                }

                                if (percent == 0) {
                                    percent = (snapPageHolder.getDocument().getReport().getOptions()).getZoomMode();
                                }

                                if (fields.length > 6) {
                                    currentView = OZ.parseInt(String.valueOf(ViewModes.viewModes
                                            .get(fields[6])));
                                    if (currentView == 0) {
                                        currentView = (snapPageHolder.getDocument())
                                                .getLayout().getViewMode();
                                    }

                                    if (fields.length > 7) {
                                        allReports = OZ.compare("ignorecommand",
                                                fields[7]) == 0;
                                    }
                                }
                            }

                            if (percent != (snapPageHolder.getDocument().getReport().getOptions()).getZoomMode() ||
                                currentView != (snapPageHolder.getDocument())
                                .getLayout().getViewMode() ||
                                (percent == 100 &&
                                 Math.abs(zoom -
                                          (snapPageHolder.getDocument().getReport().getOptions()).getZoom()) > 0.001D)) {
                                if (getSettings().getViewSettings().isContinuous() ||
                                    getSettings().getViewSettings().isSinglePageContinuous()) {
                                    Object obj2 = null;

                                    for (int i = 0; i < pageList.size(); i++) {
                                        obj2 = (pageList.get(i)).getDocument();
                                        ((DocumentLoader) obj2).getReport().getOptions()
                                                .setZoomMode(percent);
                                        ((DocumentLoader) obj2).getReport().getOptions()
                                                .setViewMode(
                                                currentView);
                                    }

                                    (snapPageHolder.getDocument())
                                            .getLayout().setViewMode(
                                            currentView,
                                            (snapPageHolder.getDocument())
                                            .getLayout().getViewOption());

                                    for (int i = 0; i < pageList.size(); i++) {
                                        (pageList.get(i)).getDocument().
                                                setZoom(zoom,
                                                true, percent);
                                    }
                                } else {
                                    activePage.getReport().getOptions().setZoomMode(percent);
                                    activePage.getReport().getOptions().setViewMode(currentView);
                                    activePage.getLayout().setViewMode(currentView,
                                            activePage.getLayout().getViewOption());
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
                                            .getReport().getOptions()).getZoom();
                                    double newZoom = currentZoom;
                                    double xRatio = (double) visibleSize.getWidth() /
                                                    (double) pageSize.width;

                                    if (xRatio > 1.0D) {
                                        xRatio = 1.0D;
                                    }

                                    double yRatio = (double) visibleSize.getHeight() /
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
                                        if (getSettings().getViewSettings().isContinuous() ||
                                            getSettings().getViewSettings().isSinglePageContinuous()) {
                                            for (int i = 0; i < pageList.size(); i++) {
                                                (pageList.get(i)).getDocument()
                                                        .getReport().getOptions()
                                                        .setZoomMode(percent);
                                            }

                                            for (int i = 0; i < pageList.size(); i++) {
                                                (pageList.get(i)).getDocument().
                                                        setZoom(zoom,
                                                        true, percent);
                                            }
                                        } else {
                                            activePage.getReport().getOptions().setZoomMode(percent);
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
                            snapPageHolder.input = PageInput.create(snapPageHolder);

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
                getSettings().getCommentSettings().setHideCommentAtInputMode(true);
                context.updateCommentBar(false);
                hidden = true;
            } else if (OZ.compare(command, "show_comment_at_inputmode") == 0 ||
                       OZ.compare(command,
                                  "show_comment_at_inputmode_all") == 0) {
                getSettings().getCommentSettings().setHideCommentAtInputMode(false);
                context.updateCommentBar(false);
                hidden = true;
            } else if (OZ.compare(command, "mode_input_all") == 0) {
                lockForm();
                context.updateMode(false, true);
                if ((flags & 2) != 0) {
                    if (getSettings().getCommentSettings().isCommentBarVisible()) {
                        enableEditing();
                    } else {
                        disableEditing();
                    }
                }
            } else if (OZ.compare(command, "mode_comment_all") == 0) {
                unlockForm();
                context.updateMode(false, true);
                if ((flags & 2) != 0) {
                    if (getSettings().getCommentSettings().isCommentBarVisible()) {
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

                            i = NumberFormatter.parseIndex(intPart);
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
                activePage.getView().reloadStyle();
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

                            i = NumberFormatter.parseIndex(intPart);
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

                            i = NumberFormatter.parseIndex(intPart);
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

                        pageHolder2.getDocument().getReport().getItem(0)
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
                if (getSettings().getCommentSettings().isCommentBarVisible()) {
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

}
