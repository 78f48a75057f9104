package oz.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.stream.ImageInputStream;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

import oz.server.standin.ReportServerFixture;

/**
 * The drawing exports of the sample report as the headless API runs them: a parameter text
 * naming the sample on the report server stand-in (its database a fresh H2 in memory, on a free
 * loopback port), one format per run, the files read back with PDFBox and the JDK's readers.
 */
class ExportRunTest {

    static Server server;
    static String url;

    @TempDir
    Path out;

    @BeforeAll
    static void start() throws Exception {
        server = ReportServerFixture.start("exports");
        url = ReportServerFixture.url(server);
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    /** the parameter text of a silent export of report into out, with the items given */
    private String parameters(String report, String... items) {
        return "connection.reportname=" + report + "^OZSEP^connection.server=" + url + "^OZSEP^viewer.mode=export^OZSEP^"
                + "export.mode=silent^OZSEP^export.confirmsave=false^OZSEP^export.path=" + out + "^OZSEP^"
                + String.join("^OZSEP^", items);
    }

    /** runs the parameters as a parameter file the way the scheduler does (OZReportAPI.main) */
    private Path runFile(String... items) throws Exception {
        Path file = Files.write(out.resolve("run.txt"), parameters("/sample/sample.ozr", items).getBytes(StandardCharsets.UTF_8));
        new OZReportAPI().runToScheduler(file.toString(), "^OZSEP^", null, "");
        Files.delete(file);
        return out;
    }

    private String[] files() {
        String[] names = out.toFile().list();
        Arrays.sort(names);
        return names;
    }

    @Test
    void pdfOfTheSampleComesBackInMemory() throws Exception {
        Hashtable result = new OZReportAPI().runToAPIByMemory(parameters("/sample/sample.ozr", "export.format=pdf",
                "pdf.filename=sample.pdf"), "^OZSEP^", null);
        assertEquals(0, files().length, "nothing is written to disk");
        assertFalse(result.containsKey("errorMsg"));
        byte[] pdf = (byte[]) result.get(out.resolve("sample.pdf").toString());
        try (PDDocument document = Loader.loadPDF(pdf)) {
            assertEquals(3, document.getNumberOfPages());
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setEndPage(1);
            String first = stripper.getText(document);
            for (String text : new String[] { "Staff list", "Department", "Click here to sign the list", "Umar Evans", "75,250", "2013-01-30", "1 / 3" })
                assertTrue(first.contains(text), text + " in " + first);
            stripper.setStartPage(3);
            stripper.setEndPage(3);
            String last = stripper.getText(document);
            assertTrue(last.contains("Quinn Quinn") && last.contains("3 / 3"), last);
            assertFalse(last.contains("Click here"), last);
        }
    }

    @Test
    void svgIsOneDocumentOfThePagesWithTheirText() throws Exception {
        runFile("export.format=svg", "svg.filename=sample", "svg.saveonefile=true");
        assertEquals(Arrays.asList("sample.svg"), Arrays.asList(files()));
        Document svg = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out.resolve("sample.svg").toFile());
        assertEquals("2526px", svg.getDocumentElement().getAttribute("height"), "three A4 pages one below the other");
        String text = svg.getDocumentElement().getTextContent();
        for (String shown : new String[] { "Staff list", "Umar Evans", "Quinn Quinn", "1 / 3", "3 / 3" })
            assertTrue(text.contains(shown), shown);
    }

    @Test
    void tiffIsOneFileWithAFramePerPage() throws Exception {
        runFile("export.format=tiff", "tiff.filename=sample", "tiff.saveonefile=true", "tiff.encoding=4");
        assertEquals(Arrays.asList("sample.tif"), Arrays.asList(files()));
        try (ImageInputStream in = ImageIO.createImageInputStream(out.resolve("sample.tif").toFile())) {
            ImageReader reader = ImageIO.getImageReaders(in).next();
            reader.setInput(in);
            assertEquals(3, reader.getNumImages(true));
            TIFFDirectory tags = TIFFDirectory.createFromMetadata(reader.getImageMetadata(2));
            assertEquals(BaselineTIFFTagSet.COMPRESSION_CCITT_T_6, tags.getTIFFField(BaselineTIFFTagSet.TAG_COMPRESSION).getAsInt(0));
            BufferedImage last = reader.read(2);
            assertEquals(595, last.getWidth());
            assertEquals(842, last.getHeight());
        }
    }

    @Test
    void pngFilesShowThePagesAtTheZoomGiven() throws Exception {
        runFile("export.format=png", "png.filename=sample", "png.ratio=200");
        assertEquals(Arrays.asList("sample.png", "sample_2.png", "sample_3.png"), Arrays.asList(files()));
        BufferedImage first = ImageIO.read(out.resolve("sample.png").toFile());
        assertEquals(1190, first.getWidth());
        assertEquals(0xDDE4EE, first.getRGB(2 * 40, 2 * 85) & 0xFFFFFF, "the column heads' background");
        assertEquals(0xFFF2CC, first.getRGB(2 * 270, 2 * 115) & 0xFFFFFF, "the form band's label, on page 1 only");
        assertEquals(0xFFFFFF, ImageIO.read(out.resolve("sample_2.png").toFile()).getRGB(2 * 270, 2 * 115) & 0xFFFFFF);
    }

    @Test
    void aMissingReportEndsWithItsErrorMessage() throws Exception {
        Path file = Files.write(out.resolve("run.txt"), parameters("/sample/nothere.ozr", "export.format=pdf",
                "pdf.filename=sample.pdf").getBytes(StandardCharsets.UTF_8));
        // the launcher form prints the run's blocks on standard output
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        java.io.PrintStream out = System.out;
        System.setOut(new java.io.PrintStream(printed, true, "UTF-8"));
        try {
            assertEquals(1, OZReportAPI.runToSchedulerFromSwitches(new String[] { "/file", "\"" + file + "\"", "/token", "\"^OZSEP^\"", "/runToScheduler" }));
        } finally {
            System.setOut(out);
        }
        String blocks = printed.toString("UTF-8");
        assertTrue(blocks.toString().startsWith("<oz app error>") && blocks.toString().contains("No such item: sample/nothere.ozr"), blocks.toString());

        Hashtable result = new OZReportAPI().runToAPIByMemory(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), "^OZSEP^", null);
        assertTrue(((String) result.get("errorMsg")).contains("No such item: sample/nothere.ozr"), result.toString());
        assertEquals(1, result.size());
        assertEquals(Arrays.asList("run.txt"), Arrays.asList(files()));
    }
}
