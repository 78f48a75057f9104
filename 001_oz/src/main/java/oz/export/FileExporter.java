package oz.export;

import oz.ObjectList;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ExportSettings;

/**
 * An export of the pages of a viewer to a path: what every exporter holds (its options, the pages,
 * the output path, the viewer and the list the written files are added to).
 */
public class FileExporter {
   public FileExporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList) {
      this.settings = settings;
      this.navigator = navigator;
      this.path = path;
      this.viewer = viewer;
      this.fileList = fileList;
   }

   /**
    * Takes new options and pages for the next export, keeping the output open.
    */
   public void setSource(ExportSettings settings, Navigator navigator) {
      this.settings = settings;
      this.navigator = navigator;
   }

   /**
    * Ends the export: drops the pages and options it holds.
    */
   public void dispose() {
      settings = null;
      navigator = null;
      viewer = null;
   }

   /** the options of this export */
   protected ExportSettings settings;
   /** the pages to export */
   protected Navigator navigator;
   /** the output path */
   protected String path;
   protected ReportViewer viewer;
   /** paths of the written files are appended here */
   protected ObjectList fileList;
}
