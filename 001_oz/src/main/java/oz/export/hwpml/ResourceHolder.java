package oz.export.hwpml;

/**
 * Holds the resources of a word-processor document until they are released.
 */
public class ResourceHolder {
   /**
    * Releases the resources held.
    */
   public void release() {
      throw new UnsupportedOperationException("GAP: release the resources of the word-processor document");
   }
}
