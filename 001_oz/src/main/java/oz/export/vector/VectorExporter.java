package oz.export.vector;

import oz.ObjectList;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ExportSettings;

/**
 * Exports pages as vector drawings in one call.
 */
public class VectorExporter {
   public VectorExporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList) {
      this.settings = settings;
      this.navigator = navigator;
      this.path = path;
      this.viewer = viewer;
      this.fileList = fileList;
   }

   /**
    * Writes the output; extension is the one the output path was given. True when it succeeded.
    */
   public boolean export(String extension) {
      throw new UnsupportedOperationException("GAP: write the pages as vector drawings to path with the given extension and add the files to fileList");
   }

   /** the options of this export */
   private ExportSettings settings;
   /** the pages to export */
   private Navigator navigator;
   /** the output path */
   private String path;
   private ReportViewer viewer;
   /** paths of the written files are appended here */
   private ObjectList fileList;
}
