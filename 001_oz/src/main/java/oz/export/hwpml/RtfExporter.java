package oz.export.hwpml;

import oz.ObjectList;
import oz.export.FileExporter;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ExportSettings;

/**
 * Exports pages to RTF.
 */
public class RtfExporter extends FileExporter {
   public RtfExporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList) {
      super(settings, navigator, path, viewer, fileList);
   }

   /**
    * Writes the pages; true when it succeeded.
    */
   public boolean export() {
      throw new UnsupportedOperationException("GAP: write the pages as RTF to path and add it to fileList");
   }
}
