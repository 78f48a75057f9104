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

   private int zOrder;
   private int width;
   private int height;
   private String lineColor = "";
   private int lineWidth;
   private boolean filled;
   private String fillColor = "";
   private int offsetX;
   private int offsetY;
}
