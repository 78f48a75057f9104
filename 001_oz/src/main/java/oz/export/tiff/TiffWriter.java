package oz.export.tiff;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

/**
 * Writes TIFF files, one page after the other.
 */
public class TiffWriter {
   /**
    * A writer with no file open yet.
    */
   public static TiffWriter create() {
      return new TiffWriter();
   }

   public void addPage(int value, BufferedImage oImage) {
      throw new UnsupportedOperationException("GAP: TIFF file: add page");
   }

   public void close() {
      throw new UnsupportedOperationException("GAP: TIFF file: close");
   }

   public BufferedImage convert(BufferedImage oTempBuffer) {
      throw new UnsupportedOperationException("GAP: TIFF file: convert");
   }

   public void open(String sFileName, Hashtable exportStreams) {
      fileName = sFileName;
      throw new UnsupportedOperationException("GAP: TIFF file: open");
   }

   public void setFormat(int iRP_Type, int value, int value2, int iImageQuality) {
      throw new UnsupportedOperationException("GAP: TIFF file: set format");
   }

   public void write(String sFileName, Hashtable exportStreams, BufferedImage oTempBuffer) {
      throw new UnsupportedOperationException("GAP: TIFF file: write");
   }

   /** path of the file open for pages; set by open */
   public String fileName;
}
