package oz.client.shape;

/**
 * Helpers for the text of shapes.
 */
public class TextHelper {
   /**
    * Name of the font used when a shape names none, as output names it: shapes fall back to
    * Java's logical "Dialog" face, a sans-serif face, so the generic sans-serif family.
    */
   public static String defaultFont() {
      return "sans-serif";
   }
}
