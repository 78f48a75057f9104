package oz.export.tiff;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Hashtable;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;

import common.io.file.FileOutput;
import oz.viewer.error.ReportException;

/**
 * Writes TIFF files, one page after the other, through the JDK's TIFF image writer.
 */
public class TiffWriter {
   /**
    * A writer with no file open yet.
    */
   public static TiffWriter create() {
      return new TiffWriter();
   }

   public void addPage(int value, BufferedImage oImage) {
      try {
         ImageWriteParam param = createParam(sequence);
         sequence.writeToSequence(new IIOImage(oImage, null, createMetadata(sequence, oImage, param)), param);
      } catch (IOException e) {
         throw new ReportException(e);
      }
   }

   public void close() {
      if (sequence == null)
         return;
      try {
         try {
            sequence.endWriteSequence();
         } finally {
            try {
               sequenceStream.close();
            } finally {
               sequenceOutput.close();
            }
         }
      } catch (IOException e) {
         throw new ReportException(e);
      } finally {
         sequence.dispose();
         sequence = null;
      }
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
      try {
         sequenceOutput = new FileOutput(sFileName, exportStreams);
         sequenceStream = ImageIO.createImageOutputStream(sequenceOutput);
         sequence = createWriter();
         sequence.setOutput(sequenceStream);
         sequence.prepareWriteSequence(null);
      } catch (IOException e) {
         throw new ReportException(e);
      }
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
      ImageWriter writer = createWriter();
      try {
         FileOutput output = new FileOutput(sFileName, exportStreams);
         try {
            ImageOutputStream stream = ImageIO.createImageOutputStream(output);
            try {
               writer.setOutput(stream);
               ImageWriteParam param = createParam(writer);
               writer.write(null, new IIOImage(oTempBuffer, null, createMetadata(writer, oTempBuffer, param)), param);
            } finally {
               stream.close();
            }
         } finally {
            output.close();
         }
      } catch (IOException e) {
         throw new ReportException(e);
      } finally {
         writer.dispose();
      }
   }

   private static ImageWriter createWriter() {
      return ImageIO.getImageWritersByFormatName("tiff").next();
   }

   /**
    * The compression of the format set last: CCITT T.4 for G3, T.6 for G4, JPEG at the quality
    * for JPG; the writer's default (none) for any other type.
    */
   private ImageWriteParam createParam(ImageWriter writer) {
      ImageWriteParam param = writer.getDefaultWriteParam();
      String compression = type == 3 ? "CCITT T.4" : type == 4 ? "CCITT T.6" : type == 5 ? "JPEG" : null;
      if (compression != null) {
         param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
         param.setCompressionType(compression);
         if (type == 5 && quality > 0)
            param.setCompressionQuality(Math.min(100, quality) / 100f);
      }
      return param;
   }

   /**
    * The page's metadata with the resolution set last (none when it is not positive).
    */
   private IIOMetadata createMetadata(ImageWriter writer, BufferedImage image, ImageWriteParam param) throws IOException {
      IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), param);
      if (dpiX <= 0 || dpiY <= 0)
         return metadata;
      TIFFDirectory directory = TIFFDirectory.createFromMetadata(metadata);
      BaselineTIFFTagSet tags = BaselineTIFFTagSet.getInstance();
      directory.addTIFFField(new TIFFField(tags.getTag(BaselineTIFFTagSet.TAG_X_RESOLUTION), TIFFTag.TIFF_RATIONAL, 1, new long[][] { { dpiX, 1 } }));
      directory.addTIFFField(new TIFFField(tags.getTag(BaselineTIFFTagSet.TAG_Y_RESOLUTION), TIFFTag.TIFF_RATIONAL, 1, new long[][] { { dpiY, 1 } }));
      directory.addTIFFField(new TIFFField(tags.getTag(BaselineTIFFTagSet.TAG_RESOLUTION_UNIT), BaselineTIFFTagSet.RESOLUTION_UNIT_INCH));
      return directory.getAsMetadata();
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
   /** the writer of the multi-page file open; set by open */
   private ImageWriter sequence;
   private ImageOutputStream sequenceStream;
   private FileOutput sequenceOutput;
}
