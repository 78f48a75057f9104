package oz.export.hwpml;

import oz.ObjectList;
import oz.export.FileExporter;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ExportSettings;

/**
 * Exports pages to HTML5, one page after the other (page markup from HtmlPageWriter).
 */
public class Html5Exporter extends FileExporter {
   public Html5Exporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList, boolean secure) {
      super(settings, navigator, path, viewer, fileList);
      this.secure = secure;
   }

   /**
    * Writes the pages; true when it succeeded.
    */
   public boolean export() {
      throw new UnsupportedOperationException("GAP: write the pages as HTML5 to path and add the files to fileList");
   }

   /**
    * Ends the export: drops the pages and options it holds.
    */
   public void release() {
      dispose();
   }

   private boolean secure;
}
