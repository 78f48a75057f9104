/*
 * Holds one line's size, offsets, z-order, colour, double width, dashed flag and arrow settings as
 * plain properties. Getters return fields unchanged and setters overwrite them with no checks. The
 * colour starts as an empty string, and the numbers and the flag start at 0 and false.
 */
package oz.export.hwpml.model;

/**
 * A line shape of an HWPX section.
 */
public class LineShape {
   public int getZOrder() {
      return zOrder;
   }

   public int getWidth() {
      return width;
   }

   public int getHeight() {
      return height;
   }

   public String getColor() {
      return color;
   }

   /**
    * The width is a double, unlike the int sizes, so a fractional width such as 0.5 is kept as it
    * is.
    */
   public double getLineWidth() {
      return lineWidth;
   }

   /**
    * A boolean rather than a style name; SimpleLine adds a separate style string alongside it.
    */
   public boolean isDashed() {
      return dashed;
   }

   public int getStartArrow() {
      return startArrow;
   }

   public int getEndArrow() {
      return endArrow;
   }

   public int getArrowSize() {
      return arrowSize;
   }

   public int getPosType() {
      return posType;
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

   public void setColor(String color) {
      this.color = color;
   }

   public void setLineWidth(double lineWidth) {
      this.lineWidth = lineWidth;
   }

   public void setDashed(boolean dashed) {
      this.dashed = dashed;
   }

   public void setEndArrow(int endArrow) {
      this.endArrow = endArrow;
   }

   public void setOffsetX(int offsetX) {
      this.offsetX = offsetX;
   }

   public void setOffsetY(int offsetY) {
      this.offsetY = offsetY;
   }

   private int zOrder;
   private int width;
   private int height;
   /**
    * Starts empty rather than null, so reading the colour of a fresh line gives "".
    */
   private String color = "";
   private double lineWidth;
   private boolean dashed;
   private int startArrow;
   private int endArrow;
   private int arrowSize;
   private int posType;
   private int offsetX;
   private int offsetY;
}
