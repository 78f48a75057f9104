package oz.export.vector;

import oz.ObjectList;
import oz.export.FileExporter;
import oz.export.svg.SvgExporter;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ExportSettings;

/**
 * Exports pages as vector drawings in one call.
 * <p>
 * The drawings are SVG, the vector form the drawing exports write: each page is drawn by the SVG
 * export (SvgExporter) into a file of its own, unless the options put all pages into one file.
 */
public class VectorExporter extends FileExporter {
   public VectorExporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList) {
      super(settings, navigator, path, viewer, fileList);
   }

   /**
    * Writes the output; extension is the one the output path was given. True when it succeeded.
    */
   public boolean export(String extension) {
      SvgExporter drawing = new SvgExporter(settings, navigator, path, false, viewer, fileList);
      try {
         return drawing.exportPages();
      } finally {
         drawing.release();
      }
   }
}
