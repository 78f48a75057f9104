package oz.viewer.output;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import oz.ObjectList;
import oz.client.shape.Page;
import oz.viewer.document.DocumentLoader;
import oz.viewer.events.EventMessages;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.resources.StringTable;
import oz.viewer.settings.FontConfig;
import oz.viewer.settings.ViewModes;
import oz.viewer.view.PageHolder;

/**
 * Print job of a report: prepares the printer and prints the pages.
 */
public class Output {

    /**
     * A print job for document; showDialog asks the user for the printer first.
     */
    public Output(boolean showDialog, ReportViewer viewer, DocumentLoader document) {
        this.showDialog = showDialog;
        this.viewer = viewer;
        this.document = document;
    }

    /** the viewer printing */
    public final ReportViewer viewer;

    /**
     * Whether the user confirmed the print dialog.
     */
    public static class Result {
        Result(boolean confirmed) {
            this.confirmed = confirmed;
        }

        public boolean isConfirmed() {
            return confirmed;
        }

        private final boolean confirmed;
    }

    /**
     * The printers of the system.
     */
    public static class PrinterList {
        PrinterList() {
            services = PrintServiceLookup.lookupPrintServices(null, null);
        }

        /**
         * Name of the printer at index, "" for an index out of range.
         */
        public String getDriverName(int index) {
            if (index < 0 || index >= services.length)
                return "";
            return services[index].getName();
        }

        public int getCount() {
            return services.length;
        }

        private final PrintService[] services;
    }

    /**
     * What the job prints on.
     */
    public static class PrinterContext {
        public PrinterList getPrinterList() {
            if (printers == null)
                printers = new PrinterList();
            return printers;
        }

        private PrinterList printers;
    }

    public PrinterContext getPrinterContext() {
        return printerContext;
    }

    /**
     * The outcome of the print dialog; before print() not confirmed.
     */
    public Result getResult() {
        return result;
    }

    /**
     * Title of the job: the name of the report printed.
     */
    public String getTitle() {
        if (document == null || document.peekPendingJob() == null)
            return "";
        return document.peekPendingJob().getReportName();
    }

    /**
     * Takes the view of the report to print and its lock state.
     */
    public void init(PageHolder view, Object lockState) {
        this.view = view;
        this.lockState = lockState;
    }

    /**
     * Takes the pages to print from navigator and the print range from modes.
     */
    public void prepare(Navigator navigator, ViewModes modes) {
        this.navigator = navigator;
        this.modes = modes;
    }

    /**
     * Adds a page to print.
     */
    public void addPage(Page page) {
        pages.add(page);
        open = true;
    }

    /**
     * The job has taken pages and is not finished.
     */
    public boolean isOpen() {
        return open;
    }

    /**
     * No more pages come.
     */
    public void finish() {
        open = false;
    }

    /**
     * Print mode ("1": the form is locked, nothing may be printed).
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Status code of the job ("1": the report has image or script errors).
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Prints the pages; with the dialog the user chooses the printer first. False when the user
     * cancelled or printing failed.
     */
    public boolean print() {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName(getTitle());
        if (showDialog && !job.printDialog()) {
            result = new Result(false);
            return false;
        }
        result = new Result(true);
        job.setPrintable(new Printable() {
            public int print(Graphics g, PageFormat format, int index) throws PrinterException {
                if (index >= pageCount())
                    return NO_SUCH_PAGE;
                throw new UnsupportedOperationException("GAP: print renderer: draw page " + index + " of the report on the printer graphics");
            }
        });
        try {
            job.print();
            return printed(job, true);
        } catch (PrinterException e) {
            return printed(job, false);
        }
    }

    /**
     * The print has ended (printed: without a failure). In a run for a host process (run mode 2)
     * the host is told in a printer block: result "0" when printed, else "1", printer, copies,
     * pages printed, range, report and driver, in the order the block is read. Returns printed.
     */
    private boolean printed(PrinterJob job, boolean printed) {
        if (viewer.app.runMode == 2) {
            FontConfig options = document.peekPendingJob().getPrintOptions();
            String printer = job.getPrintService() == null ? "" : job.getPrintService().getName();
            EventMessages.sendPrinterEvent(StringTable.get(1020020003), printed ? "0" : "1",
                    navigator == null ? "" : navigator.getPageLabel(), printer, String.valueOf(options.getCopies()),
                    String.valueOf(printed ? pageCount() : 0), options.getRangeText(), getTitle(), printer,
                    options.getExtraOptions());
        }
        return printed;
    }

    private int pageCount() {
        if (pages.size() > 0)
            return pages.size();
        return navigator == null ? 0 : navigator.getPageCount(false);
    }

    /**
     * The job is done with: its pages are dropped.
     */
    public void dispose() {
        pages.clear();
        navigator = null;
        view = null;
        open = false;
    }

    private final boolean showDialog;
    private final DocumentLoader document;
    private final PrinterContext printerContext = new PrinterContext();
    private final ObjectList pages = new ObjectList(Page.class);
    private Result result = new Result(false);
    private Navigator navigator;
    private ViewModes modes;
    private PageHolder view;
    private Object lockState;
    private String mode = "";
    private String status = "";
    private boolean open;

    /**
     * Adds the 2D-code data of page (one entry per code, as text for the code generator plug-in)
     * to codes and returns the paging counter after them; paging the counter before the page,
     * dataType the plug-in's code data type, step how far each code moves the counter,
     * reportContext the plug-in context of the report.
     */
    public static int writeCode(Page page, ObjectList codes, int dataType, int paging, int step, Object reportContext) {
        throw new UnsupportedOperationException("GAP: plug-in data format: write the page's 2D-code data for the code generator plug-in");
    }
}
