package oz.viewer.report;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import oz.ObjectList;
import oz.cframework.cp.io.Environment;
import oz.viewer.document.DocumentLoader;
import oz.viewer.error.ErrorReporter;
import oz.viewer.export.ExportController;
import oz.viewer.gui.toolbar.Labels;
import oz.viewer.navigation.Navigator;
import oz.viewer.options.FindDialog;
import oz.viewer.output.Output;
import oz.viewer.settings.FontConfig;
import oz.viewer.text.Messages;
import oz.viewer.ui.dialog.ExportFormatDialog;
import oz.viewer.view.PageHolder;

/**
 * The command actions of a viewer: the tool bar, menus and the command interpreter call these;
 * each acts on the viewer's active report.
 */
public class ViewerController {

    /** tools of the page view: what a drag on the page does */
    public static final int TOOL_HAND = 0;
    public static final int TOOL_EDIT = 1;
    public static final int TOOL_TEXT_SELECT = 2;
    public static final int TOOL_MEMO = 10;
    public static final int TOOL_LINE = 11;
    public static final int TOOL_ARROW = 12;
    public static final int TOOL_RECTANGLE = 13;
    public static final int TOOL_CIRCLE = 14;
    public static final int TOOL_CHECKMARK = 15;
    public static final int TOOL_COMMENT_PEN = 20;
    public static final int TOOL_COMMENT_HIGHLIGHT_PEN = 21;
    public static final int TOOL_COMMENT_ERASER = 22;

    /** zoom modes of the view settings */
    static final int ZOOM_NORMAL = 100;
    static final int ZOOM_FIT_FRAME = 101;
    static final int ZOOM_FIT_WIDTH = 102;
    static final int ZOOM_FIT_CONTENTS = 103;
    static final int ZOOM_PRINT_SIZE = 104;

    /** view modes of the navigator: single page, single page scrolled continuously, continuous */
    static final int VIEW_SINGLE_PAGE = 1;
    static final int VIEW_SINGLE_PAGE_CONTINUOUS = 17;
    static final int VIEW_CONTINUOUS = 18;

    public ViewerController(ReportViewer viewer) {
        this.viewer = viewer;
        viewer.context = this;
    }

    /** the viewer this controller drives */
    public ReportViewer viewer;

    /** the run engine of the viewer: its access sets the run's mode bits */
    public final RunMode engine = new RunMode();

    /**
     * The page views made for the viewer's reports, in the order they were made.
     */
    public ObjectList getPages() {
        return pages;
    }

    // ---- files and dialogs

    /**
     * Asks for a document or report file and opens it.
     */
    public void open() {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(viewer.frame) != JFileChooser.APPROVE_OPTION)
            return;
        File file = chooser.getSelectedFile();
        try {
            viewer.openDocument(file.toURI().toString());
        } catch (IOException e) {
            ErrorReporter.report(1020040000, 1020040011, ErrorReporter.describe(e));
        }
    }

    public void showHelp() {
        JOptionPane.showMessageDialog(viewer.frame, Labels.get("help"), Labels.get("help.title"),
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Shows what the viewer answers for the form variable name (ReportViewer.resolveVariable:
     * INPUT_JSON, INPUT_XML, INVALID_INFO_JSON ...) of the active report, in a text box the user
     * can copy from.
     */
    public void showFormVariable(String name) {
        String value = viewer.resolveVariable(name);
        javax.swing.JTextArea text = new javax.swing.JTextArea(value, 12, 60);
        text.setLineWrap(true);
        text.setEditable(false);
        JOptionPane.showMessageDialog(viewer.frame, new javax.swing.JScrollPane(text), Labels.get("menu.form." + name.toLowerCase()),
                JOptionPane.PLAIN_MESSAGE);
    }

    public void showAbout() {
        JOptionPane.showMessageDialog(viewer.frame, Labels.get("about") + "\nJava " + System.getProperty("java.version"),
                Labels.get("about.title"), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Shows the active report's parameters, one "name=value" item a line.
     */
    public void showParameters() {
        DocumentLoader page = viewer.getActivePage();
        if (page == null)
            return;
        JOptionPane.showMessageDialog(viewer.frame, parameterText(page), Labels.get("parameter.title"),
                JOptionPane.INFORMATION_MESSAGE);
    }

    private static String parameterText(DocumentLoader page) {
        oz.engine.AttributeValue params = page.peekPendingJob().getItem(0).getParameters();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < params.size(); i++)
            text.append(params.get(i).name).append('=').append(params.get(i).value).append('\n');
        return text.toString();
    }

    /**
     * Asks for new values of the active report's parameters and runs the report again with them.
     */
    public void inputParameters() {
        DocumentLoader page = viewer.getActivePage();
        if (page == null)
            return;
        javax.swing.JTextArea area = new javax.swing.JTextArea(parameterText(page), 10, 40);
        if (JOptionPane.showConfirmDialog(viewer.frame, new javax.swing.JScrollPane(area), Labels.get("inputparam.title"),
                JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
            return;
        oz.engine.AttributeValue params = page.peekPendingJob().getItem(0).getParameters();
        String[] lines = area.getText().split("\r?\n");
        for (int i = 0; i < lines.length; i++) {
            int eq = lines[i].indexOf('=');
            if (eq > 0)
                params.put(lines[i].substring(0, eq).trim(), lines[i].substring(eq + 1));
        }
        page.rebuild(page.peekPendingJob().getOptions().getRebuildMode(), true,
                page.peekPendingJob().getOptions().getRebuildOption());
    }

    // ---- export, print, mail

    /**
     * Exports the active report; the export dialog asks for the format.
     */
    public void save() {
        DocumentLoader report = viewer.getActivePage();
        if (report != null && new ExportFormatDialog(viewer.frame, report.peekPendingJob()).showModal())
            export(report, null, 0);
    }

    /**
     * Exports report with export mode mode (100: into the viewer's memory streams).
     */
    public void saveReport(DocumentLoader report, int mode) {
        export(report, null, mode);
    }

    public void saveDm() { export(viewer.getActivePage(), "dm", 0); }
    public void saveOzd() { export(viewer.getActivePage(), "ozd", 0); }
    public void savePdf() { export(viewer.getActivePage(), "pdf", 0); }
    public void saveXls() { export(viewer.getActivePage(), "xls", 0); }
    public void saveXlsx() { export(viewer.getActivePage(), "xlsx", 0); }
    public void saveDoc() { export(viewer.getActivePage(), "doc", 0); }
    public void saveDocx() { export(viewer.getActivePage(), "docx", 0); }
    public void savePpt() { export(viewer.getActivePage(), "ppt", 0); }
    public void saveHtml() { export(viewer.getActivePage(), "html", 0); }
    public void saveTxt() { export(viewer.getActivePage(), "txt", 0); }
    public void saveCsv() { export(viewer.getActivePage(), "csv", 0); }
    public void saveTiff() { export(viewer.getActivePage(), "tiff", 0); }
    public void saveSvg() { export(viewer.getActivePage(), "svg", 0); }
    public void saveJpg() { export(viewer.getActivePage(), "jpg", 0); }
    public void savePng() { export(viewer.getActivePage(), "png", 0); }
    public void saveGif() { export(viewer.getActivePage(), "gif", 0); }
    public void saveHwp() { export(viewer.getActivePage(), "hwp", 0); }
    public void saveHwpx() { export(viewer.getActivePage(), "hwpx", 0); }
    public void saveOdt() { export(viewer.getActivePage(), "odt", 0); }
    public void saveHan97() { export(viewer.getActivePage(), "han97", 0); }
    public void saveMht() { export(viewer.getActivePage(), "mht", 0); }

    /**
     * Exports report in format (null: the format its settings name) through an ExportController.
     */
    private void export(DocumentLoader report, String format, int mode) {
        if (report == null)
            return;
        if (format != null)
            report.peekPendingJob().getOptions().setFormat(format);
        ExportController exporter = new ExportController(true, viewer);
        exporter.setCurrentPage(report);
        exporter.exportMode = mode;
        exporter.exportToDefault();
    }

    /**
     * Sends the active report by mail: it is exported and attached.
     */
    public void mail() {
        DocumentLoader report = viewer.getActivePage();
        if (report == null)
            return;
        ExportController exporter = new ExportController(true, viewer);
        exporter.setCurrentPage(report);
        exporter.exportMail(true, false);
    }

    /**
     * Prints the open reports with the print options of the active one.
     */
    public void print() {
        DocumentLoader report = viewer.getActivePage();
        if (report == null)
            return;
        viewer.printAllPages(new FontConfig(report.peekPendingJob()));
    }

    /**
     * Shows the printer's page dialog and keeps the chosen orientation in the active report's
     * print options.
     */
    public void pageSetup() {
        DocumentLoader report = viewer.getActivePage();
        if (report == null)
            return;
        FontConfig options = report.peekPendingJob().getPrintOptions();
        PrinterJob job = PrinterJob.getPrinterJob();
        if (job.getPrintService() == null) {
            // no printer: the pages are set up for the PostScript output prints go to then
            try {
                job.setPrintService(Output.postScriptService(new java.io.ByteArrayOutputStream()));
            } catch (java.awt.print.PrinterException e) {
                ErrorReporter.report(1020020000, 1020020017, ErrorReporter.describe(e));
                return;
            }
        }
        PageFormat format = job.defaultPage();
        if (options.getOrientation() == 0)
            format.setOrientation(PageFormat.LANDSCAPE);
        else if (options.getOrientation() == 1)
            format.setOrientation(PageFormat.PORTRAIT);
        PageFormat chosen = job.pageDialog(format);
        if (chosen == format)
            return;
        options.setOrientation(chosen.getOrientation() == PageFormat.PORTRAIT ? 1 : 0);
    }

    /**
     * Turns the paper of the active report's print options: portrait becomes landscape and back.
     */
    public void inversePaper() {
        DocumentLoader report = viewer.getActivePage();
        if (report == null)
            return;
        FontConfig options = report.peekPendingJob().getPrintOptions();
        options.setOrientation(options.getOrientation() == 0 ? 1 : 0);
    }

    public void bankbookPrint() {
        viewer.closeAll();
    }

    // ---- closing

    public void close() {
        DocumentLoader report = viewer.getActivePage();
        if (report != null)
            viewer.closeView(report);
    }

    /**
     * Closes every report; ignoreCommand closes them without asking the host first.
     */
    public void closeAll(boolean ignoreCommand) {
        for (int i = viewer.getReportCount() - 1; i >= 0; i--) {
            DocumentLoader report = viewer.getReportAt(i);
            if (report != null)
                viewer.closeView(report);
        }
    }

    public void closeExceptFirstReport() {
        for (int i = viewer.getReportCount() - 1; i > 0; i--) {
            DocumentLoader report = viewer.getReportAt(i);
            if (report != null)
                viewer.closeView(report);
        }
    }

    // ---- pages

    public void nextPage() {
        viewer.goToNextPage();
    }

    public void prevPage() {
        viewer.showPreviousSpread();
    }

    /**
     * Goes to the first page of the active report, or with all of the first report.
     */
    public void firstPage(boolean all) {
        if (all && viewer.getReportCount() > 0)
            viewer.gotoPage(viewer.getReportAt(0).getId());
        viewer.goToFirstPage();
    }

    /**
     * Goes to the last page of the active report, or with all of the last report.
     */
    public void lastPage(boolean all) {
        if (all && viewer.getReportCount() > 0)
            viewer.gotoPage(viewer.getReportAt(viewer.getReportCount() - 1).getId());
        int total = viewer.getPageTotal(true);
        if (total > 0)
            viewer.goToPage(total);
    }

    /**
     * Goes to page number (counted from 1) of the active report.
     */
    public void movePage(String number, boolean ignoreCommand) {
        int page;
        try {
            page = Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            return;
        }
        viewer.goToPage(page);
    }

    public void verticalHome() { scroll(true, SCROLL_HOME); }
    public void verticalPrev() { scroll(true, SCROLL_PREV); }
    public void verticalNext() { scroll(true, SCROLL_NEXT); }
    public void verticalEnd() { scroll(true, SCROLL_END); }
    public void horizontalHome() { scroll(false, SCROLL_HOME); }
    public void horizontalPrev() { scroll(false, SCROLL_PREV); }
    public void horizontalNext() { scroll(false, SCROLL_NEXT); }
    public void horizontalEnd() { scroll(false, SCROLL_END); }

    private static final int SCROLL_HOME = 0, SCROLL_PREV = 1, SCROLL_NEXT = 2, SCROLL_END = 3;

    /**
     * Moves a scroll bar of the current view: to its start or end, or one block back or on.
     */
    private void scroll(boolean vertical, int how) {
        PageHolder view = viewer.getCurrentView2();
        if (view == null)
            return;
        JScrollBar bar = vertical ? view.getVerticalScrollBar() : view.getHorizontalScrollBar();
        if (bar == null)
            return;
        int value = bar.getValue();
        switch (how) {
        case SCROLL_HOME:
            value = bar.getMinimum();
            break;
        case SCROLL_PREV:
            value -= bar.getBlockIncrement(-1);
            break;
        case SCROLL_NEXT:
            value += bar.getBlockIncrement(1);
            break;
        default:
            value = bar.getMaximum() - bar.getVisibleAmount();
            break;
        }
        bar.setValue(Math.max(bar.getMinimum(), Math.min(value, bar.getMaximum() - bar.getVisibleAmount())));
    }

    // ---- zoom and view modes

    /**
     * Shows the pages larger by one zoom step: the loader's getZoomOut steps the zoom percentage
     * up, its getZoomIn down.
     */
    public void zoomIn() {
        DocumentLoader report = viewer.getActivePage();
        if (report != null)
            report.getZoomOut();
    }

    public void zoomOut() {
        DocumentLoader report = viewer.getActivePage();
        if (report != null)
            report.getZoomIn();
    }

    public void resetZoom() {
        DocumentLoader report = viewer.getActivePage();
        if (report != null)
            report.resetZoom();
    }

    /**
     * Zooms the active report (or with all every report) to zoom percent, kept between the
     * minimum and maximum zoom.
     */
    public void setZoom(int zoom, boolean all) {
        zoom = Math.max(minZoom, Math.min(zoom, maxZoom));
        for (DocumentLoader report : targets(all))
            report.setZoomPercent(zoom);
    }

    public void setMinZoom(int zoom, boolean all) {
        minZoom = zoom;
    }

    public void setMaxZoom(int zoom, boolean all) {
        maxZoom = zoom;
    }

    public void viewNormal(boolean all) { setZoomMode(ZOOM_NORMAL, all); }
    public void viewFitToFrame(boolean all) { setZoomMode(ZOOM_FIT_FRAME, all); }
    public void viewFitToWidth(boolean all) { setZoomMode(ZOOM_FIT_WIDTH, all); }
    public void viewFitToContents(boolean all) { setZoomMode(ZOOM_FIT_CONTENTS, all); }
    public void viewPrintSize(boolean all) { setZoomMode(ZOOM_PRINT_SIZE, all); }

    public void singlePage(boolean all) { setViewMode(VIEW_SINGLE_PAGE, all); }
    public void singlePageContinuous(boolean all) { setViewMode(VIEW_SINGLE_PAGE_CONTINUOUS, all); }
    public void continuous(boolean all) { setViewMode(VIEW_CONTINUOUS, all); }

    public void viewFitToWidthSinglePageContinuous() {
        setViewMode(VIEW_SINGLE_PAGE_CONTINUOUS, false);
        setZoomMode(ZOOM_FIT_WIDTH, false);
    }

    public void viewFitToFrameSinglePage() {
        setViewMode(VIEW_SINGLE_PAGE, false);
        setZoomMode(ZOOM_FIT_FRAME, false);
    }

    private void setZoomMode(int mode, boolean all) {
        for (DocumentLoader report : targets(all)) {
            report.peekPendingJob().getViewSettings().setZoomMode(mode);
            report.setZoom(mode == ZOOM_NORMAL ? 100 : report.getZoomFactor(), true, mode);
        }
    }

    private void setViewMode(int mode, boolean all) {
        for (DocumentLoader report : targets(all)) {
            Navigator navigator = report.getNavigator();
            if (navigator == null)
                continue;
            navigator.setViewMode(mode, navigator.getViewOption());
            report.relayout();
            // the view places the pages in the new mode and shows them
            report.getViewListener().relayout();
            report.getViewListener().redraw();
            // a fit (any zoom mode but a percentage) is measured again on the pages in the new mode
            int zoomMode = report.peekPendingJob().getViewSettings().getZoomMode();
            if (zoomMode != ZOOM_NORMAL)
                report.setZoom(report.getZoomFactor(), true, zoomMode);
        }
    }

    /**
     * The active report, or with all every report of the viewer.
     */
    private java.util.List<DocumentLoader> targets(boolean all) {
        java.util.ArrayList<DocumentLoader> list = new java.util.ArrayList<DocumentLoader>();
        if (all) {
            for (int i = 0; i < viewer.getReportCount(); i++)
                if (viewer.getReportAt(i) != null)
                    list.add(viewer.getReportAt(i));
        } else if (viewer.getActivePage() != null) {
            list.add(viewer.getActivePage());
        }
        return list;
    }

    public void refresh() {
        viewer.refreshView();
        PageHolder view = viewer.getCurrentView2();
        if (view != null)
            view.refresh();
    }

    // ---- tools and comments

    public void useHandTool() { setTool(TOOL_HAND); }
    public void useEditTool() { setTool(TOOL_EDIT); }
    public void useTextSelectTool() { setTool(TOOL_TEXT_SELECT); }
    public void attachMemo() { setTool(TOOL_MEMO); }
    public void attachLine() { setTool(TOOL_LINE); }
    public void attachArrow() { setTool(TOOL_ARROW); }
    public void attachRectangle() { setTool(TOOL_RECTANGLE); }
    public void attachCircle() { setTool(TOOL_CIRCLE); }
    public void attachCheckmark() { setTool(TOOL_CHECKMARK); }
    public void selectCommentPen() { setTool(TOOL_COMMENT_PEN); }
    public void selectCommentHighlightPen() { setTool(TOOL_COMMENT_HIGHLIGHT_PEN); }
    public void selectCommentEraser() { setTool(TOOL_COMMENT_ERASER); }

    private void setTool(int tool) {
        this.tool = tool;
        PageHolder view = viewer.getCurrentView2();
        if (view != null)
            view.setTool(tool);
    }

    /**
     * Removes the comment marks drawn on the active report's view.
     */
    public void clearComments() {
        PageHolder view = viewer.getCurrentView2();
        if (view != null)
            view.clearComments();
    }

    /**
     * Brings the comment bar of the tool bar up to date with the comment settings.
     */
    public void updateCommentBar(boolean all) {
        if (viewer.getPageView() != null)
            viewer.getPageView().refresh();
    }

    /**
     * Brings the tool bar and the current view up to date after the form mode (input or
     * comment) changed.
     */
    public void updateMode(boolean all, boolean repaint) {
        if (viewer.getPageView() != null)
            viewer.getPageView().refresh();
        PageHolder view = viewer.getCurrentView2();
        if (repaint && view != null)
            view.repaint();
    }

    /**
     * Memo (comment) data may be read and written only with the e-form function.
     */
    public boolean isMemoEnabled() {
        return Environment.s_beForm;
    }

    // ---- panels and tool bar

    public void showTree() {
        if (viewer.getOutlineTree() != null)
            viewer.getOutlineTree().setVisible(!viewer.getOutlineTree().isVisible());
    }

    public void showThumbnail() {
        if (viewer.getThumbnailPanel() != null)
            viewer.getThumbnailPanel().setVisible(!viewer.getThumbnailPanel().isVisible());
    }

    public void showNavigator() {
        if (viewer.getPageNavigator() != null)
            viewer.getPageNavigator().panel.setVisible(!viewer.getPageNavigator().panel.isVisible());
    }

    public boolean isNavigatorVisible() {
        return viewer.getPageNavigator() != null && viewer.getPageNavigator().panel.isVisible();
    }

    /**
     * Shows the find dialog.
     */
    public void find() {
        if (viewer.contextMenu2 == null)
            viewer.contextMenu2 = new FindDialog(viewer.frame, viewer);
        viewer.contextMenu2.setVisible(true);
    }

    public void setSimpleToolbar(boolean simple) {
        if (viewer.getPageView() != null)
            viewer.getPageView().setSimple(simple);
    }

    public void setFullToolbar(boolean full) {
        if (viewer.getPageView() != null)
            viewer.getPageView().setSimple(!full);
    }

    // ---- report state

    /**
     * Shows report as the one the tool bar and status bar speak of.
     */
    public void setActiveReport(DocumentLoader report) {
        if (viewer.getPageView() != null)
            viewer.getPageView().refresh();
        if (report != null)
            viewer.updatePageNumber(report);
    }

    /**
     * Lays out report's pages in its view again.
     */
    public void layoutDocument(DocumentLoader report) {
        if (report != null)
            report.relayout();
    }

    public void updateFooter(DocumentLoader report) {
        if (report != null)
            viewer.updatePageNumber(report);
    }

    /**
     * The form state of report changed: the tool bar and thumbnails are brought up to date.
     */
    public void documentChanged(DocumentLoader report) {
        if (viewer.getPageView() != null)
            viewer.getPageView().refresh();
        if (viewer.getThumbnailPanel() != null)
            viewer.getThumbnailPanel().refresh();
    }

    /**
     * Marks the viewer's reports as changed since they were last saved, or not.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    private final ObjectList pages = new ObjectList(PageHolder.class);
    private int tool = TOOL_HAND;
    private int minZoom = 0;
    private int maxZoom = Integer.MAX_VALUE;
    private boolean dirty;
}
