package oz.export.chart;

import oz.ObjectList;
import oz.export.FileExporter;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ExportSettings;

/**
 * Exports the charts of the pages.
 */
public class ChartExporter extends FileExporter {
   public ChartExporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList) {
      super(settings, navigator, path, viewer, fileList);
   }

   /**
    * Writes the pages; true when it succeeded.
    */
   public boolean export() {
      throw new UnsupportedOperationException("GAP: write the charts of the pages to path and add the files to fileList");
   }
}
