package oz.export.barcode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import common.io.file.FileOutput;
import oz.ObjectList;
import oz.Point2i;
import oz.client.shape.Page;
import oz.export.FileExporter;
import oz.export.text.TextExporter;
import oz.viewer.error.ErrorReporter;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ExportSettings;

/**
 * Exports the barcodes of the pages.
 * <p>
 * The barcode of a page is the 2D code of its text, as the 2D-code plug-in gets it (the text
 * exporter's page text, values trimmed, one blank apart): a QR code, or where the options leave
 * QR codes out a PDF417 code, or else a Data Matrix code (UTF-8, ZXing), drawn four pixels a
 * module with a quiet zone, in the image format of the extension (bmp when it names none the JDK
 * writes). Each page is a file of its own: the output path, with "_" and the page's number
 * before the extension when there are several pages. Options that leave out barcodes, or all
 * three kinds, write none.
 */
public class BarcodeExporter extends FileExporter {
   public BarcodeExporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList) {
      super(settings, navigator, path, viewer, fileList);
   }

   /**
    * Writes the barcodes; true when it succeeded.
    */
   public boolean export(String extension, boolean fetchBytes) {
      ObjectList suffixes = new ObjectList(String.class);
      ObjectList range = Navigator.collectPages(settings.getPageRange(), navigator, suffixes, 26);
      if (range == null) {
         ErrorReporter.report(1020040000, 1020220001);
         return false;
      }
      result = new BarcodeResult();
      BarcodeFormat format = !settings.isSaveBarcode() ? null : settings.isSaveQrBarcode() ? BarcodeFormat.QR_CODE
            : settings.isSavePdf417() ? BarcodeFormat.PDF_417 : settings.isSaveDataMatrixBarcode() ? BarcodeFormat.DATA_MATRIX : null;
      if (format == null)
         return true;
      String type = extension != null && ImageIO.getImageWritersBySuffix(extension).hasNext() ? extension.toLowerCase() : "bmp";
      int dot = path.lastIndexOf('.');
      String base = dot > path.replace('\\', '/').lastIndexOf('/') ? path.substring(0, dot) : path;
      ByteArrayOutputStream fetched = new ByteArrayOutputStream();
      for (int i = 0; i < range.size(); i++) {
         Page page = navigator.loadPage((Point2i) range.get(i), false);
         if (page == null)
            continue;
         StringWriter text = new StringWriter();
         new TextExporter(viewer == null ? null : viewer.getActivePage().peekPendingJob().getDataStore(), page, text, false, false, 0, "TXT", true);
         String file = base + (range.size() > 1 ? suffixes.get(i) : "") + "." + type;
         try {
            byte[] image = encode(text.toString().trim(), format, type);
            try (OutputStream out = new FileOutput(file, viewer == null ? null : viewer.getExportStreams())) {
               out.write(image);
            }
            if (fetchBytes)
               fetched.write(image);
         } catch (WriterException | IOException e) {
            ErrorReporter.report(1020090000, 1020090003, file);
            return false;
         }
         fileList.add(file);
         result.count++;
      }
      result.data = fetchBytes ? fetched.toByteArray() : null;
      return true;
   }

   /**
    * Writes the barcodes and returns how many were written and their bytes.
    */
   public BarcodeResult exportResult() {
      int dot = path.lastIndexOf('.');
      if (!export(dot > 0 ? path.substring(dot + 1) : "", true))
         return new BarcodeResult();
      return result;
   }

   /**
    * text as a code of format, an image file of type.
    */
   private static byte[] encode(String text, BarcodeFormat format, String type) throws WriterException, IOException {
      Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
      hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
      hints.put(EncodeHintType.MARGIN, 4);
      BitMatrix code = new MultiFormatWriter().encode(text, format, 0, 0, hints);
      int scale = 4;
      BufferedImage image = new BufferedImage(code.getWidth() * scale, code.getHeight() * scale, BufferedImage.TYPE_INT_RGB);
      for (int y = 0; y < image.getHeight(); y++)
         for (int x = 0; x < image.getWidth(); x++)
            image.setRGB(x, y, code.get(x / scale, y / scale) ? 0x000000 : 0xffffff);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ImageIO.write(image, type, bytes);
      return bytes.toByteArray();
   }

   /** what the last export wrote */
   private BarcodeResult result = new BarcodeResult();
}
