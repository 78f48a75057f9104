package oz.export.svg;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

import oz.Accessor;
import oz.OZ;
import oz.PaintStyle;
import oz.client.LoadedImage;
import oz.client.Rect;
import oz.client.graphics.ColorUtil;
import oz.client.shape.XmlText;
import oz.util.TextBuilder;
import oz.viewer.report.ReportViewer;

/**
 * Draws shapes as SVG elements. Text is measured on a small image, as it is laid out on screen;
 * everything drawn is written as SVG elements in page units.
 */
public class SvgGraphics extends ColorUtil {
   /**
    * A drawing of one page of size pageWidth x pageHeight, written as SVG elements into text;
    * dpi the page's resolution as text (empty for 72).
    */
   public SvgGraphics(String dpi, double zoom, Object fontTable, TextBuilder text, int pageWidth, int pageHeight, int renderDepth,
         ReportViewer environment, Accessor symbols, Object locale, int imageQuality, String charset, Object formatter) {
      super(createMeasureGraphics());
      this.dpi = dpi == null || dpi.length() == 0 ? 72 : oz.OZ.toInt(dpi);
      this.zoom = zoom;
      this.fontTable = fontTable;
      this.text = text;
      this.pageWidth = pageWidth;
      this.pageHeight = pageHeight;
      this.renderDepth = renderDepth;
      this.environment = environment;
      this.symbols = symbols;
      this.locale = locale;
      this.imageQuality = imageQuality;
      this.charset = charset;
      this.formatter = formatter;
   }

   /**
    * Text is measured on a small image, as it is laid out on screen.
    */
   static Graphics2D createMeasureGraphics() {
      return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
   }

   public void beginPath() {
      path = new StringBuilder();
   }

   public void closePath() {
      path.append('Z');
   }

   /**
    * A pen (stroke paint) of color, for setPen.
    */
   public PaintStyle createPen(int color) {
      return new PaintStyle(color);
   }

   public void dispose() {
      while (!closings.isEmpty())
         closeGroup();
      path = null;
      super.dispose();
   }

   public void fillRect(double left, double top, double width, double height, int value) {
      text.append("<rect" + box(left, top, width, height) + " fill=\"" + toColorString(value) + "\"/>\n");
   }

   public void lineTo(double right, double top) {
      path.append('L').append(num(right + originX)).append(' ').append(num(top + originY));
   }

   public void moveTo(double left, double top) {
      path.append('M').append(num(left + originX)).append(' ').append(num(top + originY));
   }

   /**
    * Whether the image filter of the SVG options is "all".
    */
   public void setFilterAll(boolean textAll) {
      this.filterAll = textAll;
   }

   /**
    * The prefix that makes the ids of this page's elements unique.
    */
   public void setIdPrefix(String idPrefix) {
      this.idPrefix = idPrefix;
   }

   /**
    * The image mode of the export options.
    */
   public void setImageMode(int imageMode) {
      this.imageMode = imageMode;
   }

   /**
    * The line-break flag of the layout options.
    */
   public void setLineBreak(boolean lineBreak) {
      this.lineBreak = lineBreak;
   }

   /**
    * Makes pen the stroke of the paths drawn next (null: no stroke); returns the pen it replaces.
    */
   public PaintStyle setPen(PaintStyle pen) {
      PaintStyle old = this.pen;
      this.pen = pen;
      return old;
   }

   /**
    * Makes paint the fill of the shapes drawn next (null: no fill); returns the fill it replaces.
    */
   public PaintStyle setPaint(PaintStyle paint) {
      this.paint = paint;
      return super.setPaint(paint);
   }

   /**
    * The text mode of the export options: 0 writes text elements, any other mode the outlines
    * of the glyphs as paths.
    */
   public void setTextMode(int textMode) {
      this.textMode = textMode;
   }

   public void strokePath() {
      if (path == null || path.length() == 0)
         return;
      text.append("<path d=\"" + path + "\" fill=\"" + (paint == null ? "none" : toColorString(paint.getColor())) + "\""
            + (pen == null ? "" : " stroke=\"" + toColorString(pen.getColor()) + "\"") + "/>\n");
      path = new StringBuilder();
   }

   // ---- the primitives of ColorUtil, written as SVG elements ----

   public void drawString(String content, double x, double y, Font font, int color) {
      if (content == null || content.length() == 0)
         return;
      if (textMode != 0) {
         FontRenderContext context = getGraphics().getFontRenderContext();
         java.awt.Shape outline = font.createGlyphVector(context, content).getOutline((float)(x + originX), (float)(y + originY));
         text.append("<path d=\"" + pathData(outline) + "\" fill=\"" + toColorString(color) + "\"/>\n");
         return;
      }
      text.append("<text x=\"" + num(x + originX) + "\" y=\"" + num(y + originY) + "\" font-family=\"" + escape(fontFamily(font))
            + "\" font-size=\"" + num(font.getSize2D()) + "\"" + (font.isBold() ? " font-weight=\"bold\"" : "")
            + (font.isItalic() ? " font-style=\"italic\"" : "") + " fill=\"" + toColorString(color) + "\">" + escape(content) + "</text>\n");
   }

   public void drawOutline(double x, double y, double width, double height, int color, double lineWidth, float[] dash) {
      // a path, as a box of no height or width is still stroked as a line
      text.append("<path d=\"M" + num(x + originX) + " " + num(y + originY) + "h" + num(width) + "v" + num(height) + "h" + num(-width) + "Z\" fill=\"none\""
            + stroke(color, lineWidth, 255) + dashArray(dash) + "/>\n");
   }

   public void drawLine(double x1, double y1, double x2, double y2, int color, double lineWidth) {
      text.append("<line x1=\"" + num(x1 + originX) + "\" y1=\"" + num(y1 + originY) + "\" x2=\"" + num(x2 + originX) + "\" y2=\""
            + num(y2 + originY) + "\"" + stroke(color, lineWidth, 255) + "/>\n");
   }

   public void drawImage(LoadedImage image, double x, double y, double width, double height, int align) {
      if (image == null || image.getImage() == null)
         return;
      BufferedImage picture = image.getImage();
      double w = align == 2 ? width : image.getWidth();
      double h = align == 2 ? height : image.getHeight();
      writeImage(picture, x, y, w, h);
   }

   public void drawRoundRect(double x1, double y1, double x2, double y2, double rx, double ry, double lineWidth, int color, int alpha) {
      String fill = paint == null ? " fill=\"none\""
            : " fill=\"" + toColorString(paint.getColor()) + "\"" + (alpha < 255 ? " fill-opacity=\"" + num(Math.max(0, alpha) / 255.0) + "\"" : "");
      text.append("<rect" + box(x1, y1, x2 - x1, y2 - y1) + " rx=\"" + num(rx) + "\" ry=\"" + num(ry) + "\"" + fill
            + (lineWidth > 0.0 ? stroke(color, lineWidth, 255) : "") + "/>\n");
   }

   public void drawBorder(int style, double x, double y, double width, double height, double left, double top, double right, double bottom,
         int color, int alpha) {
      double[][] sides = { { left, x, y, x, y + height }, { top, x, y, x + width, y }, { right, x + width, y, x + width, y + height },
            { bottom, x, y + height, x + width, y + height } };
      for (int i = 0; i < sides.length; i++) {
         double[] side = sides[i];
         if (side[0] > 0.0)
            text.append("<line x1=\"" + num(side[1] + originX) + "\" y1=\"" + num(side[2] + originY) + "\" x2=\"" + num(side[3] + originX)
                  + "\" y2=\"" + num(side[4] + originY) + "\"" + stroke(color, side[0], alpha) + "/>\n");
      }
   }

   /**
    * Limits what is drawn next to edges (new Rect(left, top, right, bottom)) with a clip path
    * and a group that uses it; null ends the limit. Returns the limit it replaces.
    */
   public Rect clip(Rect edges) {
      Rect previous = clipEdges;
      // the clip group ends here, with the groups opened inside it
      while (clipIndex >= 0)
         closeGroup();
      clipEdges = edges;
      if (edges != null) {
         String id = idPrefix + "svg_clip_" + (++clipCount) + "_" + Integer.toHexString(System.identityHashCode(this));
         text.append("<clipPath id=\"" + id + "\"><rect" + box(edges.x, edges.y, edges.width - edges.x, edges.height - edges.y)
               + "/></clipPath>\n<g clip-path=\"url(#" + id + ")\">\n");
         closings.add("</g>\n");
         clipIndex = closings.size() - 1;
      }
      return previous;
   }

   public void translate(double dx, double dy) {
      originX += dx;
      originY += dy;
   }

   /** the stroke of the paths drawn next; set by setPen */
   private PaintStyle pen;
   /** the fill of the shapes drawn next; set by setPaint */
   private PaintStyle paint;
   /** the path being built by beginPath, moveTo, lineTo and closePath */
   private StringBuilder path;
   /** the origin moved by translate */
   private double originX;
   private double originY;
   /** the limit set by clip, or null */
   private Rect clipEdges;
   /** how many clip paths this drawing wrote */
   private int clipCount;
   /** the place of the open clip group among the closings; -1 for none */
   private int clipIndex = -1;
   /** the closing tags of the open links, alternative-text and clip groups, innermost last */
   private final java.util.List<String> closings = new java.util.ArrayList<String>();

   /**
    * Writes the closing tag of the innermost open group.
    */
   private void closeGroup() {
      if (clipIndex == closings.size() - 1)
         clipIndex = -1;
      text.append(closings.remove(closings.size() - 1));
   }

   private final int dpi;
   private final double zoom;
   private final Object fontTable;
   /** the SVG text written so far */
   private final TextBuilder text;
   private final int pageWidth;
   private final int pageHeight;
   private final int renderDepth;
   private final ReportViewer environment;
   /** symbols used on the page: SVG text of the symbol (after its id) -> SVG id */
   private final Accessor symbols;
   private final Object locale;
   private final int imageQuality;
   private final String charset;
   private final Object formatter;
   /** whether the image filter is "all"; set by setFilterAll */
   private boolean filterAll;
   /** prefix of the element ids; set by setIdPrefix */
   private String idPrefix = "";
   /** set by setImageMode */
   private int imageMode;
   /** set by setLineBreak */
   private boolean lineBreak;
   /** set by setTextMode */
   private int textMode;

   public void beginAlternativeText(String alternativeText) {
      open("<g><title>" + escape(alternativeText) + "</title>\n", "</g>\n");
   }

   public void beginLink(String url, String target) {
      open("<a xlink:href=\"" + escape(url) + "\"" + (OZ.isBlank(target) ? "" : " target=\"" + escape(target) + "\"") + ">\n", "</a>\n");
   }

   public void endAlternativeText() {
      close();
   }

   public void endLink() {
      close();
   }

   private void open(String element, String closing) {
      text.append(element);
      closings.add(closing);
   }

   /**
    * Closes the innermost link or alternative-text group, with a clip group opened inside it.
    */
   private void close() {
      while (!closings.isEmpty()) {
         boolean clipGroup = clipIndex == closings.size() - 1;
         closeGroup();
         if (!clipGroup)
            break;
      }
   }

   public void drawImage(java.awt.image.BufferedImage image, String name, int x, int y, int width, int height, int sx, int sy, int sw, int sh) {
      if (image == null)
         return;
      int left = Math.max(0, sx);
      int top = Math.max(0, sy);
      int w = Math.min(sw, image.getWidth() - left);
      int h = Math.min(sh, image.getHeight() - top);
      if (w <= 0 || h <= 0)
         return;
      BufferedImage part = left == 0 && top == 0 && w == image.getWidth() && h == image.getHeight() ? image : image.getSubimage(left, top, w, h);
      writeImage(part, x, y, width, height);
   }

   /**
    * Writes image into the box as a use of an image symbol; equal images share one symbol.
    */
   private void writeImage(BufferedImage image, double x, double y, double width, double height) {
      String data;
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         ImageIO.write(image, "png", bytes);
         data = Base64.getEncoder().encodeToString(bytes.toByteArray());
      } catch (IOException e) {
         return;
      }
      String symbol = " viewBox=\"0 0 " + image.getWidth() + " " + image.getHeight() + "\" preserveAspectRatio=\"none\"><image width=\""
            + image.getWidth() + "\" height=\"" + image.getHeight() + "\" xlink:href=\"data:image/png;base64," + data + "\"/></symbol>";
      String id = (String)symbols.get(symbol);
      if (id == null) {
         id = idPrefix + "svg_img_" + (symbols.size() + 1);
         symbols.put(symbol, id);
      }
      text.append("<use xlink:href=\"#" + id + "\"" + box(x, y, width, height) + "/>\n");
   }

   /**
    * x, y, width and height attributes of a box, moved by the origin; a negative size is turned
    * into a box of positive size.
    */
   private String box(double x, double y, double width, double height) {
      double left = Math.min(x, x + width) + originX;
      double top = Math.min(y, y + height) + originY;
      return " x=\"" + num(left) + "\" y=\"" + num(top) + "\" width=\"" + num(Math.abs(width)) + "\" height=\"" + num(Math.abs(height)) + "\"";
   }

   private static String stroke(int color, double lineWidth, int alpha) {
      return " stroke=\"" + toColorString(color) + "\" stroke-width=\"" + num(lineWidth) + "\""
            + (alpha < 255 ? " stroke-opacity=\"" + num(Math.max(0, alpha) / 255.0) + "\"" : "");
   }

   private static String dashArray(float[] dash) {
      if (dash == null || dash.length == 0)
         return "";
      StringBuilder list = new StringBuilder(" stroke-dasharray=\"");
      for (int i = 0; i < dash.length; i++)
         list.append(i == 0 ? "" : ",").append(num(dash[i]));
      return list.append('"').toString();
   }

   /**
    * The family of font as SVG names it: the generic family for the platform's logical fonts,
    * else the family followed by sans-serif.
    */
   static String fontFamily(Font font) {
      String family = font.getFamily();
      if (family.equals("Serif"))
         return "serif";
      if (family.equals("Monospaced") || family.equals("DialogInput"))
         return "monospace";
      if (family.equals("Dialog") || family.equals("SansSerif"))
         return "sans-serif";
      return "'" + family + "', sans-serif";
   }

   /**
    * The path data of outline (M, L, Q, C and Z commands).
    */
   private static String pathData(java.awt.Shape outline) {
      StringBuilder data = new StringBuilder();
      double[] c = new double[6];
      String[] commands = { "M", "L", "Q", "C", "Z" };
      int[] counts = { 2, 2, 4, 6, 0 };
      for (PathIterator it = outline.getPathIterator(new AffineTransform()); !it.isDone(); it.next()) {
         int type = it.currentSegment(c);
         data.append(commands[type]);
         for (int i = 0; i < counts[type]; i++)
            data.append(i == 0 ? "" : " ").append(num(c[i]));
      }
      return data.toString();
   }

   /**
    * value with at most three decimals, without a trailing zero.
    */
   static String num(double value) {
      double rounded = Math.round(value * 1000.0) / 1000.0;
      if (rounded == (long)rounded)
         return Long.toString((long)rounded);
      return java.math.BigDecimal.valueOf(rounded).stripTrailingZeros().toPlainString();
   }

   /**
    * text with the characters XML gives a meaning (&amp;, &lt;, &gt;, quotes) written as
    * references and the characters XML does not allow left out.
    */
   static String escape(String content) {
      return XmlText.escape(XmlText.clean(content));
   }
}
