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

    /**
     * The fonts set on this stream, listed among the page's resources.
     */
    private java.util.LinkedHashSet<FontEntry> fonts = new java.util.LinkedHashSet<FontEntry>();

    /**
     * The opacities (percent) set on this stream, each an ExtGState resource "GS" + value.
     */
    private java.util.TreeSet<Integer> opacities = new java.util.TreeSet<Integer>();

    /**
     * The opacity in force, with the values saved by q.
     */
    private int opacity = 100;
    private java.util.ArrayDeque<Integer> savedOpacities = new java.util.ArrayDeque<Integer>();

    /**
     * The current point of the path (page units), for the curve forms that start from it.
     */
    private double currentX;
    private double currentY;

    /**
     * Magic number of a quarter ellipse drawn as one cubic curve.
     */
    private static final double KAPPA = 0.5522847498;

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
        fonts.add(fontEntry);
        writeOperator("/" + fontEntry.resourceName + " " + PdfUtils.format(size) + " Tf");
    }

    /**
     * The fonts set on this stream.
     */
    public java.util.Set<FontEntry> getFonts() {
        return fonts;
    }

    /**
     * The opacities (percent) set on this stream; each is the ExtGState "GS" + value.
     */
    public java.util.Set<Integer> getOpacities() {
        return opacities;
    }

    /**
     * Fill and stroke opacity in percent from now on (0-100), through an ExtGState.
     */
    public void setOpacity(int value) {
        value = Math.max(0, Math.min(100, value));
        if (value != opacity) {
            opacity = value;
            opacities.add(Integer.valueOf(value));
            writeOperator("/GS" + value + " gs");
        }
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
        if (bytes == null || bytes.length == 0)
            return;
        openSection();
        setOpacity(alpha < 0 ? 100 : alpha);
        moveTextTo(x, y);
        // the horizontal scaling makes the glyph as wide as it was measured for the layout
        double natural = naturalWidth(bytes);
        double scale = natural > 0 && width > 0 ? width * 100.0 / natural : 100;
        writeOperator(PdfUtils.format(scale) + " Tz");
        writeOperator("<" + PdfDocument.toHex(bytes) + "> Tj");
    }

    /**
     * The metrics of the standard fonts, read once.
     */
    private static final java.util.EnumMap<org.apache.pdfbox.pdmodel.font.Standard14Fonts.FontName, org.apache.pdfbox.pdmodel.font.PDType1Font> STANDARD_FONTS = new java.util.EnumMap<org.apache.pdfbox.pdmodel.font.Standard14Fonts.FontName, org.apache.pdfbox.pdmodel.font.PDType1Font>(
            org.apache.pdfbox.pdmodel.font.Standard14Fonts.FontName.class);

    /**
     * The width the current font gives the bytes, in page units; 0 when it is not known.
     * Standard fonts take their metrics, the CJK and Unicode fonts are a full em per character.
     */
    private double naturalWidth(byte[] bytes) {
        if (fontEntry == null || fontSize <= 0)
            return 0;
        if (fontEntry.standard) {
            try {
                org.apache.pdfbox.pdmodel.font.Standard14Fonts.FontName name = org.apache.pdfbox.pdmodel.font.Standard14Fonts.getMappedFontName(fontEntry.baseFont);
                if (name == null)
                    return 0;
                org.apache.pdfbox.pdmodel.font.PDType1Font font;
                synchronized (STANDARD_FONTS) {
                    font = STANDARD_FONTS.get(name);
                    if (font == null) {
                        font = new org.apache.pdfbox.pdmodel.font.PDType1Font(name);
                        STANDARD_FONTS.put(name, font);
                    }
                }
                double units = 0;
                for (int i = 0; i < bytes.length; i++)
                    units += font.getWidth(bytes[i] & 0xff);
                return units * fontSize / 1000.0;
            }
            catch (Exception e) {
                return 0;
            }
        }
        if (fontEntry.fontType >= 1 && fontEntry.fontType <= 5 && fontEntry.encoding != 0)
            return bytes.length / 2 * fontSize;
        return 0;
    }

    /**
     * Draws one glyph of font at x, y as an outline path.
     */
    public void drawGlyph(double x, double y, PdfFont font, int glyph, double width, int alpha) {
        if (font == null || font.fontProgram == null || font.fontProgram.isEmpty())
            return;
        java.awt.geom.GeneralPath outline = font.fontProgram.getGlyphPath(glyph);
        if (outline == null)
            return;
        closeSection();
        setOpacity(alpha < 0 ? 100 : alpha);
        // font units to page units; the advance is stretched to width as drawBytes does
        double em = font.fontProgram.getUnitsPerEm();
        double scaleY = fontSize / em;
        double advance = font.fontProgram.getAdvanceWidth(glyph) * scaleY;
        double scaleX = advance > 0 && width > 0 ? scaleY * width / advance : scaleY;
        double skew = italic ? 0.2126 : 0;
        double[] point = new double[6];
        double[] pdf = new double[6];
        double lastX = 0;
        double lastY = 0;
        boolean any = false;
        for (java.awt.geom.PathIterator it = outline.getPathIterator(null); !it.isDone(); it.next()) {
            int type = it.currentSegment(point);
            // glyph space is y up, as PDF space is
            for (int i = 0; i < 3; i++) {
                pdf[i * 2] = page.toPdfX(x) + (point[i * 2] + point[i * 2 + 1] * skew) * scaleX;
                pdf[i * 2 + 1] = page.toPdfY(y) + point[i * 2 + 1] * scaleY;
            }
            switch (type) {
                case java.awt.geom.PathIterator.SEG_MOVETO:
                    writeOperator(PdfUtils.format(pdf[0]) + " " + PdfUtils.format(pdf[1]) + " m");
                    lastX = pdf[0];
                    lastY = pdf[1];
                    break;
                case java.awt.geom.PathIterator.SEG_LINETO:
                    writeOperator(PdfUtils.format(pdf[0]) + " " + PdfUtils.format(pdf[1]) + " l");
                    lastX = pdf[0];
                    lastY = pdf[1];
                    break;
                case java.awt.geom.PathIterator.SEG_QUADTO:
                    // the quadratic segment as the cubic of the same curve
                    writeOperator(PdfUtils.format(lastX + (pdf[0] - lastX) * 2 / 3) + " " + PdfUtils.format(lastY + (pdf[1] - lastY) * 2 / 3) + " "
                            + PdfUtils.format(pdf[2] + (pdf[0] - pdf[2]) * 2 / 3) + " " + PdfUtils.format(pdf[3] + (pdf[1] - pdf[3]) * 2 / 3) + " "
                            + PdfUtils.format(pdf[2]) + " " + PdfUtils.format(pdf[3]) + " c");
                    lastX = pdf[2];
                    lastY = pdf[3];
                    break;
                case java.awt.geom.PathIterator.SEG_CUBICTO:
                    writeOperator(PdfUtils.format(pdf[0]) + " " + PdfUtils.format(pdf[1]) + " " + PdfUtils.format(pdf[2]) + " " + PdfUtils.format(pdf[3]) + " "
                            + PdfUtils.format(pdf[4]) + " " + PdfUtils.format(pdf[5]) + " c");
                    lastX = pdf[4];
                    lastY = pdf[5];
                    break;
                default:
                    writeOperator("h");
                    break;
            }
            any = true;
        }
        if (any)
            writeOperator("f");
    }

    public void fill() {
        writeOperator("f");
    }

    public void stroke() {
        writeOperator("S");
    }

    public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
        writeOperator(x(x1) + " " + y(y1) + " " + x(x2) + " " + y(y2) + " " + x(x3) + " " + y(y3) + " c");
        currentX = x3;
        currentY = y3;
    }

    /**
     * Starts a subpath at x, y (page units).
     */
    public void moveTo(double x, double y) {
        writeOperator(x(x) + " " + y(y) + " m");
        currentX = x;
        currentY = y;
    }

    /**
     * A cubic curve through the controls x1, y1 and x2, y2 to x3, y3; without append it starts a
     * new subpath at the first control point.
     */
    public void curveToWithFlag(double x1, double y1, double x2, double y2, double x3, double y3, boolean append) {
        if (!append)
            moveTo(x1, y1);
        curveTo(x1, y1, x2, y2, x3, y3);
    }

    /**
     * A curve whose first control is the current point (v): x2, y2 the second control, x3, y3
     * the end; x1, y1 are not used.
     */
    public void curveTo2(double x1, double y1, double x2, double y2, double x3, double y3) {
        writeOperator(x(x2) + " " + y(y2) + " " + x(x3) + " " + y(y3) + " v");
        currentX = x3;
        currentY = y3;
    }

    /**
     * A quarter ellipse from the current point to x1, y1 that leaves horizontally; width and
     * height are its radii.
     */
    public void curveTo3(double x1, double y1, double width, double height) {
        double dx = Math.signum(x1 - currentX) * Math.abs(width) * KAPPA;
        double dy = Math.signum(y1 - currentY) * Math.abs(height) * KAPPA;
        curveTo(currentX + dx, currentY, x1, y1 - dy, x1, y1);
    }

    /**
     * A quarter ellipse from the current point to x1, y1 that leaves horizontally, its radii the
     * distances between the points.
     */
    public void curveTo4(double x1, double y1) {
        curveTo3(x1, y1, x1 - currentX, y1 - currentY);
    }

    /**
     * A curve whose second control is the end point (y): x1, y1 the first control, x3, y3 the
     * end; x2, y2 are not used.
     */
    public void curveTo5(double x1, double y1, double x2, double y2, double x3, double y3) {
        writeOperator(x(x1) + " " + y(y1) + " " + x(x3) + " " + y(y3) + " y");
        currentX = x3;
        currentY = y3;
    }

    /**
     * A quarter ellipse from the current point to x1, y1 that leaves vertically; width and
     * height are its radii.
     */
    public void curveTo6(double x1, double y1, double width, double height) {
        double dx = Math.signum(x1 - currentX) * Math.abs(width) * KAPPA;
        double dy = Math.signum(y1 - currentY) * Math.abs(height) * KAPPA;
        curveTo(currentX, currentY + dy, x1 - dx, y1, x1, y1);
    }

    /**
     * Two cubic segments: controls x1, y1 and x2, y2 to x3, y3, then on smoothly (the first
     * control mirrors x2, y2 at x3, y3) with the control x4, y4 to x5, y5. relative gives every
     * point relative to the current point.
     */
    public void addBezier(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4, double x5, double y5, boolean relative) {
        double ox = relative ? currentX : 0;
        double oy = relative ? currentY : 0;
        curveTo(ox + x1, oy + y1, ox + x2, oy + y2, ox + x3, oy + y3);
        curveTo(2 * (ox + x3) - (ox + x2), 2 * (oy + y3) - (oy + y2), ox + x4, oy + y4, ox + x5, oy + y5);
    }

    /**
     * Adds a rectangle of width by height with its top-left corner at x, y.
     */
    public void rectangle(double x, double y, double width, double height) {
        writeOperator(x(x) + " " + y(y + height) + " " + PdfUtils.format(width) + " " + PdfUtils.format(height) + " re");
    }

    public void lineTo(double x, double y) {
        writeOperator(x(x) + " " + y(y) + " l");
        currentX = x;
        currentY = y;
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
        closeSection();
        savedOpacities.push(Integer.valueOf(opacity));
        writeOperator("q");
    }

    public void restoreState() {
        closeSection();
        if (!savedOpacities.isEmpty())
            opacity = savedOpacities.pop().intValue();
        writeOperator("Q");
    }

    /**
     * The miter limit as the ratio of the two values (x1 when y1 is not above 0).
     */
    public void setMiterLimit(double x1, double y1) {
        writeOperator(PdfUtils.format(Math.max(1.0, y1 > 0 ? x1 / y1 : x1)) + " M");
    }

    /**
     * Line join: 0 miter, 1 round, 2 bevel.
     */
    public void setJoin(int joinStyle) {
        writeOperator(PdfUtils.format(joinStyle) + " j");
    }

    /**
     * Dash style: 0 solid, 1 dashed, 2 dotted.
     */
    public void setDash(int dashStyle) {
        writeOperator(dashStyle == 1 ? "[3 3] 0 d" : dashStyle == 2 ? "[1 2] 0 d" : "[] 0 d");
    }

    /**
     * A dash pattern of the lengths of dashes and gaps; null or empty for a solid line.
     */
    public void setDash(float[] lengths) {
        StringBuilder pattern = new StringBuilder("[");
        for (int i = 0; lengths != null && i < lengths.length; i++)
            pattern.append(i > 0 ? " " : "").append(PdfUtils.format(lengths[i]));
        writeOperator(pattern + "] 0 d");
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

    /**
     * Stroke colour, channels 0..1.
     */
    public void setStrokeRgb(double red, double green, double blue) {
        writeOperator(PdfUtils.format(red) + " " + PdfUtils.format(green) + " " + PdfUtils.format(blue) + " RG");
    }

    /**
     * Stroke colour in CMYK with no black, channels 0..1.
     */
    public void setStrokeCmyk(double cyan, double magenta, double yellow) {
        writeOperator(PdfUtils.format(cyan) + " " + PdfUtils.format(magenta) + " " + PdfUtils.format(yellow) + " 0 K");
    }

    /**
     * Line width in page units.
     */
    public void setLineWidth(double value) {
        writeOperator(PdfUtils.format(value) + " w");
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

    /**
     * Draws the image resource graphicsSeq into the box left, top, right (its width), bottom
     * (its height); a template scale above 0 scales the box.
     */
    public void drawImageRect(int graphicsSeq, double left, double top, double right, double bottom, double templateScale) {
        PdfDocument document = page.getDocument();
        if (graphicsSeq < 0 || graphicsSeq >= document.getImageCount())
            return;
        page.addImage(document.getImage(graphicsSeq));
        double width = templateScale > 0 ? right * templateScale : right;
        double height = templateScale > 0 ? bottom * templateScale : bottom;
        closeSection();
        writeOperator("q");
        writeOperator(PdfUtils.format(width) + " 0 0 " + PdfUtils.format(height) + " " + x(left) + " " + y(top + height) + " cm");
        writeOperator("/Im" + graphicsSeq + " Do");
        writeOperator("Q");
    }

    /**
     * Draws the image resource seq, of displayWidth by displayHeight pixels, into the box left,
     * top, right (its width), bottom (its height); a box without size takes the display size.
     */
    public void drawSizedImage(int seq, double left, double top, double right, double bottom, double displayWidth, double displayHeight, double templateScale) {
        drawImageRect(seq, left, top, right > 0 ? right : displayWidth, bottom > 0 ? bottom : displayHeight, templateScale);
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
