package oz.client.shape;

import java.net.URL;

import oz.client.ClientViewer;

/**
 * A shape that shows text or content of its own, such as a label or an input control.
 */
public class ButtonElement extends Shape implements ShapeComponent {
   /**
    * The viewer showing this shape; null while the shape is not shown.
    */
   public ClientViewer viewer;

   private URL documentBase;

   /**
    * The URL that relative sources in this shape's content are resolved against, or null.
    */
   public URL documentBase() {
      return documentBase;
   }
}
