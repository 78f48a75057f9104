package oz.export.image;

import oz.ObjectList;
import oz.export.FileExporter;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.DocSettings;
import oz.viewer.settings.ExportSettings;
import oz.viewer.view.ViewerPanel;

/**
 * Exports pages as image files, one per page.
 */
public class ImageExporter extends FileExporter {
   public ImageExporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList) {
      super(settings, navigator, path, viewer, fileList);
   }

   /**
    * Writes the pages in the image format path's extension names (jpg when it names none); true
    * when it succeeded.
    */
   public boolean export() {
      String type = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
      if (type.equals("jpeg"))
         type = "jpg";
      return export(type.equals("png") || type.equals("gif") || type.equals("bmp") ? type : "jpg");
   }

   /**
    * Writes each page as an image file of type (jpg, png, gif or bmp) next to path, at the zoom
    * of the options, and adds the files to fileList; true when it succeeded.
    */
   protected boolean export(String type) {
      // the page exporter reads the pages to write as the source of the panel's document
      final String pages = settings.getPageRange();
      DocSettings document = new DocSettings() {
         public String getSource() {
            return pages;
         }
      };
      return new PageExporter(new ViewerPanel(document, settings.getRatio()), navigator, path, viewer, fileList).export(type);
   }

   /**
    * The image format a format list names for the image export: png, gif or jpg (also named
    * jpeg); null when it names none of them.
    */
   public static String imageType(String formats) {
      String[] types = { "png", "gif", "jpg", "jpeg" };
      for (int i = 0; i < types.length; i++) {
         if (formats.indexOf(types[i]) != -1)
            return i == 3 ? "jpg" : types[i];
      }
      return null;
   }
}
