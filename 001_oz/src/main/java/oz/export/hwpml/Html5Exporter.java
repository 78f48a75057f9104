package oz.export.hwpml;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import common.io.file.FileOutput;
import oz.Accessor;
import oz.ObjectList;
import oz.Point2i;
import oz.client.shape.Page;
import oz.export.FileExporter;
import oz.export.html.HtmlPageWriter;
import oz.export.html.RenderState;
import oz.util.TextBuilder;
import oz.viewer.error.ErrorReporter;
import oz.viewer.navigation.Navigator;
import oz.viewer.options.HtmlExportOptions;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ExportSettings;

/**
 * Exports pages to HTML5, one page after the other (page markup from HtmlPageWriter).
 */
public class Html5Exporter extends FileExporter {
   public Html5Exporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList, boolean secure) {
      super(settings, navigator, path, viewer, fileList);
      this.secure = secure;
   }

   /** the font size of text without a size of its own */
   private static final int DEFAULT_FONT_SIZE = 10;

   /**
    * Writes the pages; true when it succeeded.
    * <p>
    * Every page is rendered by an HtmlPageWriter sharing one render state, so the CSS classes
    * the pages write are shared; the pages follow each other in the body. Pictures go next to
    * the file (or into it, as the options say).
    */
   public boolean export() {
      ObjectList range = Navigator.collectPages(settings.getPageRange(), navigator, null, 32);
      if (range == null) {
         ErrorReporter.report(1020040000, 1020220001);
         return false;
      }
      HtmlExportOptions options = settings instanceof HtmlExportOptions ? (HtmlExportOptions) settings : new HtmlExportOptions();
      String file = path.replace('\\', '/');
      int slash = file.lastIndexOf('/');
      String folder = slash >= 0 ? file.substring(0, slash + 1) : "./";
      String name = file.substring(slash + 1);
      String baseName = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
      TextBuilder styles = new TextBuilder();
      TextBuilder body = new TextBuilder();
      RenderState state = new RenderState();
      Accessor images = new Accessor();
      for (int i = 0; i < range.size(); i++) {
         Page page = navigator.loadPage((Point2i) range.get(i), false);
         if (page == null) {
            continue;
         }
         int width = (int) page.getLayout().getSize().width;
         int height = (int) page.getLayout().getSize().height;
         new HtmlPageWriter(options, page, styles, body, 0, 0, 0, 0, width, height, folder, baseName, folder, state, fileList,
               DEFAULT_FONT_SIZE, viewer, images, true, true, true, "", false);
      }
      String html = "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n" + styles + "-->\n</style>\n</head>\n<body>\n" + body
            + "</body>\n</html>\n";
      try (OutputStream out = viewer != null && viewer.getExportStreams() != null ? new FileOutput(path, viewer.getExportStreams())
               : new FileOutput(path)) {
         out.write(html.getBytes(StandardCharsets.UTF_8));
      } catch (IOException e) {
         ErrorReporter.report(1020090000, 1020090003);
         return false;
      }
      fileList.add(path);
      return true;
   }

   /**
    * Ends the export: drops the pages and options it holds.
    */
   public void release() {
      dispose();
   }

   private boolean secure;
}
