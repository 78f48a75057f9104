package oz.viewer.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import oz.ObjectList;
import oz.api.OZReportAPI;
import oz.client.BorderThickness;
import oz.client.shape.ButtonElement;
import oz.client.shape.FilledShape;
import oz.client.shape.Node;
import oz.client.shape.Page;
import oz.client.shape.TableShape;
import oz.main.ViewerFactory;
import oz.server.standin.ReportServerFixture;
import oz.viewer.document.DocumentLoader;
import oz.viewer.parser.ReportParser;
import oz.viewer.parser.input.ParseInput;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.DocSettings;
import oz.viewer.view.PageHolder;

/**
 * The document exports (ODT, HWPX, HWPML, DOCX, RTF, HTML) of the sample report, run as a user
 * runs them: one OZReportAPI run with the formats listed, against the report server stand-in;
 * each file is read back as its reader would and must hold the sample's text in order, its 60
 * rows and its three page footers.
 */
class DocumentExportTest {

    @TempDir
    static Path folder;

    static Server server;

    @BeforeAll
    static void exportTheSample() throws Exception {
        server = ReportServerFixture.start("documents");
        String items = "connection.reportname=/sample/sample.ozr^OZSEP^connection.server=" + ReportServerFixture.url(server)
                + "^OZSEP^viewer.mode=export^OZSEP^export.mode=silent^OZSEP^export.confirmsave=false^OZSEP^export.extendedexport=true"
                + "^OZSEP^export.format=odt,hwpx,hwp,docx,rtf,html^OZSEP^export.path=" + folder;
        for (String format : new String[] { "odt", "hwpx", "hwp", "docx", "rtf", "html" }) {
            items += "^OZSEP^" + format + ".filename=sample." + format;
        }
        Path parameters = folder.resolve("sample.params");
        Files.write(parameters, items.getBytes(StandardCharsets.UTF_8));
        new OZReportAPI().runToScheduler(parameters.toString(), "^OZSEP^", null, "");
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    /** a salary as the sample formats it (number_#,##0): one per data row */
    private static final Pattern SALARY = Pattern.compile("(?<![\\d,])\\d{2},\\d{3}(?![\\d,])");

    /**
     * The sample's text in reading order: the title, the rows from the first to the sixtieth
     * (a salary each), the footers of the three pages.
     */
    private static void assertSample(String text) {
        int title = text.indexOf("Staff list");
        int first = text.indexOf("Umar Evans");
        int last = text.indexOf("Quinn Quinn");
        assertTrue(title >= 0 && title < first && first < last, text);
        int rows = 0;
        for (Matcher m = SALARY.matcher(text); m.find();) {
            rows++;
        }
        assertEquals(60, rows, text);
        assertTrue(text.indexOf("1 / 3") < text.indexOf("2 / 3") && text.indexOf("2 / 3") < text.indexOf("3 / 3") && text.indexOf("1 / 3") > 0, text);
    }

    private static byte[] entry(byte[] zip, String name) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                if (e.getName().equals(name)) {
                    return in.readAllBytes();
                }
            }
        }
        throw new AssertionError("no entry " + name);
    }

    /** The first entry of a package: the stored mimetype. */
    private static void assertMimetype(byte[] zip, String mimetype) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry first = in.getNextEntry();
            assertEquals("mimetype", first.getName());
            assertEquals(ZipEntry.STORED, first.getMethod());
            assertEquals(mimetype, new String(in.readAllBytes(), StandardCharsets.US_ASCII));
        }
    }

    private static Document xml(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    /** The text of the elements named local (in namespace, any when null), a line each. */
    private static String texts(Document document, String namespace, String local) {
        NodeList nodes = namespace == null ? document.getElementsByTagName(local) : document.getElementsByTagNameNS(namespace, local);
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < nodes.getLength(); i++) {
            lines.add(nodes.item(i).getTextContent());
        }
        return String.join("\n", lines);
    }

    private static byte[] file(String name) throws Exception {
        return Files.readAllBytes(folder.resolve(name));
    }

    @Test
    void odtHoldsTheSample() throws Exception {
        byte[] odt = file("sample.odt");
        assertMimetype(odt, "application/vnd.oasis.opendocument.text");
        xml(entry(odt, "styles.xml"));
        assertSample(texts(xml(entry(odt, "content.xml")), "urn:oasis:names:tc:opendocument:xmlns:text:1.0", "p"));
    }

    @Test
    void docxHoldsTheSample() throws Exception {
        byte[] docx = file("sample.docx");
        xml(entry(docx, "[Content_Types].xml"));
        assertSample(texts(xml(entry(docx, "word/document.xml")), "http://schemas.openxmlformats.org/wordprocessingml/2006/main", "p"));
    }

    @Test
    void hwpxIsAPackageHoldingTheSample() throws Exception {
        byte[] hwpx = file("sample.hwpx");
        assertMimetype(hwpx, "application/hwp+zip");
        assertEquals("Contents/section0.xml", href(xml(entry(hwpx, "Contents/content.hpf")), "section0"));
        xml(entry(hwpx, "META-INF/container.xml"));
        xml(entry(hwpx, "version.xml"));
        Document header = xml(entry(hwpx, "Contents/header.xml"));
        // the character shapes the text refers to are in the header
        assertEquals(header.getElementsByTagNameNS(HH, "charPr").getLength(),
                Integer.parseInt(((org.w3c.dom.Element) header.getElementsByTagNameNS(HH, "charProperties").item(0)).getAttribute("itemCnt")));
        assertSample(texts(xml(entry(hwpx, "Contents/section0.xml")), HP, "t"));
    }

    /** The part a package's manifest lists under id. */
    private static String href(Document manifest, String id) {
        NodeList items = manifest.getElementsByTagNameNS("http://www.idpf.org/2007/opf/", "item");
        for (int i = 0; i < items.getLength(); i++) {
            if (((org.w3c.dom.Element) items.item(i)).getAttribute("id").equals(id)) {
                return ((org.w3c.dom.Element) items.item(i)).getAttribute("href");
            }
        }
        throw new AssertionError("no item " + id);
    }

    private static final String HP = "http://www.hancom.co.kr/hwpml/2011/paragraph";
    private static final String HH = "http://www.hancom.co.kr/hwpml/2011/head";

    @Test
    void hwpIsHwpmlHoldingTheSample() throws Exception {
        Document hwpml = xml(file("sample.hwp"));
        assertEquals("HWPML", hwpml.getDocumentElement().getTagName());
        assertEquals(1, hwpml.getElementsByTagName("SECDEF").getLength());
        assertSample(texts(hwpml, null, "CHAR"));
    }

    @Test
    void rtfShowsTheSample() throws Exception {
        javax.swing.text.Document document = new javax.swing.text.DefaultStyledDocument();
        try (InputStream in = Files.newInputStream(folder.resolve("sample.rtf"))) {
            new javax.swing.text.rtf.RTFEditorKit().read(in, document, 0);
        }
        assertSample(document.getText(0, document.getLength()));
    }

    @Test
    void htmlShowsTheSample() throws Exception {
        assertSample(org.jsoup.Jsoup.parse(folder.resolve("sample.html").toFile(), "UTF-8").body().text());
    }

    /**
     * A template's line (25), arrow (49), circle (24) and rectangle (23) are written as the
     * drawing objects each format has for their type: ODT a line, a line with arrow markers and a
     * rectangle (a circle gives none), HWPX a line, two ellipses and a rectangle.
     */
    @Test
    void drawnShapesExportToOdtAndHwpx(@TempDir Path temp) throws Exception {
        Files.writeString(temp.resolve("shapes.ozr"), "{\"reports\": [{\"bands\": [{\"height\": 100, \"components\": ["
                + "{\"type\": 25, \"width\": 150, \"props\": {\"PenThickness\": 1}},"
                + "{\"type\": 49, \"x\": 170, \"width\": 150, \"height\": 50, \"props\": {\"PenThickness\": 1}},"
                + "{\"type\": 24, \"x\": 340, \"width\": 70, \"height\": 70, \"props\": {\"backcolor\": \"#ffe080\"}},"
                + "{\"type\": 23, \"x\": 430, \"width\": 90, \"height\": 60, \"props\": {\"backcolor\": \"#c0e0c0\"}}]}]}]}");
        Files.writeString(temp.resolve("shapes.params"), "connection.reportname=" + temp.resolve("shapes.ozr")
                + "^OZSEP^viewer.mode=export^OZSEP^export.mode=silent^OZSEP^export.confirmsave=false^OZSEP^export.extendedexport=true"
                + "^OZSEP^export.format=odt,hwpx^OZSEP^export.path=" + temp + "^OZSEP^odt.filename=s.odt^OZSEP^hwpx.filename=s.hwpx");
        new OZReportAPI().runToScheduler(temp.resolve("shapes.params").toString(), "^OZSEP^", null, "");
        Document odt = xml(entry(Files.readAllBytes(temp.resolve("s.odt")), "content.xml"));
        String draw = "urn:oasis:names:tc:opendocument:xmlns:drawing:1.0";
        assertEquals(2, odt.getElementsByTagNameNS(draw, "line").getLength());
        assertEquals(1, odt.getElementsByTagNameNS(draw, "rect").getLength());
        Document section = xml(entry(Files.readAllBytes(temp.resolve("s.hwpx")), "Contents/section0.xml"));
        assertEquals(1, section.getElementsByTagNameNS(HP, "line").getLength());
        assertEquals(2, section.getElementsByTagNameNS(HP, "ellipse").getLength());
        assertEquals(1, section.getElementsByTagNameNS(HP, "rect").getLength());
    }

    // ---- the rows of a table and the pictures in the word-processor forms ----

    /**
     * A viewer whose current report holds one A4 page: a table of three rows (a cell over both
     * columns; two cells; a row whose first slot is empty) and a shape of no drawing type, which
     * is written as a picture.
     */
    /** An empty A4 page of a report of loader. */
    private static Page a4Page(DocumentLoader loader) {
        Page page = new Page();
        page.report = new Node();
        page.report.setLoader(loader);
        page.getLayout().getSize().width = 595;
        page.getLayout().getSize().height = 842;
        page.getLayout().setPaperSize(595, 842);
        return page;
    }

    /** A document loader of a new viewer, current in it, with settings and the work folder tempDir. */
    private static DocumentLoader openLoader(Path tempDir, DocSettings settings) {
        ReportViewer viewer = ViewerFactory.open(ViewerFactory.create(null, "", true, "", null, false, null, null), false, null);
        viewer.app.setTempDir(tempDir.toString());
        DocumentLoader loader = new DocumentLoader(new PageHolder());
        loader.viewer = viewer;
        loader.setPendingJob(settings);
        loader.ensureNavigator();
        viewer.setCurrentPage(loader);
        return loader;
    }

    /** An export controller of loader's viewer for loader, with an empty file list. */
    private static ExportController controller(DocumentLoader loader) {
        ExportController controller = new ExportController(false, loader.viewer);
        controller.setCurrentPage(loader);
        controller.fileList = new ObjectList(String.class);
        return controller;
    }

    private static ExportController tableController(Path tempDir) {
        DocumentLoader loader = openLoader(tempDir, new DocSettings());
        Page page = a4Page(loader);
        TableShape table = new TableShape(page);
        table.setShapeType(56);
        table.addCell(cell(page, "Branches", 60, 100, 240));
        table.addCell(cell(page, "Seoul", 60, 120, 120));
        table.addCell(cell(page, "1,200", 180, 120, 120));
        table.addCell(cell(page, "Total", 180, 140, 120));
        table.prepareLayout();
        page.addShape(table);
        FilledShape drawing = new FilledShape(page);
        drawing.setX(60);
        drawing.setY(200);
        drawing.setWidth(100);
        drawing.setHeight(40);
        page.addShape(drawing);
        loader.getNavigator().addShape(page);
        return controller(loader);
    }

    private static ButtonElement cell(Page page, String text, double x, double y, double w) {
        ButtonElement label = new ButtonElement(page);
        label.setShapeType(44);
        label.setText(text);
        label.setFontName("Serif");
        label.setX(x);
        label.setY(y);
        label.setWidth(w);
        label.setHeight(20);
        label.setTopBorderThickness(new BorderThickness(1));
        label.setBottomBorderThickness(new BorderThickness(1));
        return label;
    }

    /**
     * A linked HWPML export of four pages whose file names (of the format) are a, b, a, a: the
     * second document of name a is a_1, written whole, and the first a stays as it was.
     */
    @Test
    void linkedHwpmlWritesARepeatedFileNameUnderItsOwnFile(@TempDir Path temp) throws Exception {
        ParseInput input = new ParseInput();
        input.setCommand("hwp.links=true", "");
        DocumentLoader loader = openLoader(temp, new ReportParser().parse(input));
        String[] names = { "a", "b", "a", "a" };
        String[] texts = { "one", "two", "three", "four" };
        for (int i = 0; i < 4; i++) {
            Page page = a4Page(loader);
            page.addShape(cell(page, texts[i], 60, 100, 120));
            page.setExportFileName(2048, "", names[i], "");
            loader.getNavigator().addShape(page);
        }
        ExportController controller = controller(loader);
        controller.outputPath = temp.resolve("linked.hwp").toString();
        assertTrue(controller.exportWordDoc(false));
        assertEquals("one", texts(xml(Files.readAllBytes(temp.resolve("a.hwp"))), null, "CHAR"));
        assertEquals("three\nfour", texts(xml(Files.readAllBytes(temp.resolve("a_1.hwp"))), null, "CHAR"));
    }

    @Test
    void wordProcessorTablesKeepTheirRowsAndSpansAndPicturesTheirData(@TempDir Path temp) throws Exception {
        ExportController controller = tableController(temp);
        controller.outputPath = temp.resolve("table.hwpx").toString();
        assertTrue(controller.exportHwpx());
        byte[] hwpx = Files.readAllBytes(temp.resolve("table.hwpx"));
        Document section = xml(entry(hwpx, "Contents/section0.xml"));
        NodeList rows = section.getElementsByTagNameNS(HP, "tr");
        assertEquals(3, rows.getLength());
        int[] cellsPerRow = { 1, 2, 2 };
        for (int r = 0; r < 3; r++) {
            assertEquals(cellsPerRow[r], ((org.w3c.dom.Element) rows.item(r)).getElementsByTagNameNS(HP, "tc").getLength());
        }
        assertEquals("2", ((org.w3c.dom.Element) section.getElementsByTagNameNS(HP, "cellSpan").item(0)).getAttribute("colSpan"));
        // the third row begins with its empty slot
        assertEquals("Total", ((org.w3c.dom.Element) rows.item(2)).getElementsByTagNameNS(HP, "tc").item(1).getTextContent());
        assertEquals("Branches\nSeoul\n1,200\nTotal\n", texts(section, HP, "t"));
        String picture = ((org.w3c.dom.Element) section.getElementsByTagNameNS("http://www.hancom.co.kr/hwpml/2011/core", "img").item(0))
                .getAttribute("binaryItemIDRef");
        String href = href(xml(entry(hwpx, "Contents/content.hpf")), picture);
        assertTrue(entry(hwpx, href).length > 0, href);

        controller.outputPath = temp.resolve("table.hwp").toString();
        assertTrue(controller.exportWordDoc(false));
        Document hwpml = xml(Files.readAllBytes(temp.resolve("table.hwp")));
        NodeList hwpmlRows = hwpml.getElementsByTagName("ROW");
        assertEquals(3, hwpmlRows.getLength());
        for (int r = 0; r < 3; r++) {
            assertEquals(cellsPerRow[r], ((org.w3c.dom.Element) hwpmlRows.item(r)).getElementsByTagName("CELL").getLength());
        }
        assertEquals("2", ((org.w3c.dom.Element) hwpml.getElementsByTagName("CELL").item(0)).getAttribute("ColSpan"));
        String item = ((org.w3c.dom.Element) hwpml.getElementsByTagName("IMAGE").item(0)).getAttribute("BinItem");
        NodeList data = hwpml.getElementsByTagName("BINDATA");
        assertEquals(item, ((org.w3c.dom.Element) data.item(0)).getAttribute("Id"));
        assertTrue(java.util.Base64.getDecoder().decode(data.item(0).getTextContent()).length > 0);
    }

    /**
     * ODT and DOCX exports of two pages, the second named (as a string of its own) as the file
     * itself: one file holding both pages, the ODT's master page written once, the DOCX listed
     * once.
     */
    @Test
    void aPageNamedAsItsFileStaysInThatFile(@TempDir Path temp) throws Exception {
        DocumentLoader loader = openLoader(temp, new DocSettings());
        for (int i = 0; i < 2; i++) {
            Page page = a4Page(loader);
            page.addShape(cell(page, "page " + (i + 1), 60, 100, 120));
            if (i == 1) {
                page.setExportFileName(33554432 | 8388608, "", new String("report"), "");
            }
            loader.getNavigator().addShape(page);
        }
        ExportController controller = controller(loader);
        controller.outputPath = temp.resolve("report.odt").toString();
        assertTrue(controller.exportSvg());
        byte[] odt = Files.readAllBytes(temp.resolve("report.odt"));
        assertEquals(1, xml(entry(odt, "styles.xml")).getElementsByTagNameNS("urn:oasis:names:tc:opendocument:xmlns:style:1.0", "master-page").getLength());
        assertEquals("page 1\npage 2", texts(xml(entry(odt, "content.xml")), "urn:oasis:names:tc:opendocument:xmlns:text:1.0", "span"));
        controller.fileList = new ObjectList(String.class);
        controller.outputPath = temp.resolve("report.docx").toString();
        assertTrue(controller.exportDocx());
        assertEquals(1, controller.fileList.size());
    }

    /**
     * A table cell whose content is drawn (content type 3) and which has no text, so names no
     * image, is written in HWPX as a picture after its table.
     */
    @Test
    void hwpxDrawsATableCellOfDrawnContentAsAPicture(@TempDir Path temp) throws Exception {
        DocumentLoader loader = openLoader(temp, new DocSettings());
        Page page = a4Page(loader);
        TableShape table = new TableShape(page);
        table.setShapeType(56);
        table.addCell(cell(page, "Seoul", 60, 100, 120));
        ButtonElement drawn = cell(page, "", 180, 100, 120);
        drawn.setContentType(3);
        table.addCell(drawn);
        table.prepareLayout();
        page.addShape(table);
        loader.getNavigator().addShape(page);
        ExportController controller = controller(loader);
        controller.outputPath = temp.resolve("cells.hwpx").toString();
        assertTrue(controller.exportHwpx());
        Document section = xml(entry(Files.readAllBytes(temp.resolve("cells.hwpx")), "Contents/section0.xml"));
        assertEquals(1, section.getElementsByTagNameNS(HP, "pic").getLength());
    }

    /** A template's dashed arrow (49, line dash "4 2") is a dashed ellipse in HWPX. */
    @Test
    void hwpxWritesADashedEllipseDashed(@TempDir Path temp) throws Exception {
        Files.writeString(temp.resolve("dash.ozr"), "{\"reports\": [{\"bands\": [{\"height\": 100, \"components\": ["
                + "{\"type\": 49, \"width\": 150, \"height\": 50, \"props\": {\"PenThickness\": 1, \"LineDash\": \"4 2\"}}]}]}]}");
        Files.writeString(temp.resolve("dash.params"), "connection.reportname=" + temp.resolve("dash.ozr")
                + "^OZSEP^viewer.mode=export^OZSEP^export.mode=silent^OZSEP^export.confirmsave=false^OZSEP^export.extendedexport=true"
                + "^OZSEP^export.format=hwpx^OZSEP^export.path=" + temp + "^OZSEP^hwpx.filename=d.hwpx");
        new OZReportAPI().runToScheduler(temp.resolve("dash.params").toString(), "^OZSEP^", null, "");
        Document section = xml(entry(Files.readAllBytes(temp.resolve("d.hwpx")), "Contents/section0.xml"));
        org.w3c.dom.Element ellipse = (org.w3c.dom.Element) section.getElementsByTagNameNS(HP, "ellipse").item(0);
        assertEquals("DASH", ((org.w3c.dom.Element) ellipse.getElementsByTagNameNS(HP, "lineShape").item(0)).getAttribute("style"));
    }
}
