package oz.export.bitmap;

import oz.ObjectList;
import oz.export.image.ImageExporter;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ExportSettings;

/**
 * Exports pages as bitmap files, one per page.
 */
public class BitmapExporter extends ImageExporter {
   public BitmapExporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList) {
      super(settings, navigator, path, viewer, fileList);
   }

   /**
    * Writes the pages as bmp files; true when it succeeded.
    */
   public boolean export() {
      return export("bmp");
   }
}
