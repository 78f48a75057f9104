package oz.export.braille;

import java.util.ArrayList;
import java.util.List;

import oz.ObjectList;
import oz.client.shape.Page;
import oz.export.text.PageText;
import oz.export.text.TextExporter;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.TextSettings;

/**
 * Exports the text of the pages as braille text ("BRL").
 * <p>
 * Each line of a page (PageText) is its values one blank apart, in uncontracted braille
 * (Braille), written as North American ASCII braille, the form of braille files; a form feed
 * ends each page but the last.
 */
public class BrailleTextExporter extends TextExporter {
   public BrailleTextExporter(TextSettings settings, Navigator navigator, String path, String type, ReportViewer viewer, ObjectList fileList) {
      super(settings, navigator, path, type, viewer, fileList);
   }

   @Override
   protected List<String> pageLines(Page page) {
      List<String> lines = new ArrayList<String>();
      for (List<PageText.Item> line : PageText.lines(page, settings)) {
         StringBuilder text = new StringBuilder();
         for (PageText.Item item : line) {
            String value = item.text.replaceAll("\\s+", " ").trim();
            if (value.length() > 0)
               text.append(text.length() > 0 ? " " : "").append(value);
         }
         lines.add(Braille.ascii(text.toString()));
      }
      return lines;
   }

   @Override
   protected byte[] encode(List<List<String>> pages) {
      StringBuilder text = new StringBuilder();
      for (int p = 0; p < pages.size(); p++) {
         if (p > 0)
            text.append('\f');
         for (String line : pages.get(p))
            text.append(line).append("\r\n");
      }
      return text.toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII);
   }
}
