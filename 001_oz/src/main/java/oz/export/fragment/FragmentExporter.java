package oz.export.fragment;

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
 * Exports the laid-out fragments of the pages in one call.
 * <p>
 * A fragment is a page as a piece of HTML to set into another page: its style sheet and its
 * markup (HtmlPageWriter) in a block the size of the page, scaled by the options' zoom, without
 * the document around it. Each page is a file of its own: the output path, with "_" and the
 * page's number before the extension when there are several pages; pictures go next to it.
 */
public class FragmentExporter extends FileExporter {
   public FragmentExporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList) {
      super(settings, navigator, path, viewer, fileList);
   }

   /** the font size of text without a size of its own */
   private static final int DEFAULT_FONT_SIZE = 10;

   /**
    * Writes the output; extension is the one the output path was given. True when it succeeded.
    */
   public boolean export(String extension) {
      ObjectList suffixes = new ObjectList(String.class);
      ObjectList range = Navigator.collectPages(settings.getPageRange(), navigator, suffixes, 25);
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
      double zoom = settings.getRatio() > 0 ? settings.getRatio() / 100.0 : 1.0;
      for (int i = 0; i < range.size(); i++) {
         Page page = navigator.loadPage((Point2i) range.get(i), false);
         if (page == null)
            continue;
         String pageName = range.size() > 1 ? baseName + suffixes.get(i) : baseName;
         TextBuilder styles = new TextBuilder();
         TextBuilder body = new TextBuilder();
         int width = (int) page.getLayout().getSize().width;
         int height = (int) page.getLayout().getSize().height;
         // the page writer places in pixels of 96 per inch
         int pixelWidth = (int) Math.round(width * 96 / 72.0);
         int pixelHeight = (int) Math.round(height * 96 / 72.0);
         new HtmlPageWriter(options, page, styles, body, 0, 0, 0, 0, width, height, folder, pageName, folder, new RenderState(), fileList,
               DEFAULT_FONT_SIZE, viewer, new Accessor(), true, true, true, "", false);
         // the page writer's head opens with the document's title, which a fragment has not
         String css = styles.toString();
         css = css.substring(Math.max(0, css.indexOf("<style")));
         String html = "<div class=\"oz-fragment\" style=\"position:relative;overflow:hidden;width:" + Math.round(pixelWidth * zoom) + "px;height:"
               + Math.round(pixelHeight * zoom) + "px\">\n" + css + "-->\n</style>\n<div style=\"position:absolute;left:0;top:0;width:" + pixelWidth
               + "px;height:" + pixelHeight + "px;transform:scale(" + zoom + ");transform-origin:0 0\">\n" + body + "</div>\n</div>\n";
         String target = folder + pageName + "." + (extension == null || extension.length() == 0 ? "html" : extension);
         try (OutputStream out = new FileOutput(target, viewer == null ? null : viewer.getExportStreams())) {
            out.write(html.getBytes(StandardCharsets.UTF_8));
         } catch (IOException e) {
            ErrorReporter.report(1020090000, 1020090003, target);
            return false;
         }
         fileList.add(target);
      }
      return true;
   }
}
