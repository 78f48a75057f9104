package oz.export.util;

/**
 * Margins around a shape drawn as an image: left, top, right and bottom.
 */
public class ImageBounds {
   public ImageBounds(double x, double y, double width, double height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }

   /** offset of the image's left edge from the shape */
   public double x;
   /** offset of the image's top edge from the shape */
   public double y;
   /** width added to the shape's width */
   public double width;
   /** height added to the shape's height */
   public double height;
}
