package oz.client.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import oz.OZ;
import oz.PaintStyle;
import oz.client.LoadedImage;
import oz.client.Rect;

/**
 * Drawing context the report's shapes and text are drawn and measured with. Colours are 0xRRGGBB
 * values as OZ.rgb builds them.
 */
public class ColorUtil {
    private final Graphics2D graphics;
    private int outlineColor;
    private double outlineWidth;

    /**
     * A context drawing on graphics.
     */
    public ColorUtil(Graphics2D graphics) {
        this.graphics = graphics;
    }

    /**
     * Reads the channel list of a CSS rgb() value, the text between the parentheses: "255, 0, 0"
     * gives OZ.rgb(255, 0, 0). Channels are separated by commas or blanks; a missing channel is 0.
     */
    public static int parseRgb(String channels) {
        String[] parts = OZ.trim(channels).split("[,\\s]+");
        int[] rgb = new int[3];
        for (int i = 0; i < 3 && i < parts.length; i++) {
            rgb[i] = Math.max(0, Math.min(255, OZ.toInt(parts[i])));
        }
        return OZ.rgb(rgb[0], rgb[1], rgb[2]);
    }

    /**
     * Metrics of font on this context.
     */
    public FontMetrics getFontMetrics(Font font) {
        return graphics.getFontMetrics(font);
    }

    /**
     * Draws text with its baseline starting at x, y.
     */
    public void drawString(String text, double x, double y, Font font, int color) {
        graphics.setFont(font);
        graphics.setColor(new Color(color));
        graphics.drawString(text, (float)x, (float)y);
    }

    public void fillRect(double x, double y, double width, double height, int color) {
        graphics.setColor(new Color(color));
        graphics.fill(new Rectangle2D.Double(x, y, width, height));
    }

    /**
     * Draws the outline of a rectangle with a pen of the given width; dash, when not null, gives
     * the lengths of the pen's dashes and gaps.
     */
    public void drawOutline(double x, double y, double width, double height, int color, double lineWidth, float[] dash) {
        graphics.setColor(new Color(color));
        graphics.setStroke(dash == null
                ? new BasicStroke((float)lineWidth)
                : new BasicStroke((float)lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f));
        graphics.draw(new Rectangle2D.Double(x, y, width, height));
    }

    /**
     * Draws a straight line with a pen of the given width.
     */
    public void drawLine(double x1, double y1, double x2, double y2, int color, double lineWidth) {
        graphics.setColor(new Color(color));
        graphics.setStroke(new BasicStroke((float)lineWidth));
        graphics.draw(new Line2D.Double(x1, y1, x2, y2));
    }

    /**
     * Colour of the outline drawn around text runs.
     */
    public int getOutlineColor() {
        return outlineColor;
    }

    /**
     * Width of the outline drawn around text runs; 0, the default, draws none.
     */
    public double getOutlineWidth() {
        return outlineWidth;
    }

    /**
     * Draws image into the box x, y, width, height. align 2 stretches it over the box; any other
     * value draws it at its natural size at the box's top-left corner. A missing image draws
     * nothing.
     */
    public void drawImage(LoadedImage image, double x, double y, double width, double height, int align) {
        if (image == null || image.getImage() == null) {
            return;
        }
        int w = align == 2 ? (int)Math.round(width) : image.getWidth();
        int h = align == 2 ? (int)Math.round(height) : image.getHeight();
        graphics.drawImage(image.getImage(), (int)Math.round(x), (int)Math.round(y), w, h, null);
    }

    /**
     * The drawing pass this context draws: 1 measuring only, 2 the screen, 3 printing and
     * export, 4 the editor view (input shapes show their selection state).
     */
    public int mode;

    /**
     * The Graphics2D this context draws on; null for a context that only measures.
     */
    public Graphics2D getGraphics() {
        return graphics;
    }

    /**
     * The size of length (in points) in device pixels at the context's current scale.
     */
    public double toPixels(double length) {
        if (graphics == null) {
            return length;
        }
        return length * Math.abs(graphics.getTransform().getScaleX());
    }

    /**
     * A fill paint of color, for setPaint.
     */
    public PaintStyle createPaint(int color) {
        return new PaintStyle(color);
    }

    /**
     * Makes paint the fill of the shapes drawn next (null: no fill); returns the fill it replaces.
     */
    public PaintStyle setPaint(PaintStyle paint) {
        PaintStyle old = fillPaint;
        fillPaint = paint;
        return old;
    }

    private PaintStyle fillPaint;

    /**
     * Draws a rectangle with rounded corners from x1, y1 to x2, y2, corner radii rx and ry: filled
     * with the current fill paint (if any) at opacity alpha (0 to 255), then outlined with a pen
     * of lineWidth in color.
     */
    public void drawRoundRect(double x1, double y1, double x2, double y2, double rx, double ry, double lineWidth, int color, int alpha) {
        if (graphics == null) {
            return;
        }
        RoundRectangle2D.Double box = new RoundRectangle2D.Double(x1, y1, x2 - x1, y2 - y1, rx * 2, ry * 2);
        if (fillPaint != null) {
            graphics.setPaint(fillPaint.toColor(alpha));
            graphics.fill(box);
        }
        if (lineWidth > 0.0) {
            graphics.setColor(new Color(color));
            graphics.setStroke(new BasicStroke((float)lineWidth));
            graphics.draw(box);
        }
    }

    /**
     * Draws the four sides of the box x, y, width, height, each as a line of its own width (left,
     * top, right, bottom; 0 draws no line) in color at opacity alpha. style 1 draws solid lines.
     */
    public void drawBorder(int style, double x, double y, double width, double height, double left, double top, double right, double bottom, int color, int alpha) {
        if (graphics == null) {
            return;
        }
        Color pen = new Color(OZ.red(color), OZ.green(color), OZ.blue(color), Math.max(0, Math.min(255, alpha)));
        graphics.setColor(pen);
        if (left > 0.0) {
            graphics.setStroke(new BasicStroke((float)left));
            graphics.draw(new Line2D.Double(x, y, x, y + height));
        }
        if (top > 0.0) {
            graphics.setStroke(new BasicStroke((float)top));
            graphics.draw(new Line2D.Double(x, y, x + width, y));
        }
        if (right > 0.0) {
            graphics.setStroke(new BasicStroke((float)right));
            graphics.draw(new Line2D.Double(x + width, y, x + width, y + height));
        }
        if (bottom > 0.0) {
            graphics.setStroke(new BasicStroke((float)bottom));
            graphics.draw(new Line2D.Double(x, y + height, x + width, y + height));
        }
    }

    /**
     * Limits drawing to the box given as new Rect(left, top, right, bottom) (x and y hold the
     * left and top edges, width and height the right and bottom edges); null removes the limit.
     * Returns the limit it replaces in the same form, or null when there was none.
     */
    public Rect clip(Rect edges) {
        if (graphics == null) {
            return null;
        }
        java.awt.Shape old = graphics.getClip();
        Rect previous = null;
        if (old != null) {
            Rectangle2D b = old.getBounds2D();
            previous = new Rect(b.getMinX(), b.getMinY(), b.getMaxX(), b.getMaxY());
        }
        if (edges == null) {
            graphics.setClip(null);
        } else {
            graphics.setClip(new Rectangle2D.Double(edges.x, edges.y, edges.width - edges.x, edges.height - edges.y));
        }
        return previous;
    }

    /**
     * Reads a colour: "#RRGGBB" (or "RRGGBB" with six hex digits), "rgb(r, g, b)", "r, g, b", or
     * a whole number (0xRRGGBB in decimal); text that is none of these gives 0 (black).
     */
    public static int parseColor(String text) {
        if (text == null) {
            return 0;
        }
        String t = text.trim();
        if (t.startsWith("#")) {
            return parseValue("0x" + t.substring(1));
        }
        if (t.toLowerCase().startsWith("rgb(") && t.endsWith(")")) {
            return parseRgb(t.substring(4, t.length() - 1));
        }
        if (t.indexOf(',') >= 0) {
            return parseRgb(t);
        }
        if (t.length() == 6 && t.matches("[0-9a-fA-F]{6}") && !t.matches("[0-9]{6}")) {
            return parseValue("0x" + t);
        }
        return parseValue(t);
    }

    /**
     * Reads a colour given as its number: decimal, or hexadecimal after "0x"; 0 for text that is
     * no number.
     */
    public static int parseValue(String text) {
        if (text == null) {
            return 0;
        }
        String t = text.trim();
        try {
            if (t.startsWith("0x") || t.startsWith("0X")) {
                return (int)(Long.parseLong(t.substring(2), 16) & 0xffffff);
            }
            return (int)(Long.parseLong(t) & 0xffffff);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The text parseColor reads for color: "#RRGGBB" in upper-case hex.
     */
    public static String toColorString(int color) {
        return String.format("#%02X%02X%02X", OZ.red(color), OZ.green(color), OZ.blue(color));
    }

    /**
     * The font input widgets show: font itself, since the platform's text widgets take AWT fonts
     * as they are.
     */
    public static Font adjustFont(Font font) {
        return font;
    }

    /**
     * The device x of page x: the graphics' transform applied; x itself for a context that only
     * measures.
     */
    public double toDeviceX(double x) {
        if (graphics == null) {
            return x;
        }
        java.awt.geom.AffineTransform t = graphics.getTransform();
        return t.getScaleX() * x + t.getTranslateX();
    }

    /**
     * The device y of page y: the graphics' transform applied; y itself for a context that only
     * measures.
     */
    public double toDeviceY(double y) {
        if (graphics == null) {
            return y;
        }
        java.awt.geom.AffineTransform t = graphics.getTransform();
        return t.getScaleY() * y + t.getTranslateY();
    }

    /**
     * Moves the origin of the graphics by dx, dy.
     */
    public void translate(double dx, double dy) {
        if (graphics != null) {
            graphics.translate(dx, dy);
        }
    }

    /**
     * Releases the graphics.
     */
    public void dispose() {
        if (graphics != null) {
            graphics.dispose();
        }
    }

    // ---- members the exporters use ----

    /**
     * The height of a line of text in the shapes' default font ("Dialog") at fontSize points:
     * ascent, descent and leading.
     */
    public static double lineHeight(int fontSize) {
        Font font = oz.client.FontFactory.createFont("Dialog", 0, fontSize);
        return font.getLineMetrics("Ag", MEASURE_CONTEXT).getHeight();
    }

    /**
     * Makes fontInfo the font text is measured with (stringWidth) and returns the one set before
     * (null for none).
     */
    public oz.client.ClientInfo setFont(oz.client.ClientInfo fontInfo) {
        oz.client.ClientInfo previous = measureFont;
        measureFont = fontInfo;
        return previous;
    }

    /**
     * The width of content in the font set by setFont (the default "Dialog" at 10 points when
     * none is set), measured on the graphics or, for a context that only measures, without them.
     */
    public double stringWidth(String content) {
        Font font = measureFont == null ? oz.client.FontFactory.createFont("Dialog", 0, 10)
                : oz.client.FontFactory.createFont(measureFont.getFontName(), measureFont.getFontStyle(), measureFont.getFontSize());
        java.awt.font.FontRenderContext frc = graphics != null ? graphics.getFontRenderContext() : MEASURE_CONTEXT;
        return font.getStringBounds(content, frc).getWidth();
    }

    private oz.client.ClientInfo measureFont;

    /** how text is measured without graphics: no transform, anti-aliased, fractional metrics */
    private static final java.awt.font.FontRenderContext MEASURE_CONTEXT = new java.awt.font.FontRenderContext(null, true, true);


    /**
     * Draws the part (sx, sy, sw, sh) of image scaled into (x, y, width, height); name names the
     * image for outputs that keep it as a resource. Nothing is drawn without graphics.
     */
    public void drawImage(java.awt.image.BufferedImage image, String name, int x, int y, int width, int height, int sx, int sy, int sw, int sh) {
        Graphics2D g = getGraphics();
        if (g == null || image == null)
            return;
        g.drawImage(image, x, y, x + width, y + height, sx, sy, sx + sw, sy + sh, null);
    }
}
