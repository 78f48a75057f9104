package oz.viewer.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oz.ObjectList;
import oz.client.BorderThickness;
import oz.client.properties.ChangeTracker;
import oz.client.shape.ArrowShape;
import oz.client.shape.ButtonElement;
import oz.client.shape.Node;
import oz.client.shape.Page;
import oz.client.shape.RoundedRectShape;
import oz.client.shape.TableShape;
import oz.main.ViewerFactory;
import oz.viewer.document.DocumentLoader;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.DocSettings;
import oz.viewer.view.PageHolder;

/**
 * The document exports (ODT, DOCX, RTF, HTML) of hand-built pages, run as ExportController runs
 * them; each result is read back as its reader would.
 */
class DocumentExportTest {

    @TempDir
    Path folder;

    /** A viewer whose current report holds two A4 pages: labels, a rectangle, a line and a table. */
    private ExportController controller() {
        ReportViewer viewer = ViewerFactory.open(ViewerFactory.create(null, "", true, "", null, false, null, null), false, null);
        viewer.app.setTempDir(folder.toString());
        DocumentLoader loader = new DocumentLoader(new PageHolder());
        loader.viewer = viewer;
        loader.setPendingJob(new DocSettings());
        loader.ensureNavigator();
        viewer.setCurrentPage(loader);
        loader.getRenderer2().addShape(page(loader, "Sales report", "Seoul"));
        loader.getRenderer2().addShape(page(loader, "Second page", "Busan"));
        ExportController controller = new ExportController(false, viewer);
        controller.setCurrentPage(loader);
        controller.fileList = new ObjectList(String.class);
        return controller;
    }

    private static Page page(DocumentLoader loader, String title, String city) {
        Page page = new Page();
        page.report = new Node();
        page.report.setLoader(loader);
        page.getLayout().getSize().width = 595;
        page.getLayout().getSize().height = 842;
        page.getLayout().setPaperSize(595, 842);
        page.getLayout().getMargins().left = 30;
        page.getLayout().getMargins().top = 30;
        page.getLayout().getMargins().right = 30;
        page.getLayout().getMargins().bottom = 30;
        ButtonElement heading = label(page, title, 60, 50, 300, 30);
        heading.setFontSize(18);
        heading.setFontBold(true);
        page.addShape(heading);
        ButtonElement note = label(page, "<p>Rich <b>note</b></p>", 300, 100, 200, 30);
        note.setContentType(8);
        page.addShape(note);
        RoundedRectShape box = new RoundedRectShape(page);
        box.setX(60);
        box.setY(100);
        box.setWidth(200);
        box.setHeight(40);
        box.setLineWidth(1);
        ChangeTracker.applyProperty(box, "backcolor", "#e0e0ff");
        page.addShape(box);
        TableShape table = new TableShape(page);
        table.setShapeType(56);
        String[][] rows = { { "City", "Amount" }, { city, "1,200" } };
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < 2; c++) {
                ButtonElement cell = label(page, rows[r][c], 60 + c * 120, 160 + r * 20, 120, 20);
                cell.setTopBorderThickness(new BorderThickness(1));
                cell.setBottomBorderThickness(new BorderThickness(1));
                cell.setLeftBorderThickness(new BorderThickness(1));
                cell.setRightBorderThickness(new BorderThickness(1));
                table.addCell(cell);
            }
        }
        page.addShape(table);
        return page;
    }

    private static ButtonElement label(Page page, String text, double x, double y, double w, double h) {
        ButtonElement label = new ButtonElement(page);
        label.setShapeType(44);
        label.setContentType(1);
        label.setText(text);
        label.setFontName("Serif");
        label.setX(x);
        label.setY(y);
        label.setWidth(w);
        label.setHeight(h);
        ChangeTracker.applyProperty(label, "backcolor", "#ffffff");
        return label;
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

    private static String xmlText(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement().getTextContent();
    }

    @Test
    void odtHoldsThePagesTextAndTable() throws Exception {
        ExportController controller = controller();
        controller.outputPath = folder.resolve("report.odt").toString();
        assertTrue(controller.exportSvg());
        byte[] odt = Files.readAllBytes(folder.resolve("report.odt"));
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(odt))) {
            ZipEntry first = in.getNextEntry();
            assertEquals("mimetype", first.getName());
            assertEquals(ZipEntry.STORED, first.getMethod());
        }
        String text = xmlText(entry(odt, "content.xml"));
        xmlText(entry(odt, "styles.xml"));
        assertTrue(text.indexOf("Sales report") < text.indexOf("Second page"), text);
        assertTrue(text.contains("Seoul") && text.contains("1,200") && text.contains("Rich note"), text);
    }

    @Test
    void docxHoldsThePagesTextAndTable() throws Exception {
        ExportController controller = controller();
        controller.outputPath = folder.resolve("report.docx").toString();
        assertTrue(controller.exportDocx());
        byte[] docx = Files.readAllBytes(folder.resolve("report.docx"));
        String text = xmlText(entry(docx, "word/document.xml"));
        xmlText(entry(docx, "[Content_Types].xml"));
        assertTrue(text.indexOf("Sales report") < text.indexOf("Second page"), text);
        assertTrue(text.contains("Seoul") && text.contains("1,200") && text.contains("Rich note"), text);
    }

    @Test
    void htmlShowsTheTextInPageOrder() throws Exception {
        ExportController controller = controller();
        // The page writer draws shapes other than labels as pictures; only the labels are kept.
        for (int i = 0; i < 2; i++) {
            Page page = controller.documentInfo.loadPage(0, i, false);
            for (int s = 0; s < page.getShapeCount(); s++) {
                page.getShape(s).setVisible(page.getShape(s).getShapeType() == 44);
            }
        }
        controller.outputPath = folder.resolve("report.html").toString();
        assertTrue(controller.exportHtml());
        String text = org.jsoup.Jsoup.parse(folder.resolve("report.html").toFile(), "UTF-8").body().text();
        assertTrue(text.contains("Sales report") && text.indexOf("Sales report") < text.indexOf("Second page"), text);
        assertTrue(text.contains("Rich note"), text);
    }

    @Test
    void rtfShowsTheTextInPageOrder() throws Exception {
        ExportController controller = controller();
        controller.outputPath = folder.resolve("report.rtf").toString();
        assertTrue(controller.exportRtf());
        javax.swing.text.Document document = new javax.swing.text.DefaultStyledDocument();
        try (java.io.InputStream in = Files.newInputStream(folder.resolve("report.rtf"))) {
            new javax.swing.text.rtf.RTFEditorKit().read(in, document, 0);
        }
        String text = document.getText(0, document.getLength());
        assertTrue(text.indexOf("Sales report") < text.indexOf("Seoul") && text.indexOf("Seoul") < text.indexOf("Second page"), text);
    }
}
