package oz.export.hwpml.model;

import oz.ObjectList;

/**
 * A rectangle of an HWPX section: a text box (a rectangle with text in it) or a plain rectangle.
 * Sizes and offsets in HWP units (1/100 point), colours as "#RRGGBB".
 */
public class RectShape {
   public int getZOrder() {
      return zOrder;
   }

   public void setZOrder(int zOrder) {
      this.zOrder = zOrder;
   }

   public int getWidth() {
      return width;
   }

   public int getHeight() {
      return height;
   }

   public void setSize(int width, int height) {
      this.width = width;
      this.height = height;
   }

   public int getOffsetX() {
      return offsetX;
   }

   public int getOffsetY() {
      return offsetY;
   }

   public void setOffset(int x, int y) {
      this.offsetX = x;
      this.offsetY = y;
   }

   public String getLineColor() {
      return lineColor;
   }

   public void setLineColor(String lineColor) {
      this.lineColor = lineColor;
   }

   /**
    * Width of the outline in HWP units; 0 with no outline.
    */
   public int getLineWidth() {
      return lineWidth;
   }

   public void setLineWidth(int lineWidth) {
      this.lineWidth = lineWidth;
   }

   /**
    * Kind of the outline: NONE, SOLID, DASH, DOT, ...
    */
   public String getLineStyle() {
      return lineStyle;
   }

   public void setLineStyle(String lineStyle) {
      this.lineStyle = lineStyle;
   }

   public String getFillColor() {
      return fillColor;
   }

   public void setFillColor(String fillColor) {
      this.fillColor = fillColor;
   }

   /**
    * True when the rectangle is not filled.
    */
   public boolean isTransparent() {
      return transparent;
   }

   public void setTransparent(boolean transparent) {
      this.transparent = transparent;
   }

   /**
    * Hatch pattern over the fill; -1 for none.
    */
   public int getHatchStyle() {
      return hatchStyle;
   }

   public void setHatchStyle(int hatchStyle) {
      this.hatchStyle = hatchStyle;
   }

   public String getHatchColor() {
      return hatchColor;
   }

   public void setHatchColor(String hatchColor) {
      this.hatchColor = hatchColor;
   }

   /**
    * Opacity of the fill, 0 (clear) to 255 (opaque).
    */
   public int getAlpha() {
      return alpha;
   }

   public void setAlpha(int alpha) {
      this.alpha = alpha;
   }

   /**
    * Roundness of the corners in percent of the shorter side, 0 to 50.
    */
   public int getRoundRatio() {
      return roundRatio;
   }

   public void setRoundRatio(int roundRatio) {
      this.roundRatio = roundRatio;
   }

   /**
    * True for a text box, whose paragraphs the rectangle holds.
    */
   public boolean hasText() {
      return text;
   }

   public void setText(boolean text) {
      this.text = text;
   }

   /**
    * The paragraphs of a text box (TableRow: a paragraph shape and its runs).
    */
   public ObjectList getParagraphs() {
      return paragraphs;
   }

   /**
    * Inner margins of the text, left, right, top, bottom, in HWP units.
    */
   public double[] getTextMargins() {
      return textMargins;
   }

   public String getTextDirection() {
      return textDirection;
   }

   public void setTextDirection(String textDirection) {
      this.textDirection = textDirection;
   }

   public String getVertAlign() {
      return vertAlign;
   }

   public void setVertAlign(String vertAlign) {
      this.vertAlign = vertAlign;
   }

   /**
    * True when a shadow is drawn beside the rectangle (a raised or sunken border).
    */
   public boolean hasShadow() {
      return shadow;
   }

   public void setShadow(boolean shadow) {
      this.shadow = shadow;
   }

   private boolean shadow;
   private int zOrder;
   private int width;
   private int height;
   private int offsetX;
   private int offsetY;
   private String lineColor = "#000000";
   private int lineWidth;
   private String lineStyle = "NONE";
   private String fillColor = "#FFFFFF";
   private boolean transparent;
   private int hatchStyle = -1;
   private String hatchColor = "#000000";
   private int alpha = 255;
   private int roundRatio;
   private boolean text;
   private ObjectList paragraphs = new ObjectList(TableRow.class);
   private double[] textMargins = new double[4];
   private String textDirection = "HORIZONTAL";
   private String vertAlign = "TOP";
}
