package oz.export.hwpml;

/**
 * Holds the resources of a word-processor document until they are released.
 */
public class ResourceHolder {
   /**
    * Releases the resources held. The holder keeps none yet, so there is nothing to release.
    */
   public void release() {
   }
}
