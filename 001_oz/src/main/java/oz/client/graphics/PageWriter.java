package oz.client.graphics;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.IdentityHashMap;

import oz.Disposable;
import oz.OZ;
import oz.PaintStyle;
import oz.client.ClientInfo;
import oz.client.FontFactory;
import oz.client.FontMapper;
import oz.client.ImageCache;
import oz.client.LoadedImage;
import oz.client.Rect;
import oz.client.page.PageSetup;
import oz.client.page.PaperInfo;
import oz.client.page.PrintInfo;
import oz.export.pdf.PdfContentStream;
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
    private boolean abortOnError = false;
    private boolean pageOpen = false;

    private PaintStyle pen;
    private PaintStyle paint;
    private int color;
    private ClientInfo font;

    /**
     * The drawing limit set by clip, null for none.
     */
    private Rect clipEdges;

    /**
     * The images drawn so far by their resource number, each written once.
     */
    private IdentityHashMap<BufferedImage, Integer> imageResources = new IdentityHashMap<BufferedImage, Integer>();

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
        // shapes ask the context which pass they draw for
        super.mode = mode;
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
     * Whether form fields were written on the pages (the PDF's form holds any).
     */
    public boolean hasFormFields() {
        return pdf.canvas != null && pdf.canvas.getDocument().getAcroForm().getFieldCount() > 0;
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
            if (clipEdges != null)
                clip(null);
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
        // text is measured in the same font
        super.setFont(value);
        return old;
    }

    @Override
    public PaintStyle setPaint(PaintStyle value) {
        paint = value;
        return super.setPaint(value);
    }

    private PdfContentStream content() {
        return pdf.canvas.getContent();
    }

    /**
     * Sets the fill colour (0xRRGGBB), as CMYK when the export asks for it.
     */
    private void setFillColor(int rgb) {
        double r = OZ.red(rgb) / 255.0;
        double g = OZ.green(rgb) / 255.0;
        double b = OZ.blue(rgb) / 255.0;
        if (useCmyk)
            pdf.setCmyk(1 - r, 1 - g, 1 - b);
        else
            pdf.setRgb(r, g, b);
    }

    /**
     * Sets the stroke colour (0xRRGGBB), as CMYK when the export asks for it.
     */
    private void setStrokeColor(int rgb) {
        double r = OZ.red(rgb) / 255.0;
        double g = OZ.green(rgb) / 255.0;
        double b = OZ.blue(rgb) / 255.0;
        if (useCmyk)
            content().setStrokeCmyk(1 - r, 1 - g, 1 - b);
        else
            content().setStrokeRgb(r, g, b);
    }

    /**
     * Opacity 0-255 as the PDF fill and stroke opacity.
     */
    private void setOpacity(int alpha) {
        content().setOpacity((int) Math.round(Math.max(0, Math.min(255, alpha)) * 100 / 255.0));
    }

    public void beginPath() {
        content().closeSection();
        if (pen != null)
            setStrokeColor(pen.getColor());
        content().setLineWidth(1);
        if (paint != null)
            setFillColor(paint.getColor());
    }

    public void moveTo(double x, double y) {
        content().moveTo(toDeviceX(x), toDeviceY(y));
    }

    public void lineTo(double x, double y) {
        pdf.lineTo(toDeviceX(x), toDeviceY(y));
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
        ClientInfo info = font != null ? font : new ClientInfo("Dialog", 0, 10, 0);
        drawString(text, x, y, FontFactory.createFont(info.getFontName(), info.getFontStyle(), info.getFontSize()), color & 0xffffff);
    }

    /**
     * Writes the text character by character, each at the place the platform's metrics give it
     * and stretched to its measured width: Latin text in a standard or TrueType font, Korean,
     * Japanese and Chinese text in a standard CJK font (or the embedded font).
     */
    @Override
    public void drawString(String text, double x, double y, Font font, int color) {
        if (text == null || text.length() == 0)
            return;
        String name = font.getName();
        if (fontMapper != null && fontMapper.map(name) != null)
            name = fontMapper.map(name);
        // the platform's logical fonts as the PDF standard fonts
        if (name.equalsIgnoreCase("SansSerif"))
            name = "Arial";
        else if (name.equalsIgnoreCase("Serif"))
            name = "Times New Roman";
        else if (name.equalsIgnoreCase("Monospaced") || name.equalsIgnoreCase("DialogInput"))
            name = "Courier New";
        pdf.setFontInfo(name, Math.max(1, Math.round(font.getSize2D())), font.isBold(), font.isItalic());
        pdf.setAlpha(100);
        setFillColor(color);
        FontMetrics metrics = getFontMetrics(font);
        // Chinese characters go with the kana or Hangul of the same text
        int ideographs = 0;
        for (int i = 0; i < text.length() && ideographs == 0; i++) {
            int page = codePage(text.charAt(i), 0);
            ideographs = page == 949 || page == 932 ? page : 0;
        }
        if (ideographs == 0)
            ideographs = ideographCodePage(name);
        double advance = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            double width = metrics.getStringBounds(String.valueOf(ch), getGraphics()).getWidth();
            if (!Character.isISOControl(ch))
                pdf.drawCharWithFallback(toDeviceX(x + advance), toDeviceY(y), width, ch, codePage(ch, ideographs));
            advance += width;
        }
    }

    /**
     * The code page a character is written in: Latin 1252; Hangul 949, kana 932; other
     * characters the code page given for them.
     */
    private static int codePage(char ch, int others) {
        if (ch < 0x100)
            return 1252;
        Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
        if (block == Character.UnicodeBlock.HANGUL_SYLLABLES || block == Character.UnicodeBlock.HANGUL_JAMO || block == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO)
            return 949;
        if (block == Character.UnicodeBlock.HIRAGANA || block == Character.UnicodeBlock.KATAKANA || block == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS)
            return 932;
        return others;
    }

    /**
     * The code page of Chinese characters in a text without kana or Hangul: the locale's, else
     * the one the font's name tells (Korean when it tells nothing).
     */
    private int ideographCodePage(String fontName) {
        switch (pdf.charset) {
            case 128:
                return 932;
            case 134:
                return 936;
            case 136:
                return 950;
            default:
                break;
        }
        String name = fontName.toLowerCase();
        if (name.startsWith("ms") || name.contains("meiryo"))
            return 932;
        if (name.contains("sim") || name.contains("yahei"))
            return 936;
        if (name.contains("ming") || name.contains("jhenghei"))
            return 950;
        return 949;
    }

    @Override
    public void fillRect(double x, double y, double width, double height, int color) {
        content().closeSection();
        setFillColor(color);
        content().rectangle(toDeviceX(x), toDeviceY(y), width, height);
        content().fill();
    }

    @Override
    public void drawOutline(double x, double y, double width, double height, int color, double lineWidth, float[] dash) {
        content().closeSection();
        setStrokeColor(color);
        content().setLineWidth(lineWidth);
        if (dash != null)
            content().setDash(dash);
        content().rectangle(toDeviceX(x), toDeviceY(y), width, height);
        content().stroke();
        if (dash != null)
            content().setDash(0);
    }

    @Override
    public void drawLine(double x1, double y1, double x2, double y2, int color, double lineWidth) {
        content().closeSection();
        setStrokeColor(color);
        content().setLineWidth(lineWidth);
        content().moveTo(toDeviceX(x1), toDeviceY(y1));
        content().lineTo(toDeviceX(x2), toDeviceY(y2));
        content().stroke();
    }

    @Override
    public void drawImage(LoadedImage image, double x, double y, double width, double height, int align) {
        if (image == null || image.getImage() == null)
            return;
        drawImage(image.getImage(), x, y, align == 2 ? width : image.getWidth(), align == 2 ? height : image.getHeight());
    }

    @Override
    public void drawImage(BufferedImage image, String name, int x, int y, int width, int height, int sx, int sy, int sw, int sh) {
        if (image == null)
            return;
        int left = Math.max(0, Math.min(sx, image.getWidth() - 1));
        int top = Math.max(0, Math.min(sy, image.getHeight() - 1));
        int w = Math.max(1, Math.min(sw, image.getWidth() - left));
        int h = Math.max(1, Math.min(sh, image.getHeight() - top));
        drawImage(left == 0 && top == 0 && w == image.getWidth() && h == image.getHeight() ? image : image.getSubimage(left, top, w, h), x, y, width, height);
    }

    /**
     * Draws an image into the box x, y, width, height; an image drawn before is written once.
     */
    public void drawImage(BufferedImage image, double x, double y, double width, double height) {
        pdf.saveState();
        Integer seq = imageResources.get(image);
        if (seq != null)
            pdf.drawImageRect(seq.intValue(), toDeviceX(x), toDeviceY(y), width, height, 0.0);
        else
            imageResources.put(image, Integer.valueOf(pdf.drawImage(image, toDeviceX(x), toDeviceY(y), width, height, 0.0, imageQuality)));
        pdf.restoreStateAll();
    }

    /**
     * The path of a box from x1, y1 to x2, y2 with corners of the radii rx, ry.
     */
    private void roundRectPath(double x1, double y1, double x2, double y2, double rx, double ry) {
        PdfContentStream c = content();
        double left = toDeviceX(Math.min(x1, x2));
        double top = toDeviceY(Math.min(y1, y2));
        double right = left + Math.abs(x2 - x1);
        double bottom = top + Math.abs(y2 - y1);
        rx = Math.max(0, Math.min(rx, (right - left) / 2));
        ry = Math.max(0, Math.min(ry, (bottom - top) / 2));
        if (rx == 0 || ry == 0) {
            c.rectangle(left, top, right - left, bottom - top);
            return;
        }
        // each corner a quarter ellipse of the radii, leaving a side horizontally (curveTo3) or
        // vertically (curveTo6)
        c.moveTo(left + rx, top);
        c.lineTo(right - rx, top);
        c.curveTo3(right, top + ry, rx, ry);
        c.lineTo(right, bottom - ry);
        c.curveTo6(right - rx, bottom, rx, ry);
        c.lineTo(left + rx, bottom);
        c.curveTo3(left, bottom - ry, rx, ry);
        c.lineTo(left, top + ry);
        c.curveTo6(left + rx, top, rx, ry);
        c.closePath();
    }

    @Override
    public void drawRoundRect(double x1, double y1, double x2, double y2, double rx, double ry, double lineWidth, int color, int alpha) {
        content().closeSection();
        if (paint != null) {
            setOpacity(alpha);
            setFillColor(paint.getColor());
            roundRectPath(x1, y1, x2, y2, rx, ry);
            content().fill();
            setOpacity(255);
        }
        if (lineWidth > 0.0) {
            setStrokeColor(color);
            content().setLineWidth(lineWidth);
            roundRectPath(x1, y1, x2, y2, rx, ry);
            content().stroke();
        }
    }

    @Override
    public void drawBorder(int style, double x, double y, double width, double height, double left, double top, double right, double bottom, int color, int alpha) {
        content().closeSection();
        setOpacity(alpha);
        setStrokeColor(color);
        double[][] sides = { { left, x, y, x, y + height }, { top, x, y, x + width, y }, { right, x + width, y, x + width, y + height }, { bottom, x, y + height, x + width, y + height } };
        for (double[] side : sides) {
            if (side[0] > 0.0) {
                content().setLineWidth(side[0]);
                content().moveTo(toDeviceX(side[1]), toDeviceY(side[2]));
                content().lineTo(toDeviceX(side[3]), toDeviceY(side[4]));
                content().stroke();
            }
        }
        setOpacity(255);
    }

    /**
     * Limits drawing to the box (see ColorUtil.clip); the limit ends with the next clip or the
     * page.
     */
    @Override
    public Rect clip(Rect edges) {
        Rect previous = clipEdges;
        if (clipEdges != null)
            pdf.restoreStateAll();
        clipEdges = edges == null ? null : new Rect(edges);
        if (edges != null) {
            pdf.saveState();
            content().rectangle(toDeviceX(edges.x), toDeviceY(edges.y), edges.width - edges.x, edges.height - edges.y);
            content().clipPath();
        }
        return previous;
    }

    /**
     * Draws a box from x1, y1 to x2, y2 with the line width, scaled by scaleX and scaleY, filled
     * with the colour at the opacity (0-255).
     */
    public void drawBox(double x1, double y1, double x2, double y2, double lineWidth, double scaleX, double scaleY, int fillColor, int alpha) {
        content().closeSection();
        double left = toDeviceX(Math.min(x1, x2));
        double top = toDeviceY(Math.min(y1, y2));
        setOpacity(alpha);
        setFillColor(fillColor);
        content().rectangle(left, top, Math.abs(x2 - x1), Math.abs(y2 - y1));
        content().fill();
        setOpacity(255);
        if (lineWidth > 0.0) {
            setStrokeColor(pen != null ? pen.getColor() : fillColor);
            content().setLineWidth(lineWidth * (Math.abs(scaleX) + Math.abs(scaleY)) / 2);
            content().rectangle(left, top, Math.abs(x2 - x1), Math.abs(y2 - y1));
            content().stroke();
        }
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
        imageResources = null;
        viewer = null;
        imageCache = null;
        fontMapper = null;
    }
}
