package oz.export.svg;

import java.awt.Font;
import java.awt.FontMetrics;

import oz.Accessor;
import oz.base.json.JsonArray;
import oz.base.json.JsonNumber;
import oz.base.json.JsonObject;
import oz.base.json.JsonString;
import oz.client.LoadedImage;
import oz.client.Rect;
import oz.client.graphics.ColorUtil;

/**
 * Collects the text of the shapes drawn on an SVG page, for the text layer.
 */
public class TextLayerCollector extends ColorUtil {
   /**
    * A collector for one page; it draws nothing, it records the text shapes draw; dpi the page's
    * resolution as text (empty for 72).
    */
   public TextLayerCollector(String dpi, double zoom, Object fontTable, int renderDepth, Accessor symbols, Object locale, int imageQuality,
         String charset, Object formatter) {
      super(SvgGraphics.createMeasureGraphics());
      this.dpi = dpi == null || dpi.length() == 0 ? 72 : oz.OZ.toInt(dpi);
      this.zoom = zoom;
      this.fontTable = fontTable;
      this.renderDepth = renderDepth;
      this.symbols = symbols;
      this.locale = locale;
      this.imageQuality = imageQuality;
      this.charset = charset;
      this.formatter = formatter;
   }


   /**
    * The text runs drawn since the last call as {"text": [{"text", "x", "y", "width", "height",
    * "font-family", "font-size", "class"}]}, x and y the top-left corner of the run.
    */
   public JsonObject getResult() {
      JsonObject result = new JsonObject();
      result.put("text", runs);
      runs = new JsonArray();
      return result;
   }

   /**
    * Records the run instead of drawing it.
    */
   public void drawString(String text, double x, double y, Font font, int color) {
      if (text == null || text.length() == 0)
         return;
      FontMetrics metrics = getFontMetrics(font);
      JsonObject run = new JsonObject();
      run.put("text", new JsonString(text));
      run.put("x", number(x + originX));
      run.put("y", number(y + originY - metrics.getAscent()));
      run.put("width", number(metrics.getStringBounds(text, getGraphics()).getWidth()));
      run.put("height", number(metrics.getHeight()));
      run.put("font-family", new JsonString(SvgGraphics.fontFamily(font)));
      run.put("font-size", number(font.getSize2D()));
      run.put("class", new JsonString(marker));
      runs.add(run);
   }

   private static JsonNumber number(double value) {
      return new JsonNumber(SvgGraphics.num(value));
   }

   // ---- the rest of the drawing is not recorded ----

   public void fillRect(double x, double y, double width, double height, int color) {
   }

   public void drawOutline(double x, double y, double width, double height, int color, double lineWidth, float[] dash) {
   }

   public void drawLine(double x1, double y1, double x2, double y2, int color, double lineWidth) {
   }

   public void drawImage(LoadedImage image, double x, double y, double width, double height, int align) {
   }

   public void drawImage(java.awt.image.BufferedImage image, String name, int x, int y, int width, int height, int sx, int sy, int sw, int sh) {
   }

   public void drawRoundRect(double x1, double y1, double x2, double y2, double rx, double ry, double lineWidth, int color, int alpha) {
   }

   public void drawBorder(int style, double x, double y, double width, double height, double left, double top, double right, double bottom,
         int color, int alpha) {
   }

   public Rect clip(Rect edges) {
      Rect previous = clipEdges;
      clipEdges = edges;
      return previous;
   }

   public void translate(double dx, double dy) {
      originX += dx;
      originY += dy;
   }

   /** the runs recorded since the last getResult */
   private JsonArray runs = new JsonArray();
   /** the origin moved by translate */
   private double originX;
   private double originY;
   /** the limit set by clip, kept to be handed back */
   private Rect clipEdges;

   /**
    * The marker (class name) the text layer's entries carry.
    */
   public void setMarker(String text) {
      this.marker = text;
   }

   private final int dpi;
   private final double zoom;
   private final Object fontTable;
   private final int renderDepth;
   private final Accessor symbols;
   private final Object locale;
   private final int imageQuality;
   private final String charset;
   private final Object formatter;
   /** set by setMarker */
   private String marker = "";
}
