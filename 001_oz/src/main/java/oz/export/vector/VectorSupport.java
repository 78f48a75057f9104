package oz.export.vector;

import oz.client.shape.ButtonElement;

/**
 * Tells which shapes are drawn as vectors.
 */
public class VectorSupport {
   /**
    * True when element is a button drawn from vector graphics: its image is a vector drawing
    * (a data:image/ozvp; or data:image/ozpt; source, as image shapes read them).
    */
   public static boolean isVectorButton(ButtonElement element) {
      String source = element.getImageUrl();
      return source != null && (source.startsWith("data:image/ozvp;") || source.startsWith("data:image/ozpt;"));
   }
}
