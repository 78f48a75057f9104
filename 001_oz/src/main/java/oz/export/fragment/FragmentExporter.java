package oz.export.fragment;

import oz.ObjectList;
import oz.export.FileExporter;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ExportSettings;

/**
 * Exports the laid-out fragments of the pages in one call.
 */
public class FragmentExporter extends FileExporter {
   public FragmentExporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList) {
      super(settings, navigator, path, viewer, fileList);
   }

   /**
    * Writes the output; extension is the one the output path was given. True when it succeeded.
    */
   public boolean export(String extension) {
      throw new UnsupportedOperationException("GAP: write the fragments of the pages to path with the given extension and add the files to fileList");
   }
}
