/*
 * Builds a two-page report by hand and runs the SVG, TIFF, image and bitmap exports over it
 * through ExportController, as the viewer's save command does. Each page is 300 by 200 and holds a
 * label whose text needs XML escaping, a red rounded box and a transparent line. Before each test,
 * buildTwoPages prepares the viewer and the pages, and gives every format the temporary folder and
 * the base name "sales". Each test then picks its formats through export and reads the files back
 * with the JDK's XML and image readers. ApiContext.current() holds shared state, so a test that
 * changes it resets it in finally.
 */
package oz.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

import oz.ApiContext;
import oz.ObjectList;
import oz.client.properties.ChangeTracker;
import oz.client.shape.ButtonElement;
import oz.client.shape.LayoutDocument;
import oz.client.shape.LineShape;
import oz.client.shape.Marker;
import oz.client.shape.Node;
import oz.client.shape.Page;
import oz.client.shape.RoundedRectShape;
import oz.export.tiff.TiffExporter;
import oz.main.ViewerFactory;
import oz.viewer.document.DocumentLoader;
import oz.viewer.export.ExportController;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.DocSettings;
import oz.viewer.settings.ExportSettings;

/**
 * Rules of the SVG, TIFF, image and bitmap exports (image symbols and the text layer, files per
 * page, compression and resolution, image names, bitmaps), run as ExportController runs them on
 * pages built by hand (a label, a rounded box and a line per page), their files read back with
 * the JDK. The exports of the sample through the API: oz.api.ExportRunTest.
 */
class RasterExportTest {
    @TempDir
    Path dir;

    /**
     * Created in buildTwoPages; export uses it to build the ExportController.
     */
    private ReportViewer viewer;
    /**
     * The report whose navigator holds the hand-built pages and whose private document field
     * export replaces.
     */
    private DocumentLoader report;
    /**
     * The pending job's settings; their per-format options carry the path, the file name and the
     * format list.
     */
    private DocSettings settings;

    @BeforeEach
    void buildTwoPages() throws Exception {
        // API mode is switched on before the viewer is created.
        ApiContext.current().apiMode = true;
        viewer = ViewerFactory.create(null, "", true, "", null, false, "^OZSEP^", "").context.viewer;
        report = viewer.buildDocument(new DocSettings(), false);
        // Makes sure the report has a navigator, which the page loop adds pages to.
        report.ensureNavigator();
        settings = report.peekPendingJob();
        Node node = new Node();
        node.setLoader(report);
        // The two pages differ only in the number in the label, so the second file of a per-page
        // export is the second page.
        for (int n = 1; n <= 2; n++) {
            Page page = new Page();
            page.report = node;
            page.owner = node;
            page.marker = new Marker();
            page.getLayout().getSize().width = 300;
            page.getLayout().getSize().height = 200;
            ButtonElement label = new ButtonElement();
            label.x = 20;
            label.y = 20;
            label.width = 200;
            label.height = 40;
            // The '&' and '<' must be escaped in XML output; the SVG test parses the file and
            // expects this exact text back.
            label.setText("Page " + n + " & <sales>");
            ChangeTracker.applyProperty(label, "backcolor", "#ffff00");
            ChangeTracker.applyProperty(label, "textcolor", "#0000ff");
            ChangeTracker.applyProperty(label, "fontsize", "18");
            page.addShape(label);
            RoundedRectShape box = new RoundedRectShape(page);
            box.x = 20;
            box.y = 80;
            box.width = 120;
            box.height = 60;
            // A corner radius of 10 is expected to come out as rx="10" on the SVG rect.
            box.setCornerRadius(10);
            box.setLineWidth(2);
            ChangeTracker.applyProperty(box, "backcolor", "#ff0000");
            page.addShape(box);
            LineShape line = new LineShape(page);
            line.x = 20;
            line.y = 170;
            // A line from x 20 to 20 + 260 = 280 at y 170, which the SVG test asserts as "20 170
            // 280 170".
            line.width = 260;
            line.height = 0;
            line.setLineWidth(1);
            line.setTransparent(true);
            page.addShape(line);
            report.getNavigator().addShape(page);
        }
        // Each format gets the temporary folder and the base name "sales", so the files come out
        // as sales.ext and sales_2.ext.
        for (ExportSettings format : new ExportSettings[] { settings.getSvgOptions(), settings.tiff(), settings.image(), settings.bitmap() }) {
            format.setPath(dir.toString());
            format.setFileName("sales");
        }
    }

    /** runs the export of the format list as the viewer's save command does */
    private void export(String formats) throws Exception {
        // The format list selects which exporters exportToDefault runs; for example "bmp" alone
        // runs the bitmap export.
        settings.getOptions().setFormat(formats);
        // the laid-out document the layout leaves on the report (its layout is not run here)
        java.lang.reflect.Field document = DocumentLoader.class.getDeclaredField("document");
        document.setAccessible(true);
        // The field is null while the controller is built and pointed at the report, and it holds
        // a fresh LayoutDocument only when the export runs.
        document.set(report, null);
        ExportController exporter = new ExportController(true, viewer);
        exporter.setCurrentPage(report);
        document.set(report, new LayoutDocument(report, 0, 0, null, ""));
        exporter.exportToDefault();
    }

    private String[] files() {
        // File.list returns names in no fixed order, so they are sorted before being compared with
        // the expected lists.
        String[] names = dir.toFile().list();
        Arrays.sort(names);
        return names;
    }

    @Test
    void svgDrawsAnImageButtonAsAnImageSymbolAndAppendsTheTextLayer() throws Exception {
        ButtonElement button = new ButtonElement();
        // With this shape type and style, the button is expected to be drawn as an SVG symbol that
        // a use element references.
        button.setShapeType(44);
        button.setStyle(5);
        button.x = 150;
        button.y = 80;
        button.width = 100;
        button.height = 30;
        button.setText("OK");
        // Added to the first page only, so only sales.svg carries it.
        report.getNavigator().loadPage(0, 0, false).addShape(button);
        // Makes the SVG export append the text layer; it is reset in finally because
        // ApiContext.current() outlives the test.
        ApiContext.current().exportTextLayer = true;
        try {
            export("svg");
        } finally {
            ApiContext.current().exportTextLayer = false;
        }
        // The file holds the SVG document followed by the text layer after a $$OZ_WA_SEP$$ marker;
        // the regex escapes each $.
        String[] parts = new String(Files.readAllBytes(dir.resolve("sales.svg")), "UTF-8").split("\\$\\$OZ_WA_SEP\\$\\$");
        // Parsing only the SVG part checks that it is well-formed XML by itself.
        Document svg = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new java.io.ByteArrayInputStream(parts[0].getBytes("UTF-8")));
        assertEquals("Page 1 & <sales>", svg.getElementsByTagName("text").item(0).getTextContent());
        // The second rect is the rounded box, with rx taken from its corner radius.
        assertEquals("10", svg.getElementsByTagName("rect").item(1).getAttributes().getNamedItem("rx").getNodeValue());
        org.w3c.dom.NamedNodeMap line = svg.getElementsByTagName("line").item(0).getAttributes();
        assertEquals("20 170 280 170", line.getNamedItem("x1").getNodeValue() + " " + line.getNamedItem("y1").getNodeValue() + " "
                + line.getNamedItem("x2").getNodeValue() + " " + line.getNamedItem("y2").getNodeValue());
        assertEquals("svg_img_1", svg.getElementsByTagName("symbol").item(0).getAttributes().getNamedItem("id").getNodeValue());
        assertEquals("#svg_img_1", svg.getElementsByTagName("use").item(0).getAttributes().getNamedItem("xlink:href").getNodeValue());
        // The text layer lists each text under a "text" key, the label's and the button's alike.
        assertTrue(parts[1].contains("\"text\":\"Page 1 & <sales>\""), parts[1]);
        assertTrue(parts[1].contains("\"text\":\"OK\""), parts[1]);
    }

    @Test
    void svgInOneFileStartsAFileWhereAPageNamesANewOneAndPlacesItsPagesInIt() throws Exception {
        // In one-file mode, pages are gathered into one file until a page names a new one.
        settings.getSvgOptions().setOneFile(true);
        // Both pages name a file, so the first page opens north.svg, the second opens south.svg,
        // and no sales.svg is written.
        report.getNavigator().loadPage(0, 0, false).setExportFileName(512, "", "north", "");
        report.getNavigator().loadPage(0, 1, false).setExportFileName(512, "", "south", "");
        export("svg");
        assertEquals(Arrays.asList("north.svg", "south.svg"), Arrays.asList(files()));
        // the second file holds the second page alone, at its top
        String south = new String(Files.readAllBytes(dir.resolve("south.svg")), "UTF-8");
        // south.svg is sized to its single page, 300 by 200 pixels, and that page is placed at a
        // vertical offset of 0 rather than below another page.
        assertTrue(south.contains("preserve\" width=\"300px\" height=\"200px\""), south);
        assertTrue(south.contains(", 0)\">"), south);
    }

    @Test
    void tiffOfAFileNameWithoutAFolderTakesThatName() throws Exception {
        // Once the export streams exist, the TIFF output is looked up among the viewer's streams,
        // keyed by file name; a TreeSet sorts the keys so the string is stable.
        viewer.createExportStreams();
        assertTrue(new TiffExporter(settings.tiff(), report.getNavigator(), "sales.tif", viewer, new ObjectList(String.class)).export());
        // Given "sales.tif" with no folder, the first page keeps that name and the second becomes
        // sales_2.tif.
        assertEquals("[sales.tif, sales_2.tif]", new java.util.TreeSet<Object>(viewer.getExportStreams().keySet()).toString());
    }

    @Test
    void tiffPagesInFilesOfTheirOwnTakeTheJpegCompressionAndResolution() throws Exception {
        // Encoding 5 is the setting expected to give TIFF compression 7, the JPEG scheme of the
        // TIFF standard; the size is then set in dots per inch.
        settings.tiff().setEncoding(5);
        settings.tiff().setSizeMode("dpi");
        settings.tiff().setResolution(144);
        export("tif");
        // Each page goes to a TIFF file of its own.
        assertEquals(Arrays.asList("sales.tif", "sales_2.tif"), Arrays.asList(files()));
        try (ImageInputStream in = ImageIO.createImageInputStream(dir.resolve("sales_2.tif").toFile())) {
            ImageReader reader = ImageIO.getImageReaders(in).next();
            reader.setInput(in);
            javax.imageio.plugins.tiff.TIFFDirectory tags = javax.imageio.plugins.tiff.TIFFDirectory.createFromMetadata(reader.getImageMetadata(0));
            assertEquals(7, tags.getTIFFField(javax.imageio.plugins.tiff.BaselineTIFFTagSet.TAG_COMPRESSION).getAsInt(0), "JPEG");
            // The X resolution is a rational, and its numerator is expected to be 144.
            assertEquals(144, tags.getTIFFField(javax.imageio.plugins.tiff.BaselineTIFFTagSet.TAG_X_RESOLUTION).getAsRational(0)[0]);
            // 600 is the 300-wide page at 144 dpi, taken at 72 units per inch: 300 × 144 / 72.
            assertEquals(600, reader.read(0).getWidth());
        }
    }

    @Test
    void imageNamesPickTheirFormatAndFileExtension() throws Exception {
        // The format "jpeg" writes files with the .jpg extension, which read back as JPEG.
        export("jpeg");
        assertEquals("JPEG", ImageIO.getImageReaders(ImageIO.createImageInputStream(dir.resolve("sales.jpg").toFile())).next().getFormatName());
        export("gif");
        // The second export into the same folder writes sales.gif and sales_2.gif; the test checks
        // the second page's file.
        assertEquals("gif", ImageIO.getImageReaders(ImageIO.createImageInputStream(dir.resolve("sales_2.gif").toFile())).next().getFormatName());
    }

    @Test
    void bitmapWritesBmpFilesAndNotTheImageExport() throws Exception {
        export("bmp");
        assertEquals(Arrays.asList("sales.bmp", "sales_2.bmp"), Arrays.asList(files()));
        // The bitmap is as wide as the 300-unit page.
        assertEquals(300, ImageIO.read(dir.resolve("sales_2.bmp").toFile()).getWidth());
        // The bmp format does not also run the image export, so no JPEG file appears.
        assertFalse(Files.exists(dir.resolve("sales.jpg")));
    }
}
