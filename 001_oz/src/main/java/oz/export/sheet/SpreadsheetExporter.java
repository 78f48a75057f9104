package oz.export.sheet;

import oz.ObjectList;
import oz.export.FileExporter;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ExportSettings;

/**
 * Exports pages to a spreadsheet in XML form.
 */
public class SpreadsheetExporter extends FileExporter {
   public SpreadsheetExporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList, boolean secure) {
      super(settings, navigator, path, viewer, fileList);
      this.secure = secure;
   }

   /**
    * Writes the pages; true when it succeeded.
    */
   public boolean export() {
      throw new UnsupportedOperationException("GAP: write the pages as a spreadsheet to path and add it to fileList");
   }

   private boolean secure;
}
