package oz.export.bitmap;

import oz.ObjectList;
import oz.export.FileExporter;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ExportSettings;

/**
 * Exports pages as bitmap files, one per page.
 */
public class BitmapExporter extends FileExporter {
   public BitmapExporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList) {
      super(settings, navigator, path, viewer, fileList);
   }

   /**
    * Writes the pages; true when it succeeded.
    */
   public boolean export() {
      throw new UnsupportedOperationException("GAP: write each page as a bitmap file next to path and add the files to fileList");
   }
}
