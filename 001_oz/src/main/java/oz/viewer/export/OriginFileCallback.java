package oz.viewer.export;

/**
 * Lets an origin module write files during processing: the controller and the path of the PDF being processed.
 */
public class OriginFileCallback {
   public OriginFileCallback(ExportController controller, String path) {
      this.controller = controller;
      this.path = path;
   }

   private final ExportController controller;
   /** path of the PDF being processed */
   private final String path;
}
