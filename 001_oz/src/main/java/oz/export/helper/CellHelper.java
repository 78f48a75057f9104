package oz.export.helper;

import oz.client.shape.ButtonElement;

/**
 * Tells what a table cell shape draws.
 */
public class CellHelper {
   /**
    * True when any side of element has a border of some width.
    */
   public static boolean hasBorder(ButtonElement element) {
      return element.getLeftBorderThickness().getWidth() > 0.0 || element.getTopBorderThickness().getWidth() > 0.0
            || element.getRightBorderThickness().getWidth() > 0.0 || element.getBottomBorderThickness().getWidth() > 0.0;
   }
}
