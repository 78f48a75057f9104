package oz.client.shape;

/**
 * Names of the shape types.
 */
public class ShapeNames {
   /**
    * Name of a horizontal alignment code (left, center, right, justify).
    */
   public static String horizontalAlignName(int align) {
      return EnumCodec.hAlignName(align);
   }

   /**
    * Name of a vertical alignment code (top, middle, bottom).
    */
   public static String verticalAlignName(int align) {
      return EnumCodec.vAlignName(align);
   }
}
