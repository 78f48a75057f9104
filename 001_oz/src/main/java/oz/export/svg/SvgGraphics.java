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
      throw new UnsupportedOperationException("GAP: SVG drawing: start a new path (path data buffer)");
   }

   public void closePath() {
      throw new UnsupportedOperationException("GAP: SVG drawing: close the current subpath (Z)");
   }

   /**
    * A pen (stroke paint) of color, for setPen.
    */
   public PaintStyle createPen(int color) {
      return new PaintStyle(color);
   }

   public void dispose() {
      throw new UnsupportedOperationException("GAP: SVG drawing: close the groups the drawing left open and drop its path and state");
   }

   public void fillRect(double left, double top, double width, double height, int value) {
      throw new UnsupportedOperationException("GAP: SVG drawing: write a rect element filled with the colour");
   }

   public void lineTo(double right, double top) {
      throw new UnsupportedOperationException("GAP: SVG drawing: add a line segment (L) to the current path");
   }

   public void moveTo(double left, double top) {
      throw new UnsupportedOperationException("GAP: SVG drawing: start a subpath (M) in the current path");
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
   public void setLineBreak(boolean flagAw) {
      this.lineBreak = flagAw;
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
    * The text mode of the export options.
    */
   public void setTextMode(int textMode) {
      this.textMode = textMode;
   }

   public void strokePath() {
      throw new UnsupportedOperationException("GAP: SVG drawing: write the current path as a path element stroked with the pen and filled with the paint");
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
   /** the stroke of the paths drawn next; set by setPen */
   private PaintStyle pen;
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
      throw new UnsupportedOperationException("GAP: SVG drawing: open a group carrying the alternative text (title element)");
   }

   public void beginLink(String url, String target) {
      throw new UnsupportedOperationException("GAP: SVG drawing: open an a element linking to url in target");
   }

   public void endAlternativeText() {
      throw new UnsupportedOperationException("GAP: SVG drawing: close the alternative-text group");
   }

   public void endLink() {
      throw new UnsupportedOperationException("GAP: SVG drawing: close the a element");
   }

   public void drawImage(java.awt.image.BufferedImage image, String name, int x, int y, int width, int height, int sx, int sy, int sw, int sh) {
      throw new UnsupportedOperationException("GAP: SVG drawing: write the image part as an SVG image element");
   }
}
