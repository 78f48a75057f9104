package oz.export.pdf;

import oz.ObjectList;
import oz.export.FileExporter;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ExportSettings;

/**
 * Exports the document of code 9 in one call.
 */
public class DocumentExporter extends FileExporter {
   public DocumentExporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList) {
      super(settings, navigator, path, viewer, fileList);
   }

   /**
    * Writes the output; extension is the one the output path was given. True when it succeeded.
    */
   public boolean export(String extension) {
      throw new UnsupportedOperationException("GAP: write the document to path with the given extension and add it to fileList");
   }
}
