package oz.export.svg;

import oz.Accessor;
import oz.base.json.JsonObject;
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
      super(null);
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


   public JsonObject getResult() {
      throw new UnsupportedOperationException("GAP: SVG text layer: the text runs drawn since the last call as {\"text\": [{\"text\", \"x\", \"y\", ...}]}");
   }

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
