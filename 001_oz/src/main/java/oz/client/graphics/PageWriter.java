package oz.client.graphics;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import oz.Disposable;
import oz.PaintStyle;
import oz.client.ClientInfo;
import oz.client.FontMapper;
import oz.client.ImageCache;
import oz.client.page.PageSetup;
import oz.client.page.PaperInfo;
import oz.client.page.PrintInfo;
import oz.export.pdf.PdfGraphics;
import oz.viewer.report.ReportViewer;

/**
 * The drawing context report pages are drawn with when they are written to a PDF file: shapes
 * draw on it as on any ColorUtil, and it turns their drawing into the pages of the PdfGraphics
 * it writes to. It also takes the links and form fields of the shapes.
 */
public class PageWriter extends ColorUtil implements Disposable {
    private FontMapper fontMapper;
    private String path;
    private int mode;
    private PdfGraphics pdf;
    private ReportViewer viewer;
    private PaperInfo paperInfo;
    private ImageCache imageCache;
    private PrintInfo printInfo;
    private int textMode;
    private boolean embedFonts;
    private int imageQuality;
    private boolean useCmyk;

    private boolean exportFormFields = false;
    private boolean formFieldsEditable = false;
    private boolean compressImages = false;
    private boolean antiAlias = false;
    private boolean newDocument = true;
    private boolean formFields = false;
    private boolean abortOnError = false;
    private boolean pageOpen = false;

    private PaintStyle pen;
    private int color;
    private ClientInfo font;

    /**
     * @param fontMapper the font substitutions of the report.
     * @param path the file written.
     * @param mode what is drawn: 2 designer, 3 viewer, 4 the product mode drawing page frames.
     * @param pdf the PDF written to.
     * @param viewer the viewer the report is shown in.
     * @param paperInfo the paper of the report.
     * @param imageCache the images read for the report.
     * @param printInfo the print settings of the report.
     * @param textMode how text is written (as text or as outlines).
     * @param embedFonts whether fonts are embedded.
     * @param imageQuality JPEG quality of the images, 1-100.
     * @param useCmyk whether colours are written as CMYK.
     */
    public PageWriter(FontMapper fontMapper, String path, int mode, PdfGraphics pdf, ReportViewer viewer, PaperInfo paperInfo, ImageCache imageCache, PrintInfo printInfo,
            int textMode, boolean embedFonts, int imageQuality, boolean useCmyk) {
        super(PageWriter.createMeasureGraphics());
        this.fontMapper = fontMapper;
        this.path = path;
        this.mode = mode;
        this.pdf = pdf;
        this.viewer = viewer;
        this.paperInfo = paperInfo;
        this.imageCache = imageCache;
        this.printInfo = printInfo;
        this.textMode = textMode;
        this.embedFonts = embedFonts;
        this.imageQuality = imageQuality;
        this.useCmyk = useCmyk;
    }

    /**
     * Text is measured on a small image, as it is laid out on screen.
     */
    private static Graphics2D createMeasureGraphics() {
        return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
    }

    /**
     * Sets the report the next pages belong to.
     */
    public void setContext(FontMapper fontMapper, PaperInfo paperInfo, ImageCache imageCache, PrintInfo printInfo) {
        this.fontMapper = fontMapper;
        this.paperInfo = paperInfo;
        this.imageCache = imageCache;
        this.printInfo = printInfo;
    }

    public PdfGraphics getPdf() {
        return pdf;
    }

    public String getPath() {
        return path;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Whether input shapes are written as PDF form fields.
     */
    public void setExportFormFields(boolean value) {
        exportFormFields = value;
    }

    public boolean isExportFormFields() {
        return exportFormFields;
    }

    /**
     * Whether the form fields written can be edited.
     */
    public void setFormFieldsEditable(boolean value) {
        formFieldsEditable = value;
    }

    public boolean isFormFieldsEditable() {
        return formFieldsEditable;
    }

    public void setCompressImages(boolean value) {
        compressImages = value;
    }

    public void setAntiAlias(boolean value) {
        antiAlias = value;
        pdf.setAntialias(value);
    }

    /**
     * false when the next page continues the document the writer has open.
     */
    public void setNewDocument(boolean value) {
        newDocument = value;
    }

    /**
     * Whether form fields were written on the pages.
     */
    public boolean hasFormFields() {
        return formFields;
    }

    /**
     * Whether an error while drawing ends the export.
     */
    public boolean isAbortOnError() {
        return abortOnError;
    }

    /**
     * Starts a page of width by height page units with the page setup (null for an inserted
     * blank page).
     */
    public void beginPage(double width, double height, PageSetup setup) {
        pdf.canvas.beginPage(width, height);
        pageOpen = true;
    }

    public void endPage() {
        if (pageOpen) {
            pdf.canvas.endPage();
            pageOpen = false;
            newDocument = false;
        }
    }

    /**
     * Sets the pen lines are drawn with; returns the one set before.
     */
    public PaintStyle setPen(PaintStyle value) {
        PaintStyle old = pen;
        pen = value;
        return old;
    }

    /**
     * A solid pen of the colour (0xRRGGBB), one unit wide.
     */
    public PaintStyle createPen(int rgb) {
        return new PaintStyle(rgb);
    }

    /**
     * Sets the text colour; returns the one set before.
     */
    public int setColor(int value) {
        int old = color;
        color = value;
        return old;
    }

    /**
     * Sets the text font; returns the one set before.
     */
    public ClientInfo setFont(ClientInfo value) {
        ClientInfo old = font;
        font = value;
        return old;
    }

    public void beginPath() {
        throw new UnsupportedOperationException("GAP: begin a PDF path with the current pen and fill paint");
    }

    public void moveTo(double x, double y) {
        throw new UnsupportedOperationException("GAP: start a subpath of the PDF path at x, y");
    }

    public void lineTo(double x, double y) {
        pdf.lineTo(x, y);
    }

    public void closePath() {
        pdf.closePath();
    }

    public void strokePath() {
        pdf.strokePath();
    }

    /**
     * Draws text with its baseline starting at x, y in the current font and colour.
     */
    public void drawString(double x, double y, String text) {
        throw new UnsupportedOperationException("GAP: write the text at x, y with the current font and colour into the PDF page");
    }

    @Override
    public void fillRect(double x, double y, double width, double height, int color) {
        throw new UnsupportedOperationException("GAP: fill the rectangle with the colour on the PDF page");
    }

    /**
     * Draws an image into the box x, y, width, height.
     */
    public void drawImage(BufferedImage image, double x, double y, double width, double height) {
        pdf.saveState();
        pdf.drawImage(image, x, y, width, height, 0.0, imageQuality);
        pdf.restoreStateAll();
    }

    /**
     * Draws a box from x1, y1 to x2, y2 with the line width, scaled by scaleX and scaleY, filled
     * with the colour at the opacity (0-255).
     */
    public void drawBox(double x1, double y1, double x2, double y2, double lineWidth, double scaleX, double scaleY, int fillColor, int alpha) {
        throw new UnsupportedOperationException("GAP: draw the filled box with its border on the PDF page");
    }

    /**
     * A link from the rectangle to a position on a page of the document.
     */
    public void addPageLink(int x1, int y1, int x2, int y2, int pageIndex, int y) {
        pdf.addLinkAt(x1, y1, x2, y2, pageIndex, y);
    }

    /**
     * A link from the rectangle to a URI.
     */
    public void addUriLink(int x1, int y1, int x2, int y2, String uri) {
        pdf.addLink(x1, y1, x2, y2, uri);
    }

    /**
     * Ends an open page. The PdfGraphics stays with its owner.
     */
    public void dispose() {
        endPage();
        pdf = null;
        viewer = null;
        imageCache = null;
        fontMapper = null;
    }
}
