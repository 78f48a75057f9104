package oz.export.hwpml;

/**
 * Counts the shapes, texts and images written to a document.
 */
public class Counters {
   /** shapes written so far */
   public int shapeCount;
   /** text shapes written so far */
   public int textCount;
   /** images written so far; image files are named after it */
   public int imageCount;
}
