package oz.viewer.settings;

/**
 * Print options of a report.
 */
public class FontConfig {

    public FontConfig() {
    }

    /**
     * A copy of the print options of the settings.
     */
    public FontConfig(DocSettings settings) {
        apply(settings.getPrintOptions());
    }

    /**
     * Takes every option of source.
     */
    public void apply(FontConfig source) {
        if (source == null)
            return;
        printerName = source.printerName;
        printerId = source.printerId;
        printToFile = source.printToFile;
        fileName = source.fileName;
        orientation = source.orientation;
        copies = source.copies;
        collate = source.collate;
        useSpoolEachCopy = source.useSpoolEachCopy;
        printRange = source.printRange;
        paperSize = source.paperSize;
        adjust = source.adjust;
        gray = source.gray;
        duplex = source.duplex;
        zoom = source.zoom;
        handout = source.handout;
        handoutPage = source.handoutPage;
        handoutOrder = source.handoutOrder;
        handoutOrientation = source.handoutOrientation;
        trayName = source.trayName;
        dividePage = source.dividePage;
        shared = source.shared;
    }

    public String getPrinterName() { return printerName; }

    /**
     * Index of the printer in the printer list.
     */
    public int getPrinterId() { return printerId; }

    public boolean isPrintToFile() { return printToFile; }

    /**
     * The file a print to file (or a print on a machine without a printer) writes its PostScript to.
     */
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }

    /**
     * -1 the printer's default, 0 landscape, 1 portrait.
     */
    public int getOrientation() { return orientation; }
    public void setOrientation(int orientation) { this.orientation = orientation; }

    public int getCopies() { return copies; }
    public void setCopies(int copies) { this.copies = copies; }

    public boolean isCollate() { return collate; }

    /**
     * Each copy is spooled as a job of its own.
     */
    public boolean isUseSpoolEachCopy() { return useSpoolEachCopy; }

    /**
     * 1 all pages, 2 the current page, 3 a page range, 4 the selected pages, 5 the selected
     * report.
     */
    public int getPrintRange() { return printRange; }
    public void setPrintRange(int printRange) { this.printRange = printRange; }

    public String getPaperSize() { return paperSize; }
    public void setPaperSize(String paperSize) { this.paperSize = paperSize; }

    /**
     * Pages are fitted to the paper.
     */
    public boolean isAdjust() { return adjust; }

    public boolean isGray() { return gray; }
    public void setGray(boolean gray) { this.gray = gray; }

    /**
     * 1 none, 2 vertical, 3 horizontal.
     */
    public int getDuplex() { return duplex; }

    /**
     * Print zoom in percent.
     */
    public int getZoom() { return zoom; }
    public void setZoom(int zoom) { this.zoom = zoom; }

    /**
     * Several pages are printed on one sheet (handout).
     */
    public boolean isHandout() { return handout; }

    /**
     * Pages per handout sheet.
     */
    public int getHandoutPage() { return handoutPage; }

    /**
     * 0 horizontal, 1 vertical.
     */
    public int getHandoutOrder() { return handoutOrder; }

    /**
     * 1 vertical, 2 horizontal.
     */
    public int getHandoutOrientation() { return handoutOrientation; }

    public String getTrayName() { return trayName; }

    /**
     * A page larger than the paper is divided over several sheets.
     */
    public boolean isDividePage() { return dividePage; }

    /**
     * These options hold for every report of the viewer.
     */
    public boolean isShared() { return shared; }
    public void setShared(boolean shared) { this.shared = shared; }

    private String printerName = "";
    private int printerId;
    private boolean printToFile;
    private String fileName = "";
    private int orientation = -1;
    private int copies = 1;
    private boolean collate;
    private boolean useSpoolEachCopy;
    private int printRange = 1;
    private String paperSize = "";
    private boolean adjust;
    private boolean gray;
    private int duplex = 1;
    private int zoom = 100;
    private boolean handout;
    private int handoutPage = 1;
    private int handoutOrder;
    private int handoutOrientation = 1;
    private String trayName = "";
    private boolean dividePage;
    private boolean shared;

    public String getExtraOptions() {
        return extraOptions;
    }

    public String getPrintTarget() {
        return printTarget;
    }

    public String getRangeText() {
        return rangeText;
    }

    public boolean isDeferred() {
        return deferred;
    }

    public boolean isPrintOnly() {
        return printOnly;
    }

    public boolean isPrintRequested() {
        return printRequested;
    }

    public boolean isQuiet() {
        return quiet;
    }

    private String extraOptions = "";
    private String printTarget = "";
    private String rangeText = "";
    private boolean deferred;
    private boolean printOnly;
    private boolean printRequested;
    private boolean quiet;

    /**
     * True when, in the designer, two-sided printing follows the PDF options rather than the
     * duplex mode of each page.
     */
    public boolean isDesignerDuplex() {
        return designerDuplex;
    }

    private boolean designerDuplex;
}
