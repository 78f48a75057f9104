package oz.export.common;

import oz.client.shape.ButtonElement;

/**
 * Tells how the borders of a shape are drawn.
 */
public class BorderUtil {
   /**
    * True when element's border is drawn with an effect (raised or sunken).
    */
   public static boolean hasBorderEffect(ButtonElement element) {
      throw new UnsupportedOperationException("GAP: tell whether the element's border has an effect");
   }
}
