/*
 * Builds two pages of 595 by 842 by hand and runs PdfExporter over them as
 * ExportController.exportPages does, then loads the output with PDFBox to check text, fonts,
 * images, encryption and splitting. buildTwoPages runs before each test, so each test starts from
 * fresh settings. Options are changed through set, which writes the fields of the PDF settings by
 * reflection. The first page carries a Korean label, a bold red Japanese label, a rounded box, a
 * transparent line and an ARGB picture; the second holds only "Page two", which several tests use
 * to find that page.
 */
package oz.export.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.cos.COSName;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oz.ObjectList;
import oz.client.LoadedImage;
import oz.client.graphics.ColorUtil;
import oz.client.properties.ChangeTracker;
import oz.client.shape.ButtonElement;
import oz.client.shape.LineShape;
import oz.client.shape.Marker;
import oz.client.shape.Node;
import oz.client.shape.Page;
import oz.client.shape.RoundedRectShape;
import oz.client.shape.Shape;
import oz.main.ViewerFactory;
import oz.viewer.document.DocumentLoader;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.DocSettings;
import oz.viewer.settings.ViewerSettings;

/**
 * Rules of the PDF export (CJK fonts, images with transparency, encryption, split per page), run
 * as ExportController.exportPages runs it on pages built by hand, checked by reading the files
 * back with PDFBox. The export of the sample through the API: oz.api.ExportRunTest.
 */
class PdfExportTest {
    @TempDir
    Path dir;

    private ReportViewer viewer;
    private DocSettings settings;
    /**
     * Holds the two pages in order; PdfExporter reads them from here.
     */
    private Navigator navigator;

    @BeforeEach
    void buildTwoPages() {
        viewer = ViewerFactory.create(null, null, true, "", null, false, "\n", null).context.viewer;
        settings = new DocSettings();
        DocumentLoader loader = viewer.createDocument(settings);
        Node report = new Node();
        report.setLoader(loader);
        navigator = new Navigator(loader, null, settings, false, viewer, 0);

        Page first = page(report, 1);
        label(first, 50, "Hello PDF \uc548\ub155\ud558\uc138\uc694");
        label(first, 100, "\u3053\u3093\u306b\u3061\u306f \u65e5\u672c\u8a9e Bold", "fontstyle", "Bold", "textcolor", "#cc0000");
        RoundedRectShape box = new RoundedRectShape(first);
        box.setX(50);
        box.setY(150);
        box.setWidth(200);
        box.setHeight(100);
        box.setCornerRadius(15);
        box.setLineWidth(2);
        ChangeTracker.applyProperty(box, "backcolor", "#88ccff");
        ChangeTracker.applyProperty(box, "linecolor", "#004488");
        first.addShape(box);
        LineShape line = new LineShape(first);
        line.setX(50);
        line.setY(280);
        line.setWidth(400);
        line.setLineWidth(3);
        ChangeTracker.applyProperty(line, "transparent", "true");
        first.addShape(line);
        // A 40 by 30 image with an alpha channel: outside the red oval it stays fully transparent,
        // which the PDF must keep.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillOval(0, 0, 40, 30);
        g.dispose();
        // An anonymous shape whose drawing only places the image, scaled to the shape's 80 by 60
        // box.
        Shape picture = new Shape(first) {
            @Override
            public void drawShape(ColorUtil util, double ox, double oy) {
                util.drawImage(new LoadedImage(image), ox, oy, getWidth(), getHeight(), 2);
            }
        };
        picture.setX(300);
        picture.setY(150);
        picture.setWidth(80);
        picture.setHeight(60);
        first.addShape(picture);
        navigator.addShape(first);

        Page second = page(report, 2);
        label(second, 50, "Page two");
        navigator.addShape(second);
    }

    private static Page page(Node report, int number) {
        Page page = new Page();
        page.report = report;
        page.marker = new Marker(page);
        page.number = number;
        page.getLayout().getSize().width = 595;
        page.getLayout().getSize().height = 842;
        return page;
    }

    private static void label(Page page, double y, String text, String... properties) {
        ButtonElement label = new ButtonElement(page);
        label.setX(50);
        label.setY(y);
        label.setWidth(300);
        label.setHeight(30);
        label.setText(text);
        ChangeTracker.applyProperty(label, "backcolor", "#ffffcc");
        ChangeTracker.applyProperty(label, "fontsize", "14");
        // Properties follow the text as name and value pairs, such as "fontstyle", "Bold"; an odd
        // count would read past the end of the array.
        for (int i = 0; i < properties.length; i += 2)
            ChangeTracker.applyProperty(label, properties[i], properties[i + 1]);
        page.addShape(label);
    }

    /**
     * Sets a PDF export option as the parameter file would.
     */
    private static void set(Object settings, String option, Object value) throws ReflectiveOperationException {
        // getDeclaredField sees only the fields declared on one class, so the search climbs the
        // superclasses until one declares the option; if none does, NoSuchFieldException is
        // thrown.
        for (Class<?> type = settings.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(option);
                field.setAccessible(true);
                field.set(settings, value);
                return;
            }
            catch (NoSuchFieldException e) {
                // declared further up
            }
        }
        throw new NoSuchFieldException(option);
    }

    /**
     * Runs the exporter as ExportController.exportPages does; returns the files written.
     */
    private List<String> export(String path) {
        ObjectList files = new ObjectList(String.class);
        PdfExporter exporter = new PdfExporter(settings.pdf(), navigator, path, viewer, files);
        // Every run must report success; dispose is called before the file list is read.
        assertTrue(exporter.export());
        exporter.dispose();
        List<String> written = new ArrayList<String>();
        // The ObjectList is copied into a plain list of strings for the assertions.
        for (int i = 0; i < files.size(); i++)
            written.add((String) files.get(i));
        return written;
    }

    @Test
    void cjkTextTakesTheStandardCjkFontsAndAnImageKeepsItsTransparency() throws Exception {
        List<String> files = export(dir.resolve("report.pdf").toString());
        try (PDDocument pdf = Loader.loadPDF(new File(files.get(0)))) {
            PDPage first = pdf.getPage(0);
            PDFTextStripper stripper = new PDFTextStripper();
            // Only the first page's text is extracted.
            stripper.setEndPage(1);
            String text = stripper.getText(pdf);
            assertTrue(text.contains("Hello PDF \uc548\ub155\ud558\uc138\uc694"), text);
            assertTrue(text.contains("\u3053\u3093\u306b\u3061\u306f \u65e5\u672c\u8a9e Bold"), text);

            List<String> fonts = new ArrayList<String>();
            // Fonts are collected by name from the first page's resources only.
            for (COSName name : first.getResources().getFontNames()) {
                PDFont font = first.getResources().getFont(name);
                fonts.add(font.getName());
            }
            assertTrue(fonts.contains("Helvetica"), fonts.toString());
            assertTrue(fonts.contains("Helvetica-Bold"), fonts.toString());
            assertTrue(fonts.contains("HYGoThic-Medium-UniKS-UCS2-H"), fonts.toString());
            assertTrue(fonts.contains("HeiseiKakuGo-W5-UniJIS-UCS2-H"), fonts.toString());
            // the kanji of the Japanese label go with its kana: one Korean and one Japanese font
            assertEquals(4, fonts.size(), fonts.toString());

            List<PDImageXObject> images = new ArrayList<PDImageXObject>();
            for (COSName name : first.getResources().getXObjectNames())
                images.add((PDImageXObject) first.getResources().getXObject(name));
            // The picture is the page's only XObject.
            assertEquals(1, images.size());
            BufferedImage drawn = images.get(0).getImage();
            // The image keeps its own 40-pixel width even though it is drawn 80 wide.
            assertEquals(40, drawn.getWidth());
            // the soft mask keeps the corners transparent
            assertTrue(images.get(0).getSoftMask() != null);
            // The centre pixel, inside the oval, stays pure red once the alpha is split off into
            // the soft mask.
            assertEquals(0xFF0000, drawn.getRGB(20, 15) & 0xFFFFFF);
        }
    }

    @Test
    void aPasswordEncryptsTheFileWithRc4OfTheChosenStrength() throws Exception {
        ViewerSettings options = settings.pdf();
        set(options, "userPassword", "secret");
        // The empty strength is expected to give a 40-bit key and "aes_128" a 128-bit one.
        for (String strength : new String[] { "", "aes_128" }) {
            set(options, "encryptionStrength", strength);
            String path = export(dir.resolve("locked" + strength + ".pdf").toString()).get(0);
            // Loading without the password must fail.
            assertThrows(InvalidPasswordException.class, () -> Loader.loadPDF(new File(path)).close());
            try (PDDocument pdf = Loader.loadPDF(new File(path), "secret")) {
                assertTrue(pdf.isEncrypted());
                assertEquals(strength.isEmpty() ? 40 : 128, pdf.getEncryption().getLength());
                // With the password, the text reads back, Korean included.
                assertTrue(new PDFTextStripper().getText(pdf).contains("Hello PDF \uc548\ub155\ud558\uc138\uc694"));
            }
        }

        // no password, but printing is not allowed: the file opens and keeps the restriction
        set(options, "userPassword", "");
        set(options, "allowPrinting", false);
        // The strength the loop left behind, "aes_128", still applies here; with an empty password
        // the file is still encrypted, since PDF keeps its permissions in the encryption
        // dictionary.
        String path = export(dir.resolve("noprint.pdf").toString()).get(0);
        try (PDDocument pdf = Loader.loadPDF(new File(path))) {
            assertTrue(pdf.isEncrypted());
            assertFalse(pdf.getCurrentAccessPermission().canPrint());
            assertTrue(pdf.getCurrentAccessPermission().canExtractContent());
            // An anonymous subclass sets the start page in its initializer, so only the second
            // page's text is compared.
            assertEquals("Page two", new PDFTextStripper() {
                {
                    setStartPage(2);
                }
            }.getText(pdf).trim());
        }
    }

    @Test
    void splitPerPageNamesEachFileFromThePattern() throws Exception {
        ViewerSettings options = settings.pdf();
        set(options, "exportByPage", true);
        set(options, "fileNamePattern", "{name}-p{page}");
        // With exportByPage set, the pattern "{name}-p{page}", the base name report from
        // report.pdf and pages 1 and 2 give report-p1.pdf and report-p2.pdf, and the returned list
        // holds those paths instead of report.pdf.
        List<String> files = export(dir.resolve("report.pdf").toString());
        assertEquals(List.of(dir.resolve("report-p1.pdf").toString(), dir.resolve("report-p2.pdf").toString()), files);
        try (PDDocument pdf = Loader.loadPDF(new File(files.get(1)))) {
            // Each split file holds a single page.
            assertEquals(1, pdf.getNumberOfPages());
            assertEquals("Page two", new PDFTextStripper().getText(pdf).trim());
        }
    }
}
