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
    public void setPrinterName(String printerName) { this.printerName = printerName; }

    /**
     * Index of the printer in the printer list.
     */
    public int getPrinterId() { return printerId; }
    public void setPrinterId(int printerId) { this.printerId = printerId; }

    public boolean isPrintToFile() { return printToFile; }
    public void setPrintToFile(boolean printToFile) { this.printToFile = printToFile; }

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
    public void setCollate(boolean collate) { this.collate = collate; }

    /**
     * Each copy is spooled as a job of its own.
     */
    public boolean isUseSpoolEachCopy() { return useSpoolEachCopy; }
    public void setUseSpoolEachCopy(boolean useSpoolEachCopy) { this.useSpoolEachCopy = useSpoolEachCopy; }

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
    public void setAdjust(boolean adjust) { this.adjust = adjust; }

    public boolean isGray() { return gray; }
    public void setGray(boolean gray) { this.gray = gray; }

    /**
     * 1 none, 2 vertical, 3 horizontal.
     */
    public int getDuplex() { return duplex; }
    public void setDuplex(int duplex) { this.duplex = duplex; }

    /**
     * Print zoom in percent.
     */
    public int getZoom() { return zoom; }
    public void setZoom(int zoom) { this.zoom = zoom; }

    /**
     * Several pages are printed on one sheet (handout).
     */
    public boolean isHandout() { return handout; }
    public void setHandout(boolean handout) { this.handout = handout; }

    /**
     * Pages per handout sheet.
     */
    public int getHandoutPage() { return handoutPage; }
    public void setHandoutPage(int handoutPage) { this.handoutPage = handoutPage; }

    /**
     * 0 horizontal, 1 vertical.
     */
    public int getHandoutOrder() { return handoutOrder; }
    public void setHandoutOrder(int handoutOrder) { this.handoutOrder = handoutOrder; }

    /**
     * 1 vertical, 2 horizontal.
     */
    public int getHandoutOrientation() { return handoutOrientation; }
    public void setHandoutOrientation(int handoutOrientation) { this.handoutOrientation = handoutOrientation; }

    public String getTrayName() { return trayName; }
    public void setTrayName(String trayName) { this.trayName = trayName; }

    /**
     * A page larger than the paper is divided over several sheets.
     */
    public boolean isDividePage() { return dividePage; }
    public void setDividePage(boolean dividePage) { this.dividePage = dividePage; }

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

    public void setExtraOptions(String extraOptions) {
        this.extraOptions = extraOptions;
    }

    public String getPrintTarget() {
        return printTarget;
    }

    public void setPrintTarget(String printTarget) {
        this.printTarget = printTarget;
    }

    public String getRangeText() {
        return rangeText;
    }

    public void setRangeText(String rangeText) {
        this.rangeText = rangeText;
    }

    public boolean isDeferred() {
        return deferred;
    }

    public void setDeferred(boolean deferred) {
        this.deferred = deferred;
    }

    public boolean isPrintOnly() {
        return printOnly;
    }

    public void setPrintOnly(boolean printOnly) {
        this.printOnly = printOnly;
    }

    public boolean isPrintRequested() {
        return printRequested;
    }

    public void setPrintRequested(boolean printRequested) {
        this.printRequested = printRequested;
    }

    public boolean isQuiet() {
        return quiet;
    }

    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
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
