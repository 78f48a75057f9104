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

   public double getLineWidth() {
      return lineWidth;
   }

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

   private int zOrder;
   private int width;
   private int height;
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
