package oz.export.chart;

import oz.ObjectList;
import oz.export.FileExporter;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ExportSettings;

/**
 * Exports the charts of the pages: each chart element on a page (a shape that is a ChartElement)
 * drawn as a PNG image at the options' resolution, a file a chart: the output path with "_" and
 * its number before the extension when there are several.
 */
public class ChartExporter extends FileExporter {
   public ChartExporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList) {
      super(settings, navigator, path, viewer, fileList);
   }

   /**
    * Writes the pages; true when it succeeded.
    */
   public boolean export() {
      oz.ObjectList charts = new oz.ObjectList(oz.client.shape.Shape.class);
      for (int i = 0; i < navigator.getPageCount(false); i++) {
         oz.client.shape.Page page = navigator.getPage(i, false);
         for (int k = 0; k < page.getShapeCount(); k++)
            if (page.getShape(k) instanceof oz.client.shape.chart.ChartElement)
               charts.add(page.getShape(k));
      }
      if (charts.size() == 0) {
         // the pages hold no chart: there is nothing to write
         oz.viewer.error.ErrorReporter.report(1020090000, 1020090003, path);
         return false;
      }
      int dot = path.lastIndexOf('.');
      String base = dot > path.replace('\\', '/').lastIndexOf('/') ? path.substring(0, dot) : path;
      for (int i = 0; i < charts.size(); i++) {
         byte[] image = oz.export.util.ExportUtil.renderImage((oz.client.shape.Shape) charts.get(i), settings.getResolution(), true, false, true);
         String file = base + (charts.size() > 1 ? "_" + (i + 1) : "") + ".png";
         try (java.io.OutputStream out = new common.io.file.FileOutput(file, viewer == null ? null : viewer.getExportStreams())) {
            out.write(image);
         } catch (java.io.IOException | RuntimeException e) {
            oz.viewer.error.ErrorReporter.report(1020090000, 1020090003, file);
            return false;
         }
         fileList.add(file);
      }
      return true;
   }
}
