package oz.viewer.settings;

/**
 * How the reports of a document are looked up.
 */
public class LoaderOptions {
   /**
    * True when a report is found by its position in the document; otherwise by the index it
    * carries.
    */
   public boolean isIndexed() {
      return indexed;
   }

   private boolean indexed;
}
