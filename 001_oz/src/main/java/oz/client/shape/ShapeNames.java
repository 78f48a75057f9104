package oz.client.shape;

/**
 * Names of the shape types.
 */
public class ShapeNames {
   /**
    * Name of a horizontal alignment code (left, center, right, justify).
    */
   public static String horizontalAlignName(int align) {
      throw new UnsupportedOperationException("GAP: name the horizontal alignment code");
   }

   /**
    * Name of a vertical alignment code (top, middle, bottom).
    */
   public static String verticalAlignName(int align) {
      throw new UnsupportedOperationException("GAP: name the vertical alignment code");
   }
}
