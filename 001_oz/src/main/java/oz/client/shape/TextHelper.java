package oz.client.shape;

/**
 * Helpers for the text of shapes.
 */
public class TextHelper {
   /**
    * Name of the font used when a shape names none.
    */
   public static String defaultFont() {
      throw new UnsupportedOperationException("GAP: name the default font of shapes");
   }
}
