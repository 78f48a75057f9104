package oz.export.vector;

import oz.ObjectList;
import oz.export.FileExporter;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ExportSettings;

/**
 * Exports pages as vector drawings in one call.
 */
public class VectorExporter extends FileExporter {
   public VectorExporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList) {
      super(settings, navigator, path, viewer, fileList);
   }

   /**
    * Writes the output; extension is the one the output path was given. True when it succeeded.
    */
   public boolean export(String extension) {
      throw new UnsupportedOperationException("GAP: write the pages as vector drawings to path with the given extension and add the files to fileList");
   }
}
