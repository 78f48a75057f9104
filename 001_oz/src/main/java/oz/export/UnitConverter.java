package oz.export;

/**
 * Converts report values for document formats: lengths, colours and ratios.
 */
public class UnitConverter {
   /**
    * A length in points (1/72 inch) in centimetres, the unit document formats are written in.
    * Example: 72 gives 2.54.
    */
   public static double toLength(double points) {
      return points * 2.54 / 72.0;
   }

   /**
    * The red, green and blue parts of a colour as 0xRRGGBB, without the alpha part.
    */
   public static int toColorValue(int color) {
      return color & 0xFFFFFF;
   }

   /**
    * A ratio in percent as a whole number, rounded. Example: 99.6 gives 100.
    */
   public static int toRatio(double percent) {
      return (int) Math.round(percent);
   }
}
