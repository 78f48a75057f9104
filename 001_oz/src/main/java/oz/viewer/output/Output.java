package oz.viewer.output;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.BitSet;
import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import oz.ObjectList;
import oz.Point2i;
import oz.client.graphics.Context;
import oz.client.shape.Page;
import oz.viewer.error.ErrorReporter;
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
     * The job takes pages (from its start until finish or dispose).
     */
    public boolean isOpen() {
        return open;
    }

    /**
     * No more pages come: the pages taken are printed.
     */
    public void finish() {
        open = false;
        if (pages.size() > 0)
            print();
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
     * cancelled or printing failed. The pages are those taken with addPage, else the navigator's
     * pages in the print range of the view modes (1 all, 2 the current page, 3 the pages of the
     * range text). Where the machine has no printer, or the print options print to a file, the
     * pages go as PostScript into the file the print options name; silent print settings, or a
     * run without a display, print without the dialog.
     */
    public boolean print() {
        if ("1".equals(mode))
            return false;
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName(getTitle());
        FontConfig options = document.peekPendingJob().getPrintOptions();
        final ObjectList printing = pagesToPrint(options);
        final BitSet drawn = new BitSet();
        OutputStream file = null;
        try {
            PrintService printer = findPrinter(options.getPrinterName());
            boolean toFile = printer == null || options.isPrintToFile();
            if (toFile) {
                file = new FileOutputStream(options.getFileName());
                printer = postScriptService(file);
            }
            job.setPrintService(printer);
            job.setCopies(Math.max(1, options.getCopies()));
            if (showDialog && !toFile && !document.peekPendingJob().getPrintSettings().isSilent()
                    && !GraphicsEnvironment.isHeadless() && !job.printDialog()) {
                result = new Result(false);
                return false;
            }
            result = new Result(true);
            final Printable painter = new Printable() {
                public int print(Graphics g, PageFormat format, int index) throws PrinterException {
                    if (index >= printing.size())
                        return NO_SUCH_PAGE;
                    Page page = (Page)printing.get(index);
                    Graphics2D pg = (Graphics2D)g;
                    pg.translate(format.getImageableX(), format.getImageableY());
                    page.paint(page.marker == null ? null : page.marker.getDrawState(),
                            new Context(pg, null, null, null, null, null, 72.0, 1.0, null, 3), page, 1);
                    drawn.set(index);
                    return PAGE_EXISTS;
                }
            };
            job.setPageable(new Pageable() {
                public int getNumberOfPages() {
                    return printing.size();
                }

                public PageFormat getPageFormat(int index) {
                    return pageFormat((Page)printing.get(index));
                }

                public Printable getPrintable(int index) {
                    return painter;
                }
            });
            job.print();
            printedPages = drawn.cardinality();
            return printed(job, true);
        } catch (PrinterException | IOException e) {
            ErrorReporter.report(1020020000, 1020020017, ErrorReporter.describe(e));
            printedPages = 0;
            return printed(job, false);
        } finally {
            try {
                if (file != null)
                    file.close();
            } catch (IOException e) {
                ErrorReporter.report(1020020000, 1020020017, ErrorReporter.describe(e));
            }
        }
    }

    /**
     * The printer named name, else the default printer; null when the machine has none.
     */
    private static PrintService findPrinter(String name) {
        PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
        for (int i = 0; i < services.length; i++)
            if (services[i].getName().equals(name))
                return services[i];
        return PrintServiceLookup.lookupDefaultPrintService();
    }

    /**
     * The print service that writes what it prints as PostScript to out.
     */
    public static PrintService postScriptService(OutputStream out) {
        return StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE,
                "application/postscript")[0].getPrintService(out);
    }

    /**
     * The paper of page: its size in points, printed whole (the page's margins are in its shapes).
     */
    private static PageFormat pageFormat(Page page) {
        Paper paper = new Paper();
        paper.setSize(page.getWidth(), page.getHeight());
        paper.setImageableArea(0, 0, page.getWidth(), page.getHeight());
        PageFormat format = new PageFormat();
        format.setPaper(paper);
        return format;
    }

    private ObjectList pagesToPrint(FontConfig options) {
        if (pages.size() > 0 || navigator == null)
            return pages;
        ObjectList list = new ObjectList(Page.class);
        int range = modes == null ? 1 : modes.getPrintRange();
        if (range == 2 && navigator.getCurrentPage() != null) {
            list.add(navigator.getCurrentPage());
        } else if (range == 3) {
            ObjectList at = Navigator.collectPages(options.getRangeText(), navigator, null, 0);
            for (int i = 0; at != null && i < at.size(); i++) {
                Point2i p = (Point2i)at.get(i);
                list.add(navigator.getDataSource(false).getPage(p.x, p.y));
            }
        } else {
            for (int i = 0; i < navigator.getPageCount(false); i++)
                list.add(navigator.getPage(i, true));
        }
        return list;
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
                    String.valueOf(printedPages), options.getRangeText(), getTitle(), printer,
                    options.getExtraOptions());
        }
        return printed;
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
    private boolean open = true;
    private int printedPages;

    /**
     * Adds the 2D-code data of page (one entry per code, as text for the code generator plug-in)
     * to codes and returns the paging counter after them; paging the counter before the page,
     * dataType the plug-in's code data type, step how far each code moves the counter,
     * reportContext the plug-in context of the report.
     */
    public static int writeCode(Page page, ObjectList codes, int dataType, int paging, int step, Object reportContext) {
        // the code of a page holds its text, as the text export writes it (the code data type's
        // bit 4 keeps the values untrimmed, as the PDF export's barcode hands them over); the
        // report's own code text (data type 1) when it has one
        oz.viewer.document.DocumentLoader loader = page.report == null ? null : page.report.getLoader();
        String codeText = loader == null ? "" : loader.peekPendingJob().getItem(0).getCodeText();
        if (dataType <= 1 && !oz.OZ.isEmpty(codeText)) {
            codes.add(codeText);
        } else {
            java.io.StringWriter text = new java.io.StringWriter();
            new oz.export.text.TextExporter(loader == null ? null : loader.peekPendingJob().getDataStore(), page, text,
                    false, false, 0, "TXT", (dataType & 4) != 4);
            codes.add(text.toString());
        }
        return paging + step;
    }
}
