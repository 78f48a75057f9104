/*
 * Runs the sample report through the public API once per export format. Each file that is written
 * is read back with its own reader (POI, the DOM parser, jsoup or ZXing) to check that the
 * sample's rows, pages and layout come through. One report server is started before any test and
 * stopped after all of them. Every test exports through export, which writes into that test's
 * temporary folder and returns what the run printed. The sample has three pages and sixty staff
 * rows, which is where the recurring counts 3 and 60 come from.
 */
package oz.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.hslf.usermodel.HSLFShape;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextShape;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import oz.api.OZReportAPI;
import oz.export.braille.Braille;
import oz.server.standin.ReportServerFixture;

/**
 * The workbook, presentation, text, XML, data, HDM, sheet, braille, vector, fragment and barcode
 * exports of the sample report, each run as a user runs it (a parameter file through OZReportAPI,
 * the report server stand-in on a free loopback port), the files read back by their readers.
 */
class FormatExportTest {
   /**
    * Shared by every test of the class; it is started once, so every export talks to the same
    * server.
    */
   static Server server;
   /**
    * The server's address, passed as connection.server in each export's parameters.
    */
   static String url;

   /**
    * A fresh folder for each test, so the file names one test asserts cannot clash with another
    * test's files.
    */
   @TempDir
   Path dir;

   @BeforeAll
   static void start() throws Exception {
      server = ReportServerFixture.start("formats");
      url = ReportServerFixture.url(server);
   }

   @AfterAll
   static void stop() throws Exception {
      server.stop();
   }

   /**
    * Exports the sample in format with the parameters more; returns what the run printed.
    */
   private String export(String format, String... more) {
      // Every option is one name=value item joined by ^OZSEP^, the same separator passed to
      // runToSchedulerWithParam; silent mode without a save confirmation lets the run write its
      // files with no prompt.
      StringBuilder param = new StringBuilder("connection.reportname=/sample/sample.ozr^OZSEP^connection.server=" + url
            + "^OZSEP^viewer.mode=export^OZSEP^export.mode=silent^OZSEP^export.confirmsave=false^OZSEP^export.format=" + format
            + "^OZSEP^export.path=" + dir);
      // Extra options go after the fixed ones; for example "xlsx.filename=staff" makes the
      // workbook staff.xlsx in dir.
      for (String item : more)
         param.append("^OZSEP^").append(item);
      PrintStream out = System.out;
      ByteArrayOutputStream printed = new ByteArrayOutputStream();
      // Standard output is swapped for a buffer because the run reports outcomes such as the codes
      // asserted in later tests by printing them.
      System.setOut(new PrintStream(printed, true));
      try {
         new OZReportAPI().runToSchedulerWithParam(param.toString(), "^OZSEP^", null, "");
      } finally {
         // Restored in finally so that a run which throws does not leave System.out captured for
         // the rest of the suite.
         System.setOut(out);
      }
      return printed.toString();
   }

   private List<String> lines(String name) throws Exception {
      // Text exports are read as UTF-8, one list entry per line.
      return Files.readAllLines(dir.resolve(name), StandardCharsets.UTF_8);
   }

   private static String cells(Row row) {
      // DataFormatter gives the text a cell shows under its format, so a numeric salary of 75250
      // reads as "75,250", as it does in the report.
      DataFormatter format = new DataFormatter();
      StringBuilder text = new StringBuilder();
      row.forEach(cell -> {
         String value = format.formatCellValue(cell);
         // Empty cells are skipped so that blank or merged columns add no separator; a row reads,
         // for example, "ID|Name|Department|Salary|Hired|", each value followed by '|'.
         if (!value.isEmpty())
            text.append(value).append('|');
      });
      return text.toString();
   }

   @Test
   void workbookHoldsAPageASheetWithTheSampleRowsAsCells() throws Exception {
      export("xlsx", "xlsx.filename=staff", "xlsx.savenumbertype=true");
      try (Workbook book = WorkbookFactory.create(dir.resolve("staff.xlsx").toFile())) {
         // One sheet for each page of the three-page sample.
         assertEquals(3, book.getNumberOfSheets());
         Sheet first = book.getSheetAt(0);
         Row heads = null;
         Row umar = null;
         // The heading row and Umar's row are found by their content, not by index, because their
         // row numbers depend on the rows above them.
         for (Row row : first) {
            if (cells(row).startsWith("ID|"))
               heads = row;
            if (cells(row).startsWith("1|Umar Evans|"))
               umar = row;
         }
         assertEquals("ID|Name|Department|Salary|Hired|", cells(heads));
         assertEquals("1|Umar Evans|Finance|75,250|2013-01-30|", cells(umar));
         // numbers are stored as numbers when the options say so; a name spans the columns it covers
         boolean number = false;
         for (org.apache.poi.ss.usermodel.Cell cell : umar)
            number |= cell.getCellType() == org.apache.poi.ss.usermodel.CellType.NUMERIC && cell.getNumericCellValue() == 75250.0;
         assertTrue(number);
         assertTrue(first.getNumMergedRegions() > 0);
      }
   }

   @Test
   void xlsAndTheMailVariantAreBinaryWorkbooksInTheXlsFolder() throws Exception {
      export("xls", "xls.filename=staff");
      // The mail format takes its file name from the xls options, so it writes mailed.xls next to
      // staff.xls.
      export("mail", "xls.filename=mailed");
      for (String name : new String[] { "staff.xls", "mailed.xls" }) {
         try (Workbook book = new HSSFWorkbook(new FileInputStream(dir.resolve(name).toFile()))) {
            boolean last = false;
            // Sheet index 2 is the third page, which holds the last sample row, ID 60.
            for (Row row : book.getSheetAt(2))
               last |= cells(row).equals("60|Quinn Quinn|Sales|53,500|2015-09-30|");
            assertTrue(last, name);
         }
      }
   }

   @Test
   void presentationHasASlideAPageWithTheTextOfItsShapes() throws Exception {
      export("ppt", "ppt.filename=staff");
      try (HSLFSlideShow show = new HSLFSlideShow(new FileInputStream(dir.resolve("staff.ppt").toFile()))) {
         // One slide for each of the three pages, with a page width of 595.
         assertEquals(3, show.getSlides().size());
         assertEquals(595, show.getPageSize().width);
         // Only text shapes are joined, with '|' between them, so a table row reads as its cells
         // in a row separated by '|'.
         String text = show.getSlides().get(0).getShapes().stream().filter(s -> s instanceof HSLFTextShape)
               .map(s -> ((HSLFTextShape) s).getText()).collect(Collectors.joining("|"));
         assertTrue(text.contains("Staff list|"), text);
         assertTrue(text.contains("|1|Umar Evans|Finance|75,250|2013-01-30|"), text);
         HSLFShape first = show.getSlides().get(0).getShapes().get(0);
         assertEquals(36.0, first.getAnchor().getX(), 0.5);
      }
   }

   @Test
   void csvHasALinePerRowAndTextSetsTheValuesInColumns() throws Exception {
      export("txt,csv", "txt.filename=staff", "csv.filename=staff");
      List<String> csv = lines("staff.csv");
      // Data lines are the ones that start with digits and a comma, and there must be exactly
      // sixty of them.
      assertEquals(60, csv.stream().filter(l -> l.matches("[0-9]+,.*")).count());
      // The salary "75,250" contains the comma separator, so it is written inside double quotes.
      assertTrue(csv.contains("1,Umar Evans,Finance,\"75,250\",2013-01-30"), csv.toString());
      // the title line, the handbook link, then the column heads
      assertEquals("ID,Name,Department,Salary,Hired", csv.get(2));
      List<String> txt = lines("staff.txt");
      String row = txt.stream().filter(l -> l.startsWith("1 ")).findFirst().get();
      // The text export aligns values in columns: "Umar Evans" must start at the same character
      // offset as the Name heading.
      assertEquals(txt.get(2).indexOf("Name"), row.indexOf("Umar Evans"));
   }

   @Test
   void textOptionsSetTheSeparatorAndLeaveHeaderLinesOutButOfTheFirstPage() throws Exception {
      // ';' separates the values, header lines are dropped on every page but the first, and "----"
      // is written as a page line.
      export("csv", "csv.filename=staff", "csv.separator=;", "csv.removestart=1", "csv.removeend=3", "csv.exceptfirstpage=true",
            "csv.pageline=----");
      List<String> csv = lines("staff.csv");
      assertTrue(csv.get(0).startsWith("Staff list;"), csv.get(0));
      // The heading line survives only once, on the first page.
      assertEquals(1, csv.stream().filter(l -> l.startsWith("ID;Name")).count());
      // One page line for each of the three pages.
      assertEquals(3, csv.stream().filter(l -> l.equals("----")).count());
      assertEquals(60, csv.stream().filter(l -> l.matches("[0-9]+;.*")).count());
   }

   @Test
   void xmlHoldsEachShapeWithItsPlaceAndTextAndDataTheDataSets() throws Exception {
      export("xml,data", "xml.filename=pages", "data.filename=data");
      // The xml export writes a page element for each page and a shape element for each shape,
      // with its place in x and y attributes.
      Document pages = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dir.resolve("pages.xml").toFile());
      assertEquals(3, pages.getElementsByTagName("page").getLength());
      NodeList shapes = pages.getElementsByTagName("shape");
      Element name = null;
      // Walking backwards and overwriting leaves the first match in document order: the Name shape
      // at y 166, which must hold Umar Evans.
      for (int i = shapes.getLength() - 1; i >= 0; i--)
         if (((Element) shapes.item(i)).getAttribute("name").equals("Name") && ((Element) shapes.item(i)).getAttribute("y").equals("166"))
            name = (Element) shapes.item(i);
      assertEquals("86", name.getAttribute("x"));
      assertEquals("Umar Evans", name.getTextContent());
      Document data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dir.resolve("data.xml").toFile());
      // The data export nests each data set under an element named after its data definition; here
      // staff sits inside sample.odi.
      Element set = (Element) data.getElementsByTagName("dataset").item(0);
      assertEquals("staff", set.getAttribute("name"));
      assertEquals("sample.odi", ((Element) set.getParentNode()).getAttribute("name"));
      NodeList rows = set.getElementsByTagName("row");
      assertEquals(60, rows.getLength());
      // Field index 1 is the name column of the first row.
      assertEquals("Umar Evans", ((Element) rows.item(0)).getElementsByTagName("field").item(1).getTextContent());
   }

   @Test
   void hdmWritesTheDataSetsAsDelimitedTextIndentedUnderTheirNames() throws Exception {
      // hdm.filename takes the whole name, extension included, and hdm.indent puts a tab before
      // each line that sits under a data set's name.
      export("hdm", "hdm.filename=staff.csv", "hdm.indent=true");
      List<String> hdm = lines("staff.csv");
      assertEquals("sample.odi/staff", hdm.get(0));
      assertEquals("\tid,name,dept,salary,hired", hdm.get(1));
      // HDM writes the raw value 75250.00, not the report's display form "75,250".
      assertEquals("\t1,Umar Evans,Finance,75250.00,2013-01-30", hdm.get(2));
      // the data definition's parameters are a data set of it too
      assertEquals(65, hdm.size());
      // The count of 65 is the staff name, its heading and sixty rows (entries 0 to 61), then the
      // OZParam name at entry 62 and two indented lines after it.
      assertEquals("sample.odi/OZParam", hdm.get(62));
   }

   @Test
   void sheetAndBrailleSheetAreXmlSpreadsheetsOfTheGrid() throws Exception {
      export("sheet,braille", "sheet.filename=sheet", "braille.filename=braille");
      for (String name : new String[] { "sheet.xml", "braille.xml" }) {
         Document sheet = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dir.resolve(name).toFile());
         // One Worksheet for each page, in both the plain and the braille spreadsheet.
         assertEquals(3, sheet.getElementsByTagName("Worksheet").getLength());
         String text = sheet.getDocumentElement().getTextContent();
         // The braille spreadsheet keeps the grid but writes each text as Unicode braille, so the
         // expected text goes through the same Braille.unicode conversion.
         String expected = name.startsWith("braille") ? Braille.unicode("Umar Evans") : "Umar Evans";
         assertTrue(text.contains(expected), name);
      }
   }

   @Test
   void brailleTextAloneIsRefusedWithoutTheBrailleLicence() throws Exception {
      String printed = export("brl", "brl.filename=staff");
      // The refusal shows only in what the run prints, so the check reads the captured output and
      // then confirms that staff.brl is absent.
      assertTrue(printed.contains("1020090017"), printed);
      assertFalse(new File(dir.toFile(), "staff.brl").exists());
   }

   @Test
   void aReportWithoutChartsWritesNoChartFile() throws Exception {
      // no component of a template is a chart: the chart export has nothing to draw
      String printed = export("chart", "chart.filename=staff");
      // As with the braille refusal, the outcome is read from the printed code, and the folder
      // must hold no file whose name starts with staff.
      assertTrue(printed.contains("1020090003"), printed);
      assertEquals(0, dir.toFile().list((d, name) -> name.startsWith("staff")).length);
   }

   @Test
   void brailleCellsFollowTheLettersNumbersAndHangul() {
      // Braille.ascii gives the ASCII braille form and Braille.unicode the Unicode braille pattern
      // characters; BrailleTextExporterTest expects the same ASCII cells.
      assertEquals(",UMAR #GE1BEJ", Braille.ascii("Umar 75,250"));
      assertEquals("#A;A", Braille.ascii("1a"));
      // han: h, a, final n; geul: g, eu, final l
      assertEquals("J<3@[1", Braille.ascii("\ud55c\uae00"));
      assertEquals("\u2801\u2803", Braille.unicode("ab"));
   }

   @Test
   void vectorAndFragmentWriteAFileAPage() throws Exception {
      // Two formats in one run: vector writes one SVG per page, and fragment writes one HTML
      // fragment per page at a ratio of 50.
      export("vector,fragment", "vector.filename=drawing", "fragment.filename=part", "fragment.ratio=50");
      Document svg = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dir.resolve("drawing.svg").toFile());
      assertEquals("svg", svg.getDocumentElement().getTagName());
      // The first page's file keeps the plain name and later pages add _n, so drawing_3.svg is the
      // third page.
      assertTrue(Files.exists(dir.resolve("drawing_3.svg")));
      org.jsoup.nodes.Document part = org.jsoup.Jsoup.parse(dir.resolve("part_2.html").toFile(), "UTF-8");
      // At ratio 50 the fragment's div is expected to be 397px wide.
      assertTrue(part.selectFirst("div.oz-fragment").attr("style").contains("width:397px"));
      // A fragment is not a whole page, so it has no title in a head.
      assertTrue(part.select("html > head > title").isEmpty());
      assertTrue(Files.exists(dir.resolve("part_3.html")));
   }

   @Test
   void barcodeIsTheQrCodeOfEachPagesText() throws Exception {
      export("barcode", "barcode.filename=codes");
      BufferedImage image = ImageIO.read(dir.resolve("codes_1.bmp").toFile());
      // ZXing reads luminance from packed ARGB ints, so the whole image is copied into one array,
      // with the image width as the scan size.
      int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
      String text = new MultiFormatReader()
            .decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
      // The code holds the page's text, with values joined by spaces and lines by CRLF.
      assertTrue(text.startsWith("Staff list "), text);
      assertTrue(text.contains("\r\n1 Umar Evans Finance 75,250 2013-01-30\r\n"), text);
      // Barcode files carry a number on every page, starting with _1, unlike the vector files.
      assertTrue(Files.exists(dir.resolve("codes_3.bmp")));
   }
}
