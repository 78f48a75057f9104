package oz.export.vector;

import oz.client.shape.ButtonElement;

/**
 * Tells which shapes are drawn as vectors.
 */
public class VectorSupport {
   /**
    * True when element is a button drawn from vector graphics.
    */
   public static boolean isVectorButton(ButtonElement element) {
      throw new UnsupportedOperationException("GAP: tell whether the element is drawn from vector graphics");
   }
}
