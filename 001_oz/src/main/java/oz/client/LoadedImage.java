package oz.client;

import java.awt.Image;

/**
 * An image read for display, with its natural size in pixels. A missing image has size 0 x 0.
 */
public class LoadedImage {
   private final Image image;

   public LoadedImage(Image image) {
      this.image = image;
   }

   /**
    * The image, or null when it could not be read.
    */
   public Image getImage() {
      return image;
   }

   public int getWidth() {
      return image == null ? 0 : Math.max(0, image.getWidth(null));
   }

   public int getHeight() {
      return image == null ? 0 : Math.max(0, image.getHeight(null));
   }
}
