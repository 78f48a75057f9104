package oz.export.barcode;

import oz.ObjectList;
import oz.export.FileExporter;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ExportSettings;

/**
 * Exports the barcodes of the pages.
 */
public class BarcodeExporter extends FileExporter {
   public BarcodeExporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList) {
      super(settings, navigator, path, viewer, fileList);
   }

   /**
    * Writes the barcodes; true when it succeeded.
    */
   public boolean export(String extension, boolean fetchBytes) {
      throw new UnsupportedOperationException("GAP: write the barcodes of the pages to path and add the files to fileList");
   }

   /**
    * Writes the barcodes and returns how many were written and their bytes.
    */
   public BarcodeResult exportResult() {
      throw new UnsupportedOperationException("GAP: write the barcodes of the pages and return how many were written with the bytes written");
   }
}
