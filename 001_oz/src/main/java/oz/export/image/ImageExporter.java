package oz.export.image;

import oz.ObjectList;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ExportSettings;

/**
 * Exports pages as image files, one per page.
 */
public class ImageExporter {
   public ImageExporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList) {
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
    * Writes the pages; true when it succeeded.
    */
   public boolean export() {
      throw new UnsupportedOperationException("GAP: write each page as an image file next to path and add the files to fileList");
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
   private ExportSettings settings;
   /** the pages to export */
   private Navigator navigator;
   /** the output path */
   private String path;
   private ReportViewer viewer;
   /** paths of the written files are appended here */
   private ObjectList fileList;
}
