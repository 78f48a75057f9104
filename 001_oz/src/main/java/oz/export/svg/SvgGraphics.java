package oz.export.svg;

import oz.Accessor;
import oz.PaintStyle;
import oz.client.graphics.ColorUtil;
import oz.util.TextBuilder;
import oz.viewer.report.ReportViewer;

/**
 * Draws shapes as SVG elements.
 */
public class SvgGraphics extends ColorUtil {
   /**
    * A drawing of one page of size pageWidth x pageHeight, written as SVG elements into text;
    * dpi the page's resolution as text (empty for 72).
    */
   public SvgGraphics(String dpi, double zoom, Object fontTable, TextBuilder text, int pageWidth, int pageHeight, int renderDepth,
         ReportViewer environment, Accessor symbols, Object locale, int imageQuality, String charset, Object formatter) {
      super(null);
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


   public void beginPath() {
      throw new UnsupportedOperationException("GAP: SVG drawing: begin path");
   }

   public void closePath() {
      throw new UnsupportedOperationException("GAP: SVG drawing: close path");
   }

   public PaintStyle createPen(int color) {
      throw new UnsupportedOperationException("GAP: SVG drawing: create pen");
   }

   public void dispose() {
      throw new UnsupportedOperationException("GAP: SVG drawing: dispose");
   }

   public void fillRect(double left, double top, double width, double height, int value) {
      throw new UnsupportedOperationException("GAP: SVG drawing: fill rect");
   }

   public void lineTo(double right, double top) {
      throw new UnsupportedOperationException("GAP: SVG drawing: line to");
   }

   public void moveTo(double left, double top) {
      throw new UnsupportedOperationException("GAP: SVG drawing: move to");
   }

   public void setFilterAll(boolean textAll) {
      throw new UnsupportedOperationException("GAP: SVG drawing: set filter all");
   }

   public void setIdPrefix(String idPrefix) {
      throw new UnsupportedOperationException("GAP: SVG drawing: set id prefix");
   }

   public void setImageMode(int imageMode) {
      throw new UnsupportedOperationException("GAP: SVG drawing: set image mode");
   }

   public void setLineBreak(boolean flagAw) {
      throw new UnsupportedOperationException("GAP: SVG drawing: set line break");
   }

   public PaintStyle setPaint(PaintStyle paintStyle) {
      throw new UnsupportedOperationException("GAP: SVG drawing: set paint");
   }

   public PaintStyle setPen(PaintStyle pen) {
      throw new UnsupportedOperationException("GAP: SVG drawing: set pen");
   }

   public void setTextMode(int textMode) {
      throw new UnsupportedOperationException("GAP: SVG drawing: set text mode");
   }

   public void strokePath() {
      throw new UnsupportedOperationException("GAP: SVG drawing: stroke path");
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
   /** symbols used on the page: name -> SVG id */
   private final Accessor symbols;
   private final Object locale;
   private final int imageQuality;
   private final String charset;
   private final Object formatter;
   public void beginAlternativeText(String alternativeText) {
      throw new UnsupportedOperationException("GAP: SVG drawing: begin alternative text");
   }

   public void beginLink(String url, String target) {
      throw new UnsupportedOperationException("GAP: SVG drawing: begin link");
   }

   public void endAlternativeText() {
      throw new UnsupportedOperationException("GAP: SVG drawing: end alternative text");
   }

   public void endLink() {
      throw new UnsupportedOperationException("GAP: SVG drawing: end link");
   }

   public void drawImage(java.awt.image.BufferedImage image, String name, int x, int y, int width, int height, int sx, int sy, int sw, int sh) {
      throw new UnsupportedOperationException("GAP: SVG drawing: write the image part as an SVG image element");
   }
}
