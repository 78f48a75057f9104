package oz.export.hwpml.model;

/**
 * One border line of a picture of an HWPX section.
 */
public class SimpleLine {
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

   public String getStyle() {
      return style;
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
   private String style = "";
   private int posType;
   private int offsetX;
   private int offsetY;
}
