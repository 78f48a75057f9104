package oz.export.pdf;

import oz.Bounds;
import oz.render.font.FontProgram;

/**
 * The content stream of a page: the drawing operators written for it, with the text state they
 * leave behind (font, italic, leading, spacing). Coordinates come in page units from the
 * top-left corner and are written in PDF space through the page. A "section" is a text object
 * (BT .. ET): encoded text is drawn inside one, glyph outlines outside.
 */
public class PdfContentStream {
    private PdfPage page;

    /**
     * The operators written, one per line.
     */
    private StringBuilder data = new StringBuilder();

    /**
     * Whether a font was set on this stream since the font state was last reset.
     */
    public boolean fontSet = false;

    private boolean sectionOpen = false;
    private boolean italic = false;

    /**
     * Whether the text matrix may be changed, so that italic can be drawn by skewing it.
     */
    private boolean transformable = true;

    private PdfFont font;
    private FontEntry fontEntry;
    private int fontSize;
    private int alpha = 100;
    private boolean embedded;
    private int leading;
    private int spacing;
    private double charSpacing;

    public PdfContentStream(PdfPage page) {
        this.page = page;
    }

    public PdfPage getPage() {
        return page;
    }

    /**
     * Appends one operator line.
     */
    public void writeOperator(String operator) {
        data.append(operator);
        data.append('\n');
    }

    /**
     * The operators written so far.
     */
    public String getData() {
        return data.toString();
    }

    private String x(double value) {
        return PdfUtils.format(page.toPdfX(value));
    }

    private String y(double value) {
        return PdfUtils.format(page.toPdfY(value));
    }

    /**
     * Begins a text object, unless one is open.
     */
    public void openSection() {
        if (!sectionOpen) {
            writeOperator("BT");
            sectionOpen = true;
        }
    }

    /**
     * Ends the open text object, if any.
     */
    public void closeSection() {
        if (sectionOpen) {
            writeOperator("ET");
            sectionOpen = false;
        }
    }

    public boolean isSectionOpen() {
        return sectionOpen;
    }

    public boolean isTransformable() {
        return transformable;
    }

    public boolean isItalic() {
        return italic;
    }

    /**
     * Italic text is drawn with a skewed text matrix from the next text position on.
     */
    public void setItalic(boolean value) {
        italic = value;
    }

    /**
     * The font set last; a font without data when none was found for its name.
     */
    public PdfFont getFont() {
        return font;
    }

    public FontEntry getFontEntry() {
        return fontEntry;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getAlpha() {
        return alpha;
    }

    /**
     * Selects a font through the document's font registry and sets it with size: style bold 1,
     * italic 2; cmap the character set (see CharsetMapping); alpha the opacity in percent;
     * subset whether an embedded font is subset. Italic is reset: a styled font draws its own.
     */
    public void setFont(String name, int style, int size, int cmap, int alpha, boolean subset) {
        FontRegistry registry = page.getDocument().getFontRegistry();
        embedded = registry.selectFont(name, style, cmap, subset);
        fontEntry = registry.getCurrent();
        font = fontEntry.fontData != null ? fontEntry.fontData : new PdfFont((FontProgram) null);
        fontSize = size;
        this.alpha = alpha;
        italic = false;
        fontSet = true;
        writeOperator("/" + fontEntry.resourceName + " " + PdfUtils.format(size) + " Tf");
    }

    /**
     * Whether the font set last is embedded.
     */
    public boolean isEmbedded() {
        return embedded;
    }

    /**
     * Sets the text position to x, y (page units), skewing the text matrix by 12 degrees for
     * italic.
     */
    public void moveTextTo(double x, double y) {
        writeOperator((italic ? "1 0 0.2126 1 " : "1 0 0 1 ") + x(x) + " " + y(y) + " Tm");
    }

    /**
     * Moves the start of the next line by x, y page units.
     */
    public void setTextPosition(double x, double y) {
        writeOperator(PdfUtils.format(x) + " " + PdfUtils.format(-y) + " Td");
    }

    /**
     * Draws the encoded bytes of a text at x, y with the current font.
     */
    public void drawBytes(double x, double y, double width, byte[] bytes, int alpha) {
        throw new UnsupportedOperationException("GAP: show the encoded text bytes at x, y fitted to width with the current font and opacity");
    }

    /**
     * Draws one glyph of font at x, y as an outline path.
     */
    public void drawGlyph(double x, double y, PdfFont font, int glyph, double width, int alpha) {
        throw new UnsupportedOperationException("GAP: draw the glyph outline of the font program at x, y scaled to width with the opacity");
    }

    public void fill() {
        writeOperator("f");
    }

    public void stroke() {
        writeOperator("S");
    }

    public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
        writeOperator(x(x1) + " " + y(y1) + " " + x(x2) + " " + y(y2) + " " + x(x3) + " " + y(y3) + " c");
    }

    public void curveToWithFlag(double x1, double y1, double x2, double y2, double x3, double y3, boolean append) {
        throw new UnsupportedOperationException("GAP: add the curve segment, appended to the current path or starting a new one");
    }

    public void curveTo2(double x1, double y1, double x2, double y2, double x3, double y3) {
        throw new UnsupportedOperationException("GAP: add the curve segment of the second curve form");
    }

    public void curveTo3(double x1, double y1, double width, double height) {
        throw new UnsupportedOperationException("GAP: add the curve segment of the third curve form");
    }

    public void curveTo4(double x1, double y1) {
        throw new UnsupportedOperationException("GAP: add the curve segment of the fourth curve form");
    }

    public void curveTo5(double x1, double y1, double x2, double y2, double x3, double y3) {
        throw new UnsupportedOperationException("GAP: add the curve segment of the fifth curve form");
    }

    public void curveTo6(double x1, double y1, double width, double height) {
        throw new UnsupportedOperationException("GAP: add the curve segment of the sixth curve form");
    }

    public void addBezier(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4, double x5, double y5, boolean relative) {
        throw new UnsupportedOperationException("GAP: add the Bezier segments, in absolute or relative coordinates");
    }

    /**
     * Adds a rectangle of width by height with its top-left corner at x, y.
     */
    public void rectangle(double x, double y, double width, double height) {
        writeOperator(x(x) + " " + y(y + height) + " " + PdfUtils.format(width) + " " + PdfUtils.format(height) + " re");
    }

    public void lineTo(double x, double y) {
        writeOperator(x(x) + " " + y(y) + " l");
    }

    public void closePath() {
        writeOperator("h");
    }

    public void fillPath() {
        writeOperator("f");
    }

    public void strokePath() {
        writeOperator("S");
    }

    public void fillAndStroke() {
        writeOperator("B");
    }

    public void clipPath() {
        writeOperator("W n");
    }

    public void newPath() {
        writeOperator("n");
    }

    public void saveState() {
        writeOperator("q");
    }

    public void restoreState() {
        writeOperator("Q");
    }

    public void setMiterLimit(double x1, double y1) {
        throw new UnsupportedOperationException("GAP: set the miter limit from the two values");
    }

    /**
     * Line join: 0 miter, 1 round, 2 bevel.
     */
    public void setJoin(int joinStyle) {
        writeOperator(PdfUtils.format(joinStyle) + " j");
    }

    public void setDash(int dashStyle) {
        throw new UnsupportedOperationException("GAP: set the dash pattern of the dash style 0, 1 or 2");
    }

    /**
     * Fill colour as a gray level 0..1.
     */
    public void setGray(double value) {
        writeOperator(PdfUtils.format(value) + " g");
    }

    /**
     * Fill colour, channels 0..1.
     */
    public void setRgb(double red, double green, double blue) {
        writeOperator(PdfUtils.format(red) + " " + PdfUtils.format(green) + " " + PdfUtils.format(blue) + " rg");
    }

    /**
     * Fill colour in CMYK with no black, channels 0..1.
     */
    public void setCmyk(double cyan, double magenta, double yellow) {
        writeOperator(PdfUtils.format(cyan) + " " + PdfUtils.format(magenta) + " " + PdfUtils.format(yellow) + " 0 k");
    }

    public void setCharSpacing(double value) {
        charSpacing = value;
        writeOperator(PdfUtils.format(value) + " Tc");
    }

    public void setFlatness(double value) {
        writeOperator(PdfUtils.format(value) + " i");
    }

    /**
     * Distance between text lines.
     */
    public void setLeading(int value) {
        leading = value;
        writeOperator(PdfUtils.format(value) + " TL");
    }

    public int getLeading() {
        return leading;
    }

    /**
     * Space added between characters.
     */
    public void setSpacing(int value) {
        spacing = value;
        writeOperator(PdfUtils.format(value) + " Tc");
    }

    public int getSpacing() {
        return spacing;
    }

    public void drawImageRect(int graphicsSeq, double left, double top, double right, double bottom, double templateScale) {
        throw new UnsupportedOperationException("GAP: place the image resource in the rectangle with the template scale");
    }

    public void drawSizedImage(int seq, double left, double top, double right, double bottom, double displayWidth, double displayHeight, double templateScale) {
        throw new UnsupportedOperationException("GAP: place the image resource of the display size in the rectangle with the template scale");
    }

    /**
     * A link from the rectangle (corners in page coordinates) to a URI.
     */
    public void addLink(Bounds rect, String link) {
        LinkAnnotation annotation = new LinkAnnotation(page);
        annotation.setBounds(rect);
        annotation.setUri(link);
    }

    /**
     * A link from the rectangle (corners in page coordinates) to a position (page units from
     * the top) on the 0-based page pageIndex.
     */
    public void addGotoLink(Bounds rect, int pageIndex, int y) {
        LinkAnnotation annotation = new LinkAnnotation(page);
        annotation.setBounds(rect);
        annotation.setAction(new GoToAction(pageIndex, y));
    }
}
