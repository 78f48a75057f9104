package oz.export.pdf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import oz.Disposable;
import oz.OZByteArray;
import oz.ObjectList;

/**
 * The canvas of a PDF being written to a file: the document with its pages, the settings of
 * the file (version, compression, font embedding, security, viewer preferences, document
 * information) and the drawing state shared by the pages (line width and cap, text rendering,
 * images). Drawing goes to the content stream of the current page. The file is written when
 * the canvas is disposed.
 */
public class PdfWriter implements Disposable {
    private String path;
    private PdfDocument document = new PdfDocument();
    private PdfInfo info = new PdfInfo();
    private PdfPoint offset = new PdfPoint();
    private Outline outlines = new Outline(document);

    /**
     * The page being drawn, null between pages.
     */
    private PdfPage page;

    /**
     * How text is rendered.
     */
    public PdfTextState textState = new PdfTextState();

    /**
     * Marks the images drawn next (a time-stamp mark is shown on signature images).
     */
    public boolean flagged = false;

    /**
     * Owner password.
     */
    public String owner = "";

    /**
     * User password.
     */
    public String user = "";

    /**
     * Metadata tag.
     */
    public String tag = "";

    /**
     * The user granted rights on the document.
     */
    public String role = "";

    public String label = "";

    private boolean antialias = false;
    private int mode = 1;
    private boolean fillMode = false;
    private int lineWidth = 1;
    private int lineCap = 0;
    private int renderMode = 0;
    private int keyLength = 40;
    private boolean compressed = true;
    private boolean embedded = false;
    private boolean subsetting = true;
    private String language = "";
    private boolean outlined = false;
    private boolean hidden = false;
    private boolean locked = false;
    private int timestamp = 0;

    private boolean allowPrinting = true;
    private boolean allowCopying = true;
    private boolean allowModify = true;
    private boolean allowAnnotations = true;
    private boolean pdfA = false;
    private int pageLayout = 0;
    private int pageMode = 0;
    private int openPage = -1;
    private int openZoom = 0;
    private int startPage = -1;
    private int displayMode = 0;
    private int outlineDepth = 0;
    private boolean hideToolbar = false;
    private boolean hideMenubar = false;
    private boolean hideWindowUI = false;
    private boolean fitWindow = false;
    private boolean centerWindow = false;
    private boolean viewerPreferencesEnabled = false;
    private boolean formFieldsWritten = false;

    /**
     * The image resources, by sequence number.
     */
    private ObjectList images = new ObjectList(PdfImageInfo.class);

    /**
     * Actions run when the document opens, in order.
     */
    private ObjectList openActions = new ObjectList(PdfAction.class);

    private boolean disposed = false;

    public void setPath(String value) {
        path = value;
    }

    public String getPath() {
        return path;
    }

    public PdfDocument getDocument() {
        return document;
    }

    /**
     * PDF version times ten (14 for PDF 1.4).
     */
    public void setVersion(int value) {
        document.version = value;
    }

    public int getVersion() {
        return document.version;
    }

    public void setAntialias(boolean value) {
        antialias = value;
    }

    public boolean isAntialias() {
        return antialias;
    }

    public void setMode(int value) {
        mode = value;
    }

    public int getMode() {
        return mode;
    }

    public PdfInfo getInfo() {
        return info;
    }

    public void setCreator(String value) {
        info.setCreator(value);
    }

    public void setProducer(String value) {
        info.setProducer(value);
    }

    /**
     * The offset added to the canvas origin.
     */
    public PdfPoint getOffset() {
        return offset;
    }

    /**
     * Whether shapes are filled with the pen colour.
     */
    public void setFillMode(boolean value) {
        fillMode = value;
    }

    public boolean isFillMode() {
        return fillMode;
    }

    public void setLineWidth(int value) {
        lineWidth = value;
        if (page != null)
            page.getContent().writeOperator(PdfUtils.format(value) + " w");
    }

    public int getLineWidth() {
        return lineWidth;
    }

    /**
     * Line cap: 0 butt, 1 round, 2 square.
     */
    public void setLineCap(int value) {
        lineCap = value;
        if (page != null)
            page.getContent().writeOperator(PdfUtils.format(value) + " J");
    }

    public int getLineCap() {
        return lineCap;
    }

    /**
     * Text render mode (the PDF Tr value).
     */
    public void setRenderMode(int value) {
        renderMode = value;
        if (page != null)
            page.getContent().writeOperator(PdfUtils.format(value) + " Tr");
    }

    public int getRenderMode() {
        return renderMode;
    }

    /**
     * Sets back a canvas state: the values under "lineWidth", "lineCap", "renderMode"
     * (Integer) and "fillMode" (Boolean) that hr holds.
     */
    public void restoreState(Hashtable hr) {
        if (hr == null)
            return;
        if (hr.get("lineWidth") instanceof Integer)
            setLineWidth(((Integer) hr.get("lineWidth")).intValue());
        if (hr.get("lineCap") instanceof Integer)
            setLineCap(((Integer) hr.get("lineCap")).intValue());
        if (hr.get("renderMode") instanceof Integer)
            setRenderMode(((Integer) hr.get("renderMode")).intValue());
        if (hr.get("fillMode") instanceof Boolean)
            setFillMode(((Boolean) hr.get("fillMode")).booleanValue());
    }

    /**
     * Begins a text object on the current page.
     */
    public void beginText() {
        getContent().openSection();
    }

    /**
     * Ends the text object of the current page.
     */
    public void endText() {
        getContent().closeSection();
    }

    /**
     * Encryption key length in bits, 40 or 128.
     */
    public void setKeyLength(int value) {
        keyLength = value;
    }

    public int getKeyLength() {
        return keyLength;
    }

    public void setEncrypted(boolean value) {
        document.setEncrypted(value);
    }

    public boolean isEncrypted() {
        return document.isEncrypted();
    }

    public void setAllowPrinting(boolean value) {
        allowPrinting = value;
    }

    public boolean isAllowPrinting() {
        return allowPrinting;
    }

    public void setAllowCopying(boolean value) {
        allowCopying = value;
    }

    public boolean isAllowCopying() {
        return allowCopying;
    }

    public void setAllowModify(boolean value) {
        allowModify = value;
    }

    public boolean isAllowModify() {
        return allowModify;
    }

    public void setAllowAnnotations(boolean value) {
        allowAnnotations = value;
    }

    public boolean isAllowAnnotations() {
        return allowAnnotations;
    }

    /**
     * The content stream of the current page.
     */
    public PdfContentStream getContent() {
        if (page == null)
            throw new PdfException("SNoPageBegun");
        return page.getContent();
    }

    /**
     * The content stream of the current page, which also takes its links and form fields.
     */
    public PdfContentStream getDirectContent() {
        return getContent();
    }

    /**
     * Whether fonts are embedded.
     */
    public boolean isEmbedding() {
        return embedded;
    }

    public void setEmbedded(boolean value) {
        embedded = value;
    }

    /**
     * Whether embedded fonts hold only the glyphs used.
     */
    public boolean isSubsetting() {
        return subsetting;
    }

    public void setCompressed(boolean value) {
        compressed = value;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setLanguage(String value) {
        language = value == null ? "" : value;
    }

    public String getLanguage() {
        return language;
    }

    public void setOutlined(boolean value) {
        outlined = value;
    }

    public boolean isOutlined() {
        return outlined;
    }

    public void setHidden(boolean value) {
        hidden = value;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setLocked(boolean value) {
        locked = value;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Modification time.
     */
    public void setTimestamp(int value) {
        timestamp = value;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setPdfA(boolean value) {
        pdfA = value;
    }

    public boolean isPdfA() {
        return pdfA;
    }

    public void setPageLayout(int value) {
        pageLayout = value;
    }

    public int getPageLayout() {
        return pageLayout;
    }

    public void setPageMode(int value) {
        pageMode = value;
    }

    public int getPageMode() {
        return pageMode;
    }

    /**
     * The page shown when the document opens (-1 for the first) and its zoom.
     */
    public void setOpenAction(int page, int zoom) {
        openPage = page;
        openZoom = zoom;
    }

    public int getOpenPage() {
        return openPage;
    }

    public int getOpenZoom() {
        return openZoom;
    }

    /**
     * 0-based page the viewer starts at, -1 for none.
     */
    public void setStartPage(int value) {
        startPage = value;
    }

    public int getStartPage() {
        return startPage;
    }

    public void setDisplayMode(int value) {
        displayMode = value;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setViewerPreferences(boolean hideToolbar, boolean hideMenubar, boolean hideWindowUI, boolean fitWindow, boolean centerWindow) {
        this.hideToolbar = hideToolbar;
        this.hideMenubar = hideMenubar;
        this.hideWindowUI = hideWindowUI;
        this.fitWindow = fitWindow;
        this.centerWindow = centerWindow;
    }

    /**
     * Whether the viewer preferences are written.
     */
    public void setViewerPreferencesEnabled(boolean value) {
        viewerPreferencesEnabled = value;
    }

    public boolean isViewerPreferencesEnabled() {
        return viewerPreferencesEnabled;
    }

    /**
     * The form fields made on the pages are written as the document's AcroForm.
     */
    public void writeFormFields() {
        formFieldsWritten = true;
    }

    public boolean isFormFieldsWritten() {
        return formFieldsWritten;
    }

    /**
     * The registry the fonts of the document are selected from.
     */
    public FontRegistry getFontProvider() {
        return document.getFontRegistry();
    }

    /**
     * Adds an image resource and returns its sequence number.
     */
    public int addImage(BufferedImage image, int quality) {
        images.add(new PdfImageInfo(image, quality));
        return images.size() - 1;
    }

    /**
     * Adds the image of an encoded image file; -1 when it cannot be read.
     */
    public int addFile(String path, int quality) {
        try {
            return addEncodedImage(Files.readAllBytes(new File(path).toPath()), quality);
        }
        catch (Exception e) {
            return -1;
        }
    }

    /**
     * Adds the image encoded in buffer; -1 when it cannot be read.
     */
    public int addImageBytes(OZByteArray buffer, int quality) {
        if (buffer == null)
            return -1;
        return addEncodedImage(buffer.toArray(), quality);
    }

    /**
     * Adds the image encoded in bytes; -1 when it cannot be read.
     */
    public int addBytes(byte[] bytes) {
        return addEncodedImage(bytes, 0);
    }

    private int addEncodedImage(byte[] bytes, int quality) {
        PdfImageInfo image = new PdfImageInfo(bytes, quality);
        if (!image.isLoaded())
            return -1;
        images.add(image);
        return images.size() - 1;
    }

    /**
     * The sequence number of an image resource, to be written with quality when that is
     * above 0; -1 when there is none.
     */
    public int getImageIndex(int seq, int quality) {
        if (seq < 0 || seq >= images.size())
            return -1;
        if (quality > 0)
            getImage(seq).quality = quality;
        return seq;
    }

    public PdfImageInfo getImage(int seq) {
        return (PdfImageInfo) images.get(seq);
    }

    public int getImageCount() {
        return images.size();
    }

    /**
     * The outline is shown when the document opens, expanded down to the level style targets.
     */
    public void addOutline(OutlineStyle style) {
        outlineDepth = style.getTarget();
    }

    public int getOutlineDepth() {
        return outlineDepth;
    }

    public Outline getOutlines() {
        return outlines;
    }

    /**
     * Adds an action run when the document opens.
     */
    public void addAction(PdfAction action) {
        document.addAction(action);
        openActions.add(action);
    }

    /**
     * Starts a page of width by height page units; drawing goes to it until endPage.
     */
    public PdfPage beginPage(double width, double height) {
        if (page != null)
            endPage();
        page = new PdfPage(document, width, height);
        document.addPage(page);
        return page;
    }

    /**
     * Ends the current page, closing its open text object.
     */
    public void endPage() {
        if (page != null) {
            page.getContent().closeSection();
            page = null;
        }
    }

    public PdfPage getPage() {
        return page;
    }

    /**
     * Writes the document to the path.
     */
    public void save() {
        throw new UnsupportedOperationException("GAP: write the PDF file to the path: header, pages with their content streams and resources, fonts (FontCache.embedFonts), images, outline, AcroForm, actions, info and viewer preferences, encryption, xref table and trailer");
    }

    /**
     * Ends the current page, writes the file when a path is set, and releases the document.
     */
    public void dispose() {
        if (!disposed) {
            disposed = true;
            endPage();
            try {
                if (path != null)
                    save();
            }
            finally {
                document.close();
                images = null;
                openActions = null;
            }
        }
    }
}
