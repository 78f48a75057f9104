package oz.client.image;

/**
 * An image a shape shows: its bytes and size.
 */
public class ImageInfo {
   /**
    * The image's data as text (a data: URI body); "" when the image is a file.
    */
   public String content() {
      return content;
   }

   /** file name of the image */
   public String fileName = "";
   /** path of the image file */
   public String path = "";
   /** prefix put before the file name or content when the image is referred to */
   public String prefix = "";
   /** URL of the image, when it is served */
   public String url = "";
   private String content = "";
}
