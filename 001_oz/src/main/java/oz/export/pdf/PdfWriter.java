package oz.export.pdf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import oz.Disposable;
import oz.OZ;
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

    /**
     * The viewer's export streams the file goes into under its path (null: on disk).
     */
    public void setStore(java.util.Hashtable store) {
        this.store = store;
    }

    private java.util.Hashtable store;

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

    public void setAllowAnnotations(boolean value) {
        allowAnnotations = value;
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

    /**
     * The form fields made on the pages are written as the document's AcroForm.
     */
    public void writeFormFields() {
        formFieldsWritten = true;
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
        return document.addImage(new PdfImageInfo(image, quality));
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
        return document.addImage(image);
    }

    /**
     * The sequence number of an image resource, to be written with quality when that is
     * above 0; -1 when there is none.
     */
    public int getImageIndex(int seq, int quality) {
        if (seq < 0 || seq >= document.getImageCount())
            return -1;
        if (quality > 0)
            getImage(seq).quality = quality;
        return seq;
    }

    public PdfImageInfo getImage(int seq) {
        return document.getImage(seq);
    }

    public int getImageCount() {
        return document.getImageCount();
    }

    /**
     * The outline is shown when the document opens, expanded down to the level style targets.
     */
    public void addOutline(OutlineStyle style) {
        outlineDepth = style.getTarget();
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
        PdfDocument d = document;
        d.writeln("%PDF-" + (d.version / 10) + "." + (d.version % 10));
        d.write(new byte[] { '%', (byte) 0xE2, (byte) 0xE3, (byte) 0xCF, (byte) 0xD3, '\n' });
        byte[] fileId = fileId();
        if (isEncrypted())
            d.setupEncryption(owner, user, permissions(), keyLength, fileId);
        int catalog = d.nextObjectNumber();
        int pages = d.nextObjectNumber();
        int info = d.nextObjectNumber();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < d.getPageCount(); i++) {
            writePage(d.getPage(i), pages);
            kids.append(d.getPage(i).objectNumber).append(" 0 R ");
        }
        d.beginObject(pages);
        d.write("/Type/Pages/Kids[" + kids + "]/Count " + d.getPageCount());
        d.endDictionary();
        d.endObject();
        for (int i = 0; i < d.getImageCount(); i++) {
            PdfImageInfo image = d.getImage(i);
            if (image.objectNumber > 0 && d.getOffset(image.objectNumber) < 0)
                writeImage(image);
        }
        d.getFontCache().embedFonts(d);
        FontRegistry fonts = d.getFontRegistry();
        for (int i = 0; i < fonts.getEntryCount(); i++) {
            if (fonts.getEntry(i).used)
                writeFont(fonts.getEntry(i));
        }
        // actions run on opening follow one another
        for (int i = 1; i < openActions.size(); i++)
            ((PdfAction) openActions.get(i - 1)).setNext((PdfAction) openActions.get(i));
        for (int i = 0; i < d.getActionCount(); i++)
            d.getAction(i).writeContent();
        outlines.write();
        int acroForm = formFieldsWritten && d.getAcroForm().getFieldCount() > 0 ? writeAcroForm() : 0;
        writeInfo(info);
        d.beginObject(catalog);
        d.write("/Type/Catalog/Pages " + pages + " 0 R");
        if (outlines.count() > 0)
            d.write("/Outlines " + outlines.objectNumber + " 0 R");
        String[] modes = { "UseNone", "UseOutlines", "UseThumbs", "FullScreen" };
        d.write("/PageMode/" + (pageMode == 0 && outlineDepth > 0 && outlines.count() > 0 ? "UseOutlines" : modes[Math.max(0, Math.min(3, pageMode))]));
        String[] layouts = { "SinglePage", "OneColumn", "TwoColumnLeft", "TwoColumnRight" };
        d.write("/PageLayout/" + layouts[Math.max(0, Math.min(3, pageLayout))]);
        if (openActions.size() > 0) {
            d.write("/OpenAction " + ((PdfAction) openActions.get(0)).getObjectNumber() + " 0 R");
        }
        else if (d.getPageCount() > 0 && (startPage >= 0 || openZoom > 0 || openPage >= 0)) {
            int index = Math.max(0, Math.min(d.getPageCount() - 1, startPage >= 0 ? startPage : openPage));
            d.write("/OpenAction[" + d.getPage(index).objectNumber + " 0 R/XYZ null null " + (openZoom > 0 ? PdfUtils.format(openZoom / 100.0) : "0") + "]");
        }
        if (viewerPreferencesEnabled) {
            d.write("/ViewerPreferences<</HideToolbar " + hideToolbar + "/HideMenubar " + hideMenubar + "/HideWindowUI " + hideWindowUI + "/FitWindow " + fitWindow
                    + "/CenterWindow " + centerWindow + "/DisplayDocTitle " + (displayMode == 1) + ">>");
        }
        if (acroForm > 0)
            d.write("/AcroForm " + acroForm + " 0 R");
        if (language.length() > 0)
            d.write("/Lang <" + d.encryptHex(catalog, language) + ">");
        d.endDictionary();
        d.endObject();
        int encryption = isEncrypted() ? d.writeEncryption() : 0;
        // numbers given out but not used (a field's widget written with its field, ...) stay
        // in the table as empty objects
        for (int n = 1; n <= d.getLastObjectNumber(); n++) {
            if (d.getOffset(n) < 0)
                d.writeNull(n);
        }
        int xref = d.getLength();
        d.writeln("xref");
        d.writeln("0 " + (d.getLastObjectNumber() + 1));
        d.writeln("0000000000 65535 f\r");
        for (int n = 1; n <= d.getLastObjectNumber(); n++)
            d.writeln(String.format("%010d 00000 n\r", Integer.valueOf(d.getOffset(n))));
        d.writeln("trailer");
        d.write("<</Size " + (d.getLastObjectNumber() + 1) + "/Root " + catalog + " 0 R/Info " + info + " 0 R");
        d.write("/ID[<" + PdfDocument.toHex(fileId) + "><" + PdfDocument.toHex(fileId) + ">]");
        if (encryption > 0)
            d.write("/Encrypt " + encryption + " 0 R");
        d.writeln(">>");
        d.writeln("startxref");
        d.writeln(String.valueOf(xref));
        d.writeln("%%EOF");
        // into the export's streams when it has them, else the memory run's table, else the disk
        try (java.io.OutputStream out = new common.io.file.FileOutput(path,
                store != null ? store : (java.util.Hashtable) common.io.memory.MemoryFileOutputStream.FILES.get())) {
            out.write(d.toByteArray());
        }
        catch (java.io.IOException e) {
            throw new PdfException(e.getMessage());
        }
    }

    /**
     * The file identifier: MD5 of the path, the time and the document information.
     */
    private byte[] fileId() {
        try {
            java.security.MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
            md5.update(PdfUtils.toBytes(path + System.nanoTime() + info.getTitle() + info.getAuthor()));
            return md5.digest();
        }
        catch (java.security.NoSuchAlgorithmException e) {
            throw new PdfException(e.getMessage());
        }
    }

    /**
     * The permission flags (P) of the standard security handler: print 4, modify 8, copy 16,
     * annotate 32; from revision 3 on also fill forms 256, extract 512, assemble 1024 and print in
     * full quality 2048. The unused high bits are set.
     */
    private int permissions() {
        int p = keyLength > 40 ? 0xFFFFF0C0 : 0xFFFFFFC0;
        if (allowPrinting)
            p |= keyLength > 40 ? 4 | 2048 : 4;
        if (allowModify)
            p |= keyLength > 40 ? 8 | 1024 : 8;
        if (allowCopying)
            p |= keyLength > 40 ? 16 | 512 : 16;
        if (allowAnnotations)
            p |= keyLength > 40 ? 32 | 256 : 32;
        return p;
    }

    /**
     * Writes a page: its content stream, the page object with its resources, and its
     * annotations.
     */
    private void writePage(PdfPage page, int parent) {
        PdfDocument d = document;
        PdfContentStream content = page.getContent();
        content.closeSection();
        int contents = d.writeStream(0, "", PdfUtils.toBytes(content.getData()), compressed);
        StringBuilder resources = new StringBuilder("/ProcSet[/PDF/Text/ImageB/ImageC]");
        if (!content.getFonts().isEmpty()) {
            resources.append("/Font<<");
            for (FontEntry font : content.getFonts()) {
                // a font set on the page is written, also one whose text went out as outlines
                font.select();
                resources.append('/').append(font.resourceName).append(' ').append(font.objectNumber).append(" 0 R");
            }
            resources.append(">>");
        }
        if (page.images.size() > 0) {
            resources.append("/XObject<<");
            for (int i = 0; i < page.images.size(); i++) {
                PdfImageInfo image = (PdfImageInfo) page.images.get(i);
                if (image.objectNumber <= 0)
                    image.objectNumber = d.nextObjectNumber();
                for (int seq = 0; seq < d.getImageCount(); seq++) {
                    if (d.getImage(seq) == image)
                        resources.append("/Im").append(seq).append(' ').append(image.objectNumber).append(" 0 R");
                }
            }
            resources.append(">>");
        }
        if (!content.getOpacities().isEmpty()) {
            resources.append("/ExtGState<<");
            for (Integer alpha : content.getOpacities())
                resources.append("/GS").append(alpha).append("<</ca ").append(PdfUtils.format(alpha / 100.0)).append("/CA ").append(PdfUtils.format(alpha / 100.0)).append(">>");
            resources.append(">>");
        }
        StringBuilder annotations = new StringBuilder();
        for (int i = 0; i < page.annotations.size(); i++)
            annotations.append(((CustomAnnotation) page.annotations.get(i)).objectNumber).append(" 0 R ");
        d.beginObject(page.objectNumber);
        d.write("/Type/Page/Parent " + parent + " 0 R/MediaBox[0 0 " + PdfUtils.format(page.getWidth()) + " " + PdfUtils.format(page.getHeight()) + "]/Resources<<" + resources
                + ">>/Contents " + contents + " 0 R");
        if (annotations.length() > 0)
            d.write("/Annots[" + annotations + "]");
        d.endDictionary();
        d.endObject();
        for (int i = 0; i < page.annotations.size(); i++)
            writeAnnotation((CustomAnnotation) page.annotations.get(i));
    }

    /**
     * The rectangle of an annotation in PDF space.
     */
    private static String rect(CustomAnnotation annotation) {
        return "/Rect[" + annotation.left + " " + Math.min(annotation.top, annotation.bottom) + " " + annotation.right + " " + Math.max(annotation.top, annotation.bottom) + "]";
    }

    /**
     * Writes a link, a file attachment or a form field with its widget.
     */
    private void writeAnnotation(CustomAnnotation annotation) {
        PdfDocument d = document;
        int n = annotation.objectNumber;
        if (annotation instanceof FormWidget) {
            writeField((FormWidget) annotation);
            return;
        }
        if (annotation instanceof PdfEmbeddedFile) {
            PdfEmbeddedFile file = (PdfEmbeddedFile) annotation;
            int data = d.writeStream(0, "/Type/EmbeddedFile" + (OZ.isBlank(file.getMimeType()) ? "" : "/Subtype/" + PdfUtils.format(file.getMimeType())), file.getData(), compressed);
            d.beginObject(n);
            d.write("/Type/Annot/Subtype/FileAttachment" + rect(annotation) + "/Name/PushPin/FS<</Type/Filespec/F <" + d.encryptHex(n, file.getFileName()) + ">/UF <"
                    + d.encryptHex(n, file.getFileName()) + ">/EF<</F " + data + " 0 R>>>>");
            if (file.getDescription() != null)
                d.write("/Contents <" + d.encryptHex(n, file.getDescription()) + ">");
            d.endDictionary();
            d.endObject();
            return;
        }
        d.beginObject(n);
        d.write("/Type/Annot/Subtype/Link" + rect(annotation) + "/Border[0 0 0]");
        if (annotation instanceof LinkAnnotation) {
            LinkAnnotation link = (LinkAnnotation) annotation;
            if (link.getAction() != null)
                d.write("/A " + link.getAction().getObjectNumber() + " 0 R");
            else if (link.getUri() != null)
                d.write("/A<</S/URI/URI(" + PdfUtils.format(d.encrypt(n, link.getUri())) + ")>>");
        }
        d.endDictionary();
        d.endObject();
    }

    /**
     * A colour as the three PDF channels.
     */
    private static String rgb(int color) {
        return PdfUtils.format(((color >> 16) & 0xff) / 255.0) + " " + PdfUtils.format(((color >> 8) & 0xff) / 255.0) + " " + PdfUtils.format((color & 0xff) / 255.0);
    }

    /**
     * Writes a form field merged with its widget annotation. Viewers draw the look of text and
     * choice fields (NeedAppearances); check boxes carry their two looks.
     */
    private void writeField(FormWidget widget) {
        PdfDocument d = document;
        PdfFormField field = widget.getField();
        int n = widget.objectNumber;
        PdfFontSettings font = field.getFontSettings();
        StringBuilder entries = new StringBuilder("/Type/Annot/Subtype/Widget" + rect(widget) + "/F 4/P " + widget.getPage().objectNumber + " 0 R");
        // a radio button of a group is a widget of the group's field
        String group = field instanceof PdfCheckField ? ((PdfCheckField) field).getGroupName() : "";
        if (group.length() > 0)
            entries.append("/Parent ").append(radioGroup(group)).append(" 0 R");
        else
            entries.append("/T <").append(d.encryptHex(n, field.getName())).append(">");
        entries.append("/DA(").append(PdfUtils.format(d.encrypt(n, "/Helv " + Math.max(0, font.getSize()) + " Tf " + rgb(font.getTextColor()) + " rg"))).append(")/Q ")
                .append(Math.max(0, Math.min(2, font.getAlignment())));
        // a radio button's circle is drawn in its border colour, black when it has none
        int border = field instanceof PdfCheckField && field.getBorderColor() < 0 ? 0 : field.getBorderColor();
        if (field.getColor() >= 0 || border >= 0)
            entries.append("/MK<<").append(field.getColor() >= 0 ? "/BG[" + rgb(field.getColor()) + "]" : "").append(border >= 0 ? "/BC[" + rgb(border) + "]" : "").append(">>");
        int flags = field.isReadOnly() ? 1 : 0;
        String value = field.getDefaultValue();
        if (field instanceof PdfTextField) {
            PdfTextField text = (PdfTextField) field;
            flags |= (text.isMultiline() ? 4096 : 0) | (text.getFlag() ? 8192 : 0);
            entries.append("/FT/Tx");
            if (text.getOption() > 0)
                entries.append("/MaxLen ").append(text.getOption());
            entries.append("/V <").append(d.encryptHex(n, value)).append(">");
        }
        else if (field instanceof PdfCheckField) {
            // a radio button: its circle, with a dot when on; in a group its on state is its caption
            boolean on = ((PdfCheckField) field).isChecked();
            String state = group.length() > 0 ? name(OZ.toText(((PdfCheckField) field).getCaption())) : "Yes";
            int w = Math.abs(widget.right - widget.left);
            int h = Math.abs(widget.top - widget.bottom);
            double r = Math.max(1, Math.min(w, h) / 2.0 - 1);
            String circle = "0 g 1 w " + circle(w / 2.0, h / 2.0, r) + "S\n";
            int yes = d.writeStream(0, "/Type/XObject/Subtype/Form/BBox[0 0 " + w + " " + h + "]",
                    PdfUtils.toBytes(circle + circle(w / 2.0, h / 2.0, r / 2) + "f\n"), compressed);
            int off = d.writeStream(0, "/Type/XObject/Subtype/Form/BBox[0 0 " + w + " " + h + "]", PdfUtils.toBytes(circle), compressed);
            if (group.length() == 0)
                entries.append("/FT/Btn/V/").append(on ? state : "Off");
            entries.append("/BS<</W 1>>");
            entries.append("/AS/").append(on ? state : "Off").append("/AP<</N<</").append(state).append(' ').append(yes).append(" 0 R/Off ").append(off).append(" 0 R>>>>");
        }
        else if (field instanceof PdfRadioField) {
            // the options of a drop-down list, the selected one its value
            PdfRadioField list = (PdfRadioField) field;
            flags |= 131072;
            entries.append("/FT/Ch/Opt[");
            for (int i = 0; i < list.getOptions().size(); i++)
                entries.append('<').append(d.encryptHex(n, list.getOptions().get(i))).append('>');
            entries.append("]");
            if (list.getSelected() != null)
                entries.append("/V <").append(d.encryptHex(n, list.getSelected())).append(">");
        }
        else if (field instanceof PdfChoiceField) {
            PdfChoiceField choice = (PdfChoiceField) field;
            flags |= choice.isMultiSelect() ? 2097152 : 0;
            entries.append("/FT/Ch/Opt[[<").append(d.encryptHex(n, OZ.toText(choice.getExportValues()))).append("><").append(d.encryptHex(n, OZ.toText(choice.getDisplayValues()))).append(">]]");
            entries.append("/V <").append(d.encryptHex(n, value)).append(">");
        }
        else if (field instanceof PdfSignatureField) {
            entries.append("/FT/Sig");
        }
        else {
            // a push button
            flags |= 65536;
            entries.append("/FT/Btn");
        }
        if (flags != 0 && group.length() == 0)
            entries.append("/Ff ").append(flags);
        if (field.getAction() instanceof PdfFlattenAction)
            entries.append("/Lock ").append(field.getAction().getObjectNumber()).append(" 0 R");
        else if (field.getAction() != null)
            entries.append("/A ").append(field.getAction().getObjectNumber()).append(" 0 R");
        d.beginObject(n);
        d.write(entries.toString());
        d.endDictionary();
        d.endObject();
    }

    /** the object numbers of the radio fields, by group name */
    private java.util.Map<String, Integer> radioGroups = new java.util.HashMap<String, Integer>();

    /**
     * The object number of the radio field of the group; numbered when first asked for.
     */
    private int radioGroup(String group) {
        if (!radioGroups.containsKey(group))
            radioGroups.put(group, document.nextObjectNumber());
        return radioGroups.get(group);
    }

    /**
     * Text as a PDF name (without its slash): the bytes outside '!' to '~' and the delimiters as #xx.
     */
    private static String name(String text) {
        StringBuilder name = new StringBuilder();
        for (byte b : text.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c < 0x21 || c > 0x7e || "#()<>[]{}/%".indexOf(c) >= 0)
                name.append('#').append(String.format("%02X", c));
            else
                name.append((char) c);
        }
        return name.length() == 0 ? "On" : name.toString();
    }

    /**
     * The path of a circle of radius r around (x, y), in four curves.
     */
    private static String circle(double x, double y, double r) {
        double k = r * 0.5523;
        return PdfUtils.format(x + r) + " " + PdfUtils.format(y) + " m "
                + curve(x + r, y + k, x + k, y + r, x, y + r) + curve(x - k, y + r, x - r, y + k, x - r, y)
                + curve(x - r, y - k, x - k, y - r, x, y - r) + curve(x + k, y - r, x + r, y - k, x + r, y);
    }

    private static String curve(double... p) {
        StringBuilder c = new StringBuilder();
        for (double v : p)
            c.append(PdfUtils.format(v)).append(' ');
        return c.append("c ").toString();
    }

    /**
     * Writes the interactive form: its fields and the font their text is shown in.
     */
    private int writeAcroForm() {
        PdfDocument d = document;
        int helvetica = d.beginObject(0);
        d.write("/Type/Font/Subtype/Type1/BaseFont/Helvetica/Encoding/WinAnsiEncoding");
        d.endDictionary();
        d.endObject();
        StringBuilder fields = new StringBuilder();
        // a radio field for each group: its buttons' widgets and the state of the one that is on
        java.util.Map<String, StringBuilder> kids = new java.util.LinkedHashMap<String, StringBuilder>();
        java.util.Map<String, String> states = new java.util.HashMap<String, String>();
        for (int i = 0; i < d.getAcroForm().getFieldCount(); i++) {
            PdfFormField field = d.getAcroForm().getField(i);
            String group = field instanceof PdfCheckField ? ((PdfCheckField) field).getGroupName() : "";
            if (group.length() == 0) {
                fields.append(field.getWidget().objectNumber).append(" 0 R ");
                continue;
            }
            if (!kids.containsKey(group)) {
                kids.put(group, new StringBuilder());
                fields.append(radioGroup(group)).append(" 0 R ");
            }
            kids.get(group).append(field.getWidget().objectNumber).append(" 0 R ");
            if (((PdfCheckField) field).isChecked())
                states.put(group, name(OZ.toText(((PdfCheckField) field).getCaption())));
        }
        for (String group : kids.keySet()) {
            int g = radioGroup(group);
            d.beginObject(g);
            d.write("/FT/Btn/Ff 49152/T <" + d.encryptHex(g, group) + ">/V/" + (states.containsKey(group) ? states.get(group) : "Off") + "/Kids[" + kids.get(group) + "]");
            d.endDictionary();
            d.endObject();
        }
        int n = d.beginObject(0);
        d.write("/Fields[" + fields + "]/NeedAppearances true/DA(" + PdfUtils.format(d.encrypt(n, "/Helv 0 Tf 0 g")) + ")/DR<</Font<</Helv " + helvetica + " 0 R>>>>");
        d.endDictionary();
        d.endObject();
        return n;
    }

    /**
     * Writes the document information.
     */
    private void writeInfo(int n) {
        PdfDocument d = document;
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
        String created = "D:" + format.format(new java.util.Date(info.isUseCreationTime() ? info.getCreationTime() : System.currentTimeMillis()));
        d.beginObject(n);
        String[][] entries = { { "Title", info.getTitle() }, { "Author", info.getAuthor() }, { "Subject", info.getSubject() }, { "Keywords", info.getKeywords() },
                { "Creator", info.getCreator().length() > 0 ? info.getCreator() : info.getApplication() }, { "Producer", info.getProducer() } };
        for (String[] entry : entries) {
            if (entry[1].length() > 0)
                d.write("/" + entry[0] + " <" + d.encryptHex(n, entry[1]) + ">");
        }
        d.write("/CreationDate(" + PdfUtils.format(d.encrypt(n, created)) + ")/ModDate(" + PdfUtils.format(d.encrypt(n, created)) + ")");
        d.endDictionary();
        d.endObject();
    }

    /**
     * Writes an image XObject: JPEG files as they are, other images as Flate-compressed RGB
     * with their transparency as a soft mask.
     */
    private void writeImage(PdfImageInfo image) {
        PdfDocument d = document;
        BufferedImage picture = image.image;
        int w = picture.getWidth();
        int h = picture.getHeight();
        boolean alpha = picture.getColorModel().hasAlpha();
        int components = picture.getColorModel().getNumColorComponents();
        boolean jpeg = image.data != null && image.data.length > 2 && (image.data[0] & 0xff) == 0xFF && (image.data[1] & 0xff) == 0xD8;
        if (jpeg && !alpha && (components == 1 || components == 3)) {
            d.writeStream(image.objectNumber, "/Type/XObject/Subtype/Image/Width " + w + "/Height " + h + "/ColorSpace/" + (components == 1 ? "DeviceGray" : "DeviceRGB")
                    + "/BitsPerComponent 8/Filter/DCTDecode", image.data, false);
            return;
        }
        byte[] rgb = new byte[w * h * 3];
        byte[] mask = alpha ? new byte[w * h] : null;
        for (int y = 0, i = 0; y < h; y++) {
            for (int x = 0; x < w; x++, i++) {
                int argb = picture.getRGB(x, y);
                rgb[i * 3] = (byte) (argb >> 16);
                rgb[i * 3 + 1] = (byte) (argb >> 8);
                rgb[i * 3 + 2] = (byte) argb;
                if (mask != null)
                    mask[i] = (byte) (argb >>> 24);
            }
        }
        String smask = "";
        if (mask != null)
            smask = "/SMask " + d.writeStream(0, "/Type/XObject/Subtype/Image/Width " + w + "/Height " + h + "/ColorSpace/DeviceGray/BitsPerComponent 8", mask, true) + " 0 R";
        d.writeStream(image.objectNumber, "/Type/XObject/Subtype/Image/Width " + w + "/Height " + h + "/ColorSpace/DeviceRGB/BitsPerComponent 8" + smask, rgb, true);
    }

    private static final String[] CJK_ORDERING = { "Korea1", "Japan1", "CNS1", "GB1" };
    private static final int[] CJK_SUPPLEMENT = { 1, 2, 0, 2 };
    private static final String[] CJK_CMAP = { "UniKS-UCS2-H", "UniJIS-UCS2-H", "UniCNS-UCS2-H", "UniGB-UCS2-H" };
    private static final String[] CJK_SANS = { "HYGoThic-Medium", "HeiseiKakuGo-W5", "MHei-Medium", "STHeiti-Regular" };
    private static final String[] CJK_SERIF = { "HYSMyeongJo-Medium", "HeiseiMin-W3", "MSung-Light", "STSong-Light" };

    /**
     * The CJK collection of a font entry: 0 Korean, 1 Japanese, 2 traditional, 3 simplified
     * Chinese; by its font type, or for a Unicode font by its name.
     */
    private static int collection(FontEntry entry) {
        if (entry.fontType >= 1 && entry.fontType <= 4)
            return entry.fontType - 1;
        String name = entry.fontName.toLowerCase();
        if (name.startsWith("ms") || name.contains("meiryo"))
            return 1;
        if (name.contains("ming") || name.contains("jhenghei"))
            return 2;
        if (name.contains("sim") || name.contains("yahei"))
            return 3;
        return 0;
    }

    /**
     * Writes the font object of a registry entry: a standard font, a font embedded by the font
     * cache, a standard CJK font read through a Unicode (UCS-2) CMap, or a TrueType font that is
     * not embedded.
     */
    private void writeFont(FontEntry entry) {
        PdfDocument d = document;
        if (entry.standard) {
            d.beginObject(entry.objectNumber);
            d.write("/Type/Font/Subtype/Type1/BaseFont/" + entry.baseFont + (entry.standardIndex >= 13 ? "" : "/Encoding/WinAnsiEncoding"));
            d.endDictionary();
            d.endObject();
            return;
        }
        if (entry.encoding == 65534 && entry.fontData != null && entry.fontData.objectNumber > 0) {
            d.beginObject(entry.objectNumber);
            d.write("/Type/Font/Subtype/Type0/BaseFont/" + entry.baseFont + "/Encoding/Identity-H/DescendantFonts[" + entry.fontData.objectNumber + " 0 R]");
            if (entry.fontData.toUnicodeNumber > 0)
                d.write("/ToUnicode " + entry.fontData.toUnicodeNumber + " 0 R");
            d.endDictionary();
            d.endObject();
            return;
        }
        if (entry.encoding != 0 && entry.fontType >= 1 && entry.fontType <= 5) {
            int c = collection(entry);
            String name = entry.fontName.toLowerCase();
            boolean serif = !name.contains("sans") && (name.contains("batang") || name.contains("gungsuh") || name.contains("myeong") || name.contains("myung")
                    || name.contains("mincho") || name.contains("ming") || name.contains("song") || name.contains("serif") || name.contains("times"));
            String face = serif ? CJK_SERIF[c] : CJK_SANS[c];
            int descriptor = d.beginObject(0);
            d.write("/Type/FontDescriptor/FontName/" + face + "/Flags " + (serif ? 6 : 4) + "/FontBBox[-100 -200 1100 900]/ItalicAngle " + ((entry.fontStyle & 2) != 0 ? -12 : 0)
                    + "/Ascent 880/Descent -120/CapHeight 880/StemV " + ((entry.fontStyle & 1) != 0 ? 160 : 80));
            d.endDictionary();
            d.endObject();
            int descendant = d.beginObject(0);
            d.write("/Type/Font/Subtype/CIDFontType0/BaseFont/" + face + "/CIDSystemInfo<</Registry(" + PdfUtils.format(d.encrypt(descendant, "Adobe")) + ")/Ordering("
                    + PdfUtils.format(d.encrypt(descendant, CJK_ORDERING[c])) + ")/Supplement " + CJK_SUPPLEMENT[c]
                    + ">>/FontDescriptor " + descriptor + " 0 R/DW 1000");
            d.endDictionary();
            d.endObject();
            d.beginObject(entry.objectNumber);
            d.write("/Type/Font/Subtype/Type0/BaseFont/" + face + "-" + CJK_CMAP[c] + "/Encoding/" + CJK_CMAP[c] + "/DescendantFonts[" + descendant + " 0 R]");
            d.endDictionary();
            d.endObject();
            return;
        }
        // a TrueType font by name, its widths from the font file when one was found, else as
        // the platform measures the font
        StringBuilder widths = new StringBuilder();
        oz.render.font.FontProgram program = entry.fontData != null ? entry.fontData.fontProgram : null;
        java.awt.Font awt = oz.client.FontFactory.createFont(entry.fontName, entry.fontStyle & 3, 1000);
        java.awt.font.FontRenderContext frc = new java.awt.font.FontRenderContext(null, true, true);
        for (int c = 32; c <= 255; c++) {
            double width;
            if (program != null && !program.isEmpty())
                width = program.getAdvanceWidth(program.getGlyphIndex(c)) * 1000.0 / program.getUnitsPerEm();
            else
                width = awt.getStringBounds(String.valueOf((char) c), frc).getWidth();
            widths.append(Math.round(width)).append(' ');
        }
        int descriptor = d.beginObject(0);
        d.write("/Type/FontDescriptor/FontName/" + entry.baseFont + "/Flags " + ((entry.fontStyle & 2) != 0 ? 96 : 32) + "/FontBBox[-200 -250 1200 950]/ItalicAngle "
                + ((entry.fontStyle & 2) != 0 ? -12 : 0) + "/Ascent 900/Descent -250/CapHeight 700/StemV " + ((entry.fontStyle & 1) != 0 ? 160 : 80));
        d.endDictionary();
        d.endObject();
        d.beginObject(entry.objectNumber);
        d.write("/Type/Font/Subtype/TrueType/BaseFont/" + entry.baseFont + "/FirstChar 32/LastChar 255/Widths[" + widths + "]/Encoding/WinAnsiEncoding/FontDescriptor "
                + descriptor + " 0 R");
        d.endDictionary();
        d.endObject();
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
                openActions = null;
            }
        }
    }
}
