/*
 * Exports two hand-built pages as ASCII braille text through BrailleTextExporter directly, past
 * the licence check, then checks the bytes written and the file list the exporter fills. The first
 * page has two labels side by side on one row, and the second has a single Korean label.
 */
package oz.export.braille;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oz.ObjectList;
import oz.client.shape.ButtonElement;
import oz.client.shape.Marker;
import oz.client.shape.Node;
import oz.client.shape.Page;
import oz.main.ViewerFactory;
import oz.viewer.document.DocumentLoader;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.DocSettings;

/**
 * The braille text export behind its licence check, run as ExportController.exportBrailleText
 * runs it once the check has passed, on two pages built by hand.
 */
class BrailleTextExporterTest {
   @TempDir
   Path dir;

   @Test
   void eachLineOfAPageIsAsciiBrailleAndAFormFeedEndsThePage() throws Exception {
      ReportViewer viewer = ViewerFactory.create(null, null, true, "", null, false, "\n", null).context.viewer;
      DocSettings settings = new DocSettings();
      DocumentLoader loader = viewer.createDocument(settings);
      Node report = new Node();
      report.setLoader(loader);
      Navigator navigator = new Navigator(loader, null, settings, false, viewer, 0);
      // Each inner array is one page; labels sit 100 apart on the same row, so "Umar" and "75,250"
      // share a line.
      String[][] pages = { { "Umar", "75,250" }, { "\ud55c\uae00" } };
      for (String[] texts : pages) {
         Page page = new Page();
         page.report = report;
         page.marker = new Marker(page);
         for (int i = 0; i < texts.length; i++) {
            ButtonElement label = new ButtonElement(page);
            label.setX(50 + 100 * i);
            label.setY(50);
            label.setWidth(90);
            label.setHeight(20);
            label.setText(texts[i]);
            page.addShape(label);
         }
         navigator.addShape(page);
      }
      ObjectList files = new ObjectList(String.class);
      String path = dir.resolve("staff.brl").toString();
      assertTrue(new BrailleTextExporter(settings.brailleText(), navigator, path, "BRL", viewer, files).export());
      // Each line ends in CRLF and a form feed separates the pages; the cells match Braille.ascii
      // of "Umar 75,250" and of the Korean word, and the file is read as US-ASCII.
      assertEquals(",UMAR #GE1BEJ\r\n\fJ<3@[1\r\n", new String(Files.readAllBytes(dir.resolve("staff.brl")), StandardCharsets.US_ASCII));
      // The exporter records the path it wrote in the list it was given.
      assertEquals(path, files.get(0));
   }
}
