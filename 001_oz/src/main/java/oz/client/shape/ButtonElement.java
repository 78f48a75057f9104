package oz.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.awt.Font;
import java.awt.FontMetrics;
import java.io.IOException;
import java.net.URL;

import oz.LookupTable;
import oz.client.ClientInfo;
import oz.client.ClientViewer;
import oz.client.FontFactory;
import oz.client.Rect;
import oz.client.graphics.ColorUtil;

/**
 * A shape that shows text or content of its own, such as a label or an input control. It holds
 * the text, the font, the inner margins and the alignment, and draws the text into its content
 * rectangle.
 */
public class ButtonElement extends Shape implements ShapeComponent {
    /**
     * The viewer showing this shape; null while the shape is not shown.
     */
    public ClientViewer viewer;

    private URL documentBase;

    /**
     * The URL that relative sources in this shape's content are resolved against, or null.
     */
    public URL documentBase() {
        if (documentBase == null && marker != null) {
            return marker.getBaseUrl();
        }
        return documentBase;
    }

    public ButtonElement() {
        super();
    }

    public ButtonElement(GroupComponent owner) {
        super(owner);
    }

    public ButtonElement(ButtonElement original, GroupComponent owner) {
        super(original, owner);
        text = original.text;
        documentBase = original.documentBase;
    }

    public ButtonElement(GroupComponent owner, CJDataInputStream reader, int version, LookupTable lookup) throws IOException {
        super(owner, reader, version, lookup);
        text = reader.readString();
    }

    @Override
    public Shape copy(GroupComponent owner) {
        prepareCopy();
        return new ButtonElement(this, owner);
    }

    @Override
    public void writeTo(CJDataOutputStream writer, int version) throws IOException {
        super.writeTo(writer, version);
        writer.writeString(text);
    }

    @Override
    public void writeWithContext(CJDataOutputStream writer, LookupTable lookup, int version) throws IOException {
        super.writeWithContext(writer, lookup, version);
        writer.writeString(text);
    }

    @Override
    public String getScriptClassName() {
        return "OZCOneCmd";
    }

    // ----------------------------------------------------------------------------------------
    // Text

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    /**
     * The text shown for the shape; plain text shapes show their text.
     */
    public String getDisplayText() {
        return text;
    }

    /**
     * How the text is drawn: 1 laid out in the content rectangle, 2 quick (one line), 8 drawn
     * directly without layout; 0 draws no text.
     */
    public int getCellMode() {
        return properties.getInt(1114113);
    }

    public void setCellMode(int mode) {
        properties = properties.with(1114113, mode);
    }

    /**
     * Image or text placement: 17 centred, 8 top, 9 top right, 10 left, 11 right, 12 bottom left,
     * 13 bottom, 14 bottom right.
     */
    public int getAlignment() {
        return properties.getInt(2163713);
    }

    public void setAlignment(int alignment) {
        properties = properties.with(2163713, alignment);
    }

    /**
     * Horizontal text alignment: 0 centre, 1 left, 2 right, 3 spread, 4 justify.
     */
    public int getHorizontalAlign() {
        return properties.getInt(1245445);
    }

    public void setHorizontalAlign(int align) {
        properties = properties.with(1245445, align);
    }

    /**
     * Vertical text alignment: 0 centre, 1 top, 2 bottom.
     */
    public int getVerticalAlign() {
        return properties.getInt(1245446);
    }

    public void setVerticalAlign(int align) {
        properties = properties.with(1245446, align);
    }

    // ----------------------------------------------------------------------------------------
    // Font

    public String getFontName() {
        String name = properties.getString(1179661);
        return name.length() == 0 ? "Dialog" : name;
    }

    public void setFontName(String name) {
        properties = properties.with(1179661, (Object)name);
    }

    /**
     * The font size in points; 10 when none is set.
     */
    public int getFontSize() {
        return properties.contains(1179662) ? properties.getInt(1179662) : 10;
    }

    public void setFontSize(int size) {
        properties = properties.with(1179662, size);
    }

    /**
     * Low four bits: the style (0 plain, 1 bold, 2 italic, 3 bold italic); next four bits: the
     * decoration (1 underline, 2 strikeout, 3 double strikeout, 4 underline and strikeout, 5
     * underline and double strikeout).
     */
    public int getFontStyle() {
        return properties.getInt(1179663);
    }

    public void setFontStyle(int style) {
        properties = properties.with(1179663, style);
    }

    /**
     * The font of the shape's text.
     */
    public ClientInfo getFontInfo() {
        return new ClientInfo(getFontName(), getFontStyle() & 15, getFontSize(), properties.getInt(1179685));
    }

    // ----------------------------------------------------------------------------------------
    // Margins and content rectangle

    public double getLeftInternalMargin() {
        return properties.getDouble(1245453);
    }

    public void setLeftInternalMargin(double value) {
        properties = properties.with(1245453, value);
    }

    public double getTopInternalMargin() {
        return properties.getDouble(1245454);
    }

    public void setTopInternalMargin(double value) {
        properties = properties.with(1245454, value);
    }

    public double getRightInternalMargin() {
        return properties.getDouble(1245455);
    }

    public void setRightInternalMargin(double value) {
        properties = properties.with(1245455, value);
    }

    public double getBottomInternalMargin() {
        return properties.getDouble(1245456);
    }

    public void setBottomInternalMargin(double value) {
        properties = properties.with(1245456, value);
    }

    /**
     * The area the text is laid out in, relative to the shape: left and top are the left and top
     * margins, right and bottom the width and height less the right and bottom margins.
     */
    public Rect getContentRect() {
        Rect rect = new Rect();
        rect.left = getLeftInternalMargin();
        rect.top = getTopInternalMargin();
        rect.right = width - getRightInternalMargin();
        rect.bottom = height - getBottomInternalMargin();
        return rect;
    }

    /**
     * The content rectangle for quick drawing: the whole shape, without margins.
     */
    public Rect getQuickContentRect() {
        Rect rect = new Rect();
        rect.right = width;
        rect.bottom = height;
        return rect;
    }

    /**
     * The width inside the margins.
     */
    public double getInnerWidth() {
        return Math.max(0.0, width - getLeftInternalMargin() - getRightInternalMargin());
    }

    /**
     * The height inside the margins.
     */
    public double getInnerHeight() {
        return Math.max(0.0, height - getTopInternalMargin() - getBottomInternalMargin());
    }

    /**
     * The radius of rounded corners; 0 for square corners.
     */
    public double getCornerRadius() {
        return properties.getDouble(1114114);
    }

    public void setCornerRadius(double radius) {
        properties = properties.withWide(1114114, radius);
    }

    /**
     * The corner radius drawn while the shape has no content; the shape's corner radius.
     */
    public double getEmptyCornerRadius() {
        return getCornerRadius();
    }

    // ----------------------------------------------------------------------------------------
    // Drawing

    /**
     * Fills the shape's box at x, y with color.
     */
    public void fillBackground(ColorUtil util, double x, double y, int color) {
        util.fillRect(x, y, width, height, color);
    }

    /**
     * Draws the shape's frame at x, y with the line colour and width; nothing when the width is
     * 0 or the shape is transparent to lines.
     */
    public void drawFrame(ColorUtil util, double x, double y) {
        double lineWidth = getLineWidth();
        if (lineWidth > 0.0) {
            util.drawOutline(x, y, width, height, getLineColor(), lineWidth, null);
        }
    }

    /**
     * Draws the display text into the rectangle l, t, r, b (relative to x, y) with the shape's
     * font, colour and alignment. Lines are broken at line feeds; text outside the rectangle is
     * not clipped.
     */
    public void drawText(ColorUtil util, double x, double y, double l, double t, double r, double b, boolean selected) {
        String shown = getDisplayText();
        if (shown == null || shown.length() == 0) {
            return;
        }
        ClientInfo info = getFontInfo();
        Font font = FontFactory.createFont(info.getFontName(), info.getFontStyle(), info.getFontSize());
        FontMetrics metrics = util.getFontMetrics(font);
        String[] lines = shown.split("\n", -1);
        double lineHeight = metrics.getHeight();
        double textHeight = lineHeight * lines.length;
        double top;
        switch (getVerticalAlign()) {
            case 1:
                top = t;
                break;
            case 2:
                top = b - textHeight;
                break;
            default:
                top = t + (b - t - textHeight) / 2.0;
                break;
        }
        for (int i = 0; i < lines.length; i++) {
            double lineWidth = metrics.stringWidth(lines[i]);
            double left;
            switch (getHorizontalAlign()) {
                case 1:
                case 4:
                    left = l;
                    break;
                case 2:
                    left = r - lineWidth;
                    break;
                default:
                    left = l + (r - l - lineWidth) / 2.0;
                    break;
            }
            util.drawString(lines[i], x + left, y + top + i * lineHeight + metrics.getAscent(), font, getForegroundColor());
        }
    }

    /**
     * Draws the display text on one line, cut where it leaves the rectangle.
     */
    public void drawTextQuick(ColorUtil util, double x, double y, double l, double t, double r, double b, boolean selected) {
        String shown = getDisplayText();
        if (shown == null || shown.length() == 0) {
            return;
        }
        int cut = shown.indexOf('\n');
        String line = cut < 0 ? shown : shown.substring(0, cut);
        ClientInfo info = getFontInfo();
        Font font = FontFactory.createFont(info.getFontName(), info.getFontStyle(), info.getFontSize());
        FontMetrics metrics = util.getFontMetrics(font);
        while (line.length() > 0 && metrics.stringWidth(line) > r - l) {
            line = line.substring(0, line.length() - 1);
        }
        util.drawString(line, x + l, y + t + (b - t - metrics.getHeight()) / 2.0 + metrics.getAscent(), font, getForegroundColor());
    }

    /**
     * Draws the display text directly, line by line from the top left of the rectangle.
     */
    public void drawTextDirect(ColorUtil util, double x, double y, double l, double t, double r, double b, boolean selected) {
        String shown = getDisplayText();
        if (shown == null || shown.length() == 0) {
            return;
        }
        ClientInfo info = getFontInfo();
        Font font = FontFactory.createFont(info.getFontName(), info.getFontStyle(), info.getFontSize());
        FontMetrics metrics = util.getFontMetrics(font);
        String[] lines = shown.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            util.drawString(lines[i], x + l, y + t + i * metrics.getHeight() + metrics.getAscent(), font, getForegroundColor());
        }
    }

    @Override
    public void drawShape(ColorUtil util, double ox, double oy) {
        if (!isTransparent()) {
            fillBackground(util, ox, oy, getBackgroundColor());
        }
        Rect rect = getContentRect();
        drawText(util, ox, oy, rect.left, rect.top, rect.right, rect.bottom, false);
        drawFrame(util, ox, oy);
    }

    /**
     * The rotation of the shape's content in degrees.
     */
    public double getRotation() {
        return getAngle();
    }

    /**
     * The stored rotation angle in degrees.
     */
    public double getAngle() {
        return properties.getDouble(1114115);
    }

    public void setAngle(double angle) {
        properties = properties.withWide(1114115, angle);
    }

    /**
     * The title (tooltip caption) of the shape.
     */
    public String getTitle() {
        return properties.getString(2162945);
    }

    public void setTitle(String title) {
        properties = properties.with(2162945, (Object)title);
    }

    /**
     * The name of the template style applied to the shape.
     */
    public String getStyleName() {
        return properties.getString(1114116);
    }

    public void setStyleName(String name) {
        properties = properties.with(1114116, (Object)name);
    }

    /**
     * The stored value as text, used by formats: the text.
     */
    protected String text = "";
}
