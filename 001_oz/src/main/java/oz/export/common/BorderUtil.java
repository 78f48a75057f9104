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
      // Border types 2 (raised) and 3 (sunken) draw their sides as a 3-D effect.
      return element.borderType() == 2 || element.borderType() == 3;
   }
}
