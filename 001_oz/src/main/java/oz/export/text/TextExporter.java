package oz.export.text;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import common.io.file.FileOutput;
import oz.ObjectList;
import oz.OZ;
import oz.Point2i;
import oz.client.shape.ComponentTypes;
import oz.client.shape.Page;
import oz.viewer.error.ErrorReporter;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.TextSettings;

/**
 * Exports the text of the pages as plain text ("TXT") or CSV ("CSV").
 * <p>
 * Each page gives its lines (PageText: the elements whose tops meet, left to right). Plain text
 * sets each value at the column of its place on the page (one column for every 6 points) unless
 * the options add a separator, which then stands between the values (a tab when the options
 * name none). CSV writes each line as a record of its values, separated by the separator (a comma
 * when the options name none) and quoted where a value holds the separator, a quote or a line
 * break. The options leave lines removeStart to removeEnd (1-based) out of each page, but of the
 * first page when exceptFirstPage is set; pageTitle is written before each page and pageLine
 * after it. The file is written in the options' charset (UTF-8 when they name none).
 */
public class TextExporter {
   public TextExporter(TextSettings settings, Navigator navigator, String path, String type, ReportViewer viewer, ObjectList fileList) {
      this.settings = settings;
      this.navigator = navigator;
      this.path = path;
      this.type = type;
      this.viewer = viewer;
      this.fileList = fileList;
   }

   /**
    * Writes the text of one page to out at once, as the export type ("TXT"): dataStore holds
    * the form data of the report; addSeparator and indent as the text options name them;
    * removeCount the lines left out at the start; trim drops the blanks around each value.
    */
   public TextExporter(oz.Accessor dataStore, oz.client.shape.Page page, java.io.Writer out, boolean addSeparator, boolean indent, int removeCount, String type, boolean trim) {
      this.type = type;
      List<String> lines = new ArrayList<String>();
      for (List<PageText.Item> line : PageText.lines(page, null)) {
         List<String> values = new ArrayList<String>();
         List<Double> lefts = new ArrayList<Double>();
         for (PageText.Item item : line) {
            String value = item.text;
            // an input shows the form data held under its name
            if (dataStore != null && ComponentTypes.isFormComponent(item.shape.getShapeType()) && dataStore.get(item.shape.getName()) != null)
               value = String.valueOf(dataStore.get(item.shape.getName()));
            values.add(trim ? value.trim() : value);
            lefts.add(item.left());
         }
         // without indent the values follow each other, one blank apart
         lines.add(addSeparator ? String.join("\t", values) : indent ? columns(values, lefts, 0) : String.join(" ", values));
      }
      try {
         for (int i = Math.max(0, removeCount); i < lines.size(); i++)
            out.write(lines.get(i) + "\r\n");
         out.flush();
      } catch (IOException e) {
         throw new java.io.UncheckedIOException(e);
      }
   }

   /**
    * Takes new options and pages for the next export, keeping the output open.
    */
   public void setSource(TextSettings settings, Navigator navigator) {
      this.settings = settings;
      this.navigator = navigator;
   }

   /**
    * Writes the text; true when it succeeded.
    */
   public boolean export() {
      return exportBytes() != null;
   }

   /**
    * Writes the text and returns its bytes.
    */
   public byte[] exportBytes() {
      ObjectList range = Navigator.collectPages(settings.getPageRange(), navigator, null, "CSV".equals(type) ? 5 : 4);
      if (range == null) {
         ErrorReporter.report(1020040000, 1020220001);
         return null;
      }
      List<List<String>> pages = new ArrayList<List<String>>();
      for (int i = 0; i < range.size(); i++) {
         Page page = navigator.loadPage((Point2i) range.get(i), false);
         if (page != null)
            pages.add(pageLines(page));
      }
      byte[] bytes;
      try {
         bytes = encode(pages);
      } catch (UnsupportedEncodingException e) {
         ErrorReporter.report(1020090000, 1020090003, settings.getCharset());
         return null;
      }
      try {
         try (OutputStream out = new FileOutput(path, viewer == null ? null : viewer.getExportStreams())) {
            out.write(bytes);
         }
      } catch (IOException e) {
         ErrorReporter.report(1020090000, 1020090003, path);
         return null;
      }
      fileList.add(path);
      return bytes;
   }

   /**
    * The text of the pages in the options' charset: each page's title, lines (less the lines the
    * options remove) and closing line.
    */
   protected byte[] encode(List<List<String>> pages) throws UnsupportedEncodingException {
      StringBuilder text = new StringBuilder();
      for (int p = 0; p < pages.size(); p++) {
         if (!OZ.isEmpty(settings.getPageTitle()))
            text.append(settings.getPageTitle()).append("\r\n");
         List<String> lines = pages.get(p);
         for (int i = 0; i < lines.size(); i++) {
            int number = i + 1;
            boolean removed = settings.getRemoveStart() > 0 && number >= settings.getRemoveStart()
                  && number <= Math.max(settings.getRemoveStart(), settings.getRemoveEnd()) && !(p == 0 && settings.isExceptFirstPage());
            if (!removed)
               text.append(lines.get(i)).append("\r\n");
         }
         if (!OZ.isEmpty(settings.getPageLine()))
            text.append(settings.getPageLine()).append("\r\n");
      }
      return text.toString().getBytes(OZ.isEmpty(settings.getCharset()) ? "UTF-8" : settings.getCharset());
   }

   /**
    * The lines of page as the export type writes them.
    */
   protected List<String> pageLines(Page page) {
      boolean csv = "CSV".equals(type);
      String separator = settings.getSeparator();
      if (OZ.isEmpty(separator))
         separator = csv ? "," : "\t";
      List<List<PageText.Item>> pageText = PageText.lines(page, settings);
      double pageLeft = pageLeft(pageText);
      List<String> lines = new ArrayList<String>();
      for (List<PageText.Item> line : pageText) {
         List<String> values = new ArrayList<String>();
         List<Double> lefts = new ArrayList<Double>();
         for (PageText.Item item : line) {
            values.add(csv ? quote(item.text, separator) : item.text);
            lefts.add(item.left());
         }
         if (csv || settings.isAddSeparator())
            lines.add(String.join(separator, values));
         else
            lines.add(columns(values, lefts, pageLeft));
      }
      return lines;
   }

   /**
    * The leftmost edge of the text of a page, given as its lines.
    */
   private static double pageLeft(List<List<PageText.Item>> lines) {
      double left = Double.MAX_VALUE;
      for (List<PageText.Item> line : lines)
         for (PageText.Item item : line)
            left = Math.min(left, item.left());
      return left == Double.MAX_VALUE ? 0 : left;
   }

   /** points of the page for one character column of plain text */
   private static final double COLUMN_WIDTH = 6.0;

   /**
    * The values each at the column of its left edge (from origin), at least one blank after the
    * value before it; a value's line breaks become blanks.
    */
   private static String columns(List<String> values, List<Double> lefts, double origin) {
      StringBuilder line = new StringBuilder();
      for (int i = 0; i < values.size(); i++) {
         String value = values.get(i).replaceAll("\r?\n", " ");
         if (value.trim().length() == 0)
            continue;
         int column = (int) Math.round((lefts.get(i) - origin) / COLUMN_WIDTH);
         if (line.length() > 0 && line.length() >= column)
            line.append(' ');
         while (line.length() < column)
            line.append(' ');
         line.append(value);
      }
      return line.toString();
   }

   /**
    * value as a CSV field: in quotes, its quotes doubled, when it holds the separator, a quote or
    * a line break.
    */
   public static String quote(String value, String separator) {
      if (value.contains(separator) || value.indexOf('"') >= 0 || value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0)
         return '"' + value.replace("\"", "\"\"") + '"';
      return value;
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
   protected TextSettings settings;
   /** the pages to export */
   protected Navigator navigator;
   /** the output path */
   protected String path;
   protected ReportViewer viewer;
   /** paths of the written files are appended here */
   protected ObjectList fileList;
   /** "TXT", "CSV" or "BRL" */
   protected String type;
}
