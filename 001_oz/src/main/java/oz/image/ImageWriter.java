package oz.image;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Hashtable;
import javax.imageio.ImageIO;
import common.io.file.FileOutput;

/**
 * Writes an image file in the format its extension names.
 */
public class ImageWriter {
   /**
    * Writes image to path in the format its extension names (png, jpg, gif, bmp); into store
    * when it is not null, on disk otherwise.
    */
   public static void write(String path, Hashtable store, BufferedImage image) throws IOException {
      String format = "png";
      int dot = path.lastIndexOf('.');
      if (dot >= 0 && dot < path.length() - 1)
         format = path.substring(dot + 1).toLowerCase();
      if (format.equals("jpeg"))
         format = "jpg";
      BufferedImage out = image;
      if ((format.equals("jpg") || format.equals("bmp")) && image.getType() != BufferedImage.TYPE_INT_RGB) {
         out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
         out.getGraphics().drawImage(image, 0, 0, Color.white, null);
      }
      FileOutput stream = new FileOutput(path, store);
      try {
         if (!ImageIO.write(out, format, stream))
            throw new IOException("no writer for image format " + format);
      } finally {
         stream.close();
      }
   }
}
