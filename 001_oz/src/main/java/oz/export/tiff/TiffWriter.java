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
      throw new UnsupportedOperationException("GAP: TIFF file: add the image as the next page of the open multi-page file, stored in the format set last");
   }

   public void close() {
      throw new UnsupportedOperationException("GAP: TIFF file: finish the open multi-page file (last IFD, offsets) and close it");
   }

   /**
    * The image as the 1-bit (black and white) image the fax and plain types store; the exporter
    * calls it for every type but 5 (JPG). Transparent parts become white.
    */
   public BufferedImage convert(BufferedImage oTempBuffer) {
      int iWidth = oTempBuffer.getWidth();
      int iHeight = oTempBuffer.getHeight();
      BufferedImage oBinary = new BufferedImage(iWidth, iHeight, BufferedImage.TYPE_BYTE_BINARY);
      java.awt.Graphics2D g2 = oBinary.createGraphics();
      g2.setColor(java.awt.Color.WHITE);
      g2.fillRect(0, 0, iWidth, iHeight);
      g2.drawImage(oTempBuffer, 0, 0, null);
      g2.dispose();
      return oBinary;
   }

   public void open(String sFileName, Hashtable exportStreams) {
      fileName = sFileName;
      throw new UnsupportedOperationException("GAP: TIFF file: create the multi-page file at the path, or its stream in exportStreams");
   }

   /**
    * The format of the pages written next: the compression type (3 G3, 4 G4, 5 JPG), the
    * resolution in dots per inch across and down, and the JPG quality.
    */
   public void setFormat(int iRP_Type, int value, int value2, int iImageQuality) {
      type = iRP_Type;
      dpiX = value;
      dpiY = value2;
      quality = iImageQuality;
   }

   public void write(String sFileName, Hashtable exportStreams, BufferedImage oTempBuffer) {
      throw new UnsupportedOperationException("GAP: TIFF file: write the image as a one-page file at the path, or its stream in exportStreams, in the format set last");
   }

   /** path of the file open for pages; set by open */
   public String fileName;
   /** compression type of the pages written next (3 G3, 4 G4, 5 JPG); set by setFormat */
   private int type;
   /** resolution across, dots per inch; set by setFormat */
   private int dpiX;
   /** resolution down, dots per inch; set by setFormat */
   private int dpiY;
   /** JPG quality; set by setFormat */
   private int quality;
}
