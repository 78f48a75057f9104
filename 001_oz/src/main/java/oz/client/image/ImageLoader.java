package oz.client.image;

import java.io.IOException;
import oz.ObjectHolder;

/**
 * Loads the images shapes show.
 */
public class ImageLoader {
   /**
    * Resolves the image source held in source (it may be rewritten) and fills info; returns how
    * the image is reached: 2 or 5 a file, 4 a path kept as is, 6 prefix and name, others loaded
    * through load.
    */
   public int resolve(ObjectHolder source, ImageInfo info) {
      throw new UnsupportedOperationException("GAP: repository transport: resolve a report's image source (file, URL, repository item, data URI) and describe where the image is");
   }

   /**
    * True when the image at source has to be loaded through load.
    */
   public boolean needsLoading(String source) {
      throw new UnsupportedOperationException("GAP: repository transport: tell whether the image source has to be loaded through load");
   }

   /**
    * Loads the image at source (it may be rewritten) into data as an OZByteArray.
    */
   public void load(ObjectHolder source, ObjectHolder data, boolean refresh) throws IOException {
      throw new UnsupportedOperationException("GAP: repository transport: load the bytes of the image source from the repository or server");
   }
}
