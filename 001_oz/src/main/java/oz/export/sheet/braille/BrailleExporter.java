package oz.export.sheet.braille;

import oz.ObjectList;
import oz.export.FileExporter;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ExportSettings;

/**
 * Exports the text of the pages as braille in a spreadsheet layout.
 */
public class BrailleExporter extends FileExporter {
   public BrailleExporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList, boolean secure) {
      super(settings, navigator, path, viewer, fileList);
      this.secure = secure;
   }

   /**
    * Takes new options and pages for the next export, keeping the output open.
    */
   public void setContext(ExportSettings settings, Navigator navigator) {
      setSource(settings, navigator);
   }

   /**
    * Writes the pages; true when it succeeded.
    */
   public boolean exportDocument() {
      throw new UnsupportedOperationException("GAP: write the text of the pages as braille to path and add it to fileList");
   }

   /**
    * Ends the export: drops the pages and options it holds.
    */
   public void close() {
      dispose();
   }

   private boolean secure;
}
