/*
 * Holds one ellipse's size, offsets, z-order, outline colour, width and style, and its fill flag
 * and fill colour as mutable properties. Getters return fields unchanged and setters overwrite
 * them with no checks. Colours start as empty strings, the line style as SOLID and the numbers at
 * 0.
 */
package oz.export.hwpml.model;

/**
 * An ellipse (or arc) shape of an HWPX section.
 */
public class EllipseShape {
   public int getZOrder() {
      return zOrder;
   }

   public int getWidth() {
      return width;
   }

   public int getHeight() {
      return height;
   }

   public String getLineColor() {
      return lineColor;
   }

   public int getLineWidth() {
      return lineWidth;
   }

   /**
    * filled and fillColor are separate fields: setting a colour does not turn filled on, and
    * filled stays false until set.
    */
   public boolean isFilled() {
      return filled;
   }

   public String getFillColor() {
      return fillColor;
   }

   public int getOffsetX() {
      return offsetX;
   }

   public int getOffsetY() {
      return offsetY;
   }

   public void setZOrder(int zOrder) {
      this.zOrder = zOrder;
   }

   public void setWidth(int width) {
      this.width = width;
   }

   public void setHeight(int height) {
      this.height = height;
   }

   /**
    * A colour is stored exactly as passed, including null; nothing here checks its form.
    */
   public void setLineColor(String lineColor) {
      this.lineColor = lineColor;
   }

   public void setLineWidth(int lineWidth) {
      this.lineWidth = lineWidth;
   }

   public void setFilled(boolean filled) {
      this.filled = filled;
   }

   public void setFillColor(String fillColor) {
      this.fillColor = fillColor;
   }

   /** The outline's style name: SOLID, or DASH for a dashed outline. */
   public String getLineStyle() {
      return lineStyle;
   }

   public void setLineStyle(String lineStyle) {
      this.lineStyle = lineStyle;
   }

   public void setOffsetX(int offsetX) {
      this.offsetX = offsetX;
   }

   public void setOffsetY(int offsetY) {
      this.offsetY = offsetY;
   }

   /**
    * All ints, z-order included, start at 0 until their setter runs.
    */
   private int zOrder;
   private int width;
   private int height;
   private String lineColor = "";
   private int lineWidth;
   private boolean filled;
   private String fillColor = "";
   private int offsetX;
   private int offsetY;
   /**
    * SOLID by default, unlike the other strings here, which start empty.
    */
   private String lineStyle = "SOLID";
}
