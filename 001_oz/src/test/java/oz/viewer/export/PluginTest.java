/*
 * Checks two kinds of export plugin. The first two tests build a one-page document in memory,
 * export it as ODT, and end the export through ExportTask.finishExport. They then look for the
 * checksum file written by the plugin named in export.pluginpath, or for an error block when that
 * class cannot be loaded. The remaining tests run the sample's PDF export from a parameter file
 * against a report server started once for the class, with a plug-in named by export.pluginclass.
 * One reads the placed QR images back with PDFBox and ZXing; the other uses CodeTextPlugin's
 * static switches to check the code text it receives and how its refusals cancel the export. After
 * each test, the output holder and the API context are cleared.
 */
package oz.viewer.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.contentstream.PDFStreamEngine;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.contentstream.operator.state.Concatenate;
import org.apache.pdfbox.contentstream.operator.state.Restore;
import org.apache.pdfbox.contentstream.operator.state.Save;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.util.Matrix;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import oz.ApiContext;
import oz.ObjectList;
import oz.client.properties.ChangeTracker;
import oz.client.shape.ButtonElement;
import oz.client.shape.Node;
import oz.client.shape.Page;
import oz.main.ViewerFactory;
import oz.api.OZReportAPI;
import oz.server.standin.ReportServerFixture;
import oz.viewer.document.DocumentLoader;
import oz.viewer.output.OutputHolder;
import oz.viewer.parser.ReportParser;
import oz.viewer.parser.input.ParseInput;
import oz.viewer.report.ReportViewer;
import oz.viewer.view.PageHolder;

/**
 * The post-export plugin (export.pluginpath) of a split export: after the export, the plugin named
 * in the settings is made for the report, asked for its export code and run on the exported file
 * (the stand-in plugin writes the file's SHA-256 beside it). The 2D-code data plug-in
 * (export.pluginclass) of the sample's PDF export, run from a parameter file against the report
 * server stand-in (a fresh H2 in memory, on a free loopback port).
 */
class PluginTest {

    @TempDir
    Path folder;

    /**
     * Shared by every test of the class: start sets both once and stop shuts the server down, and
     * url is the value put into connection.server.
     */
    static Server server;
    static String url;

    @BeforeAll
    static void start() throws Exception {
        server = ReportServerFixture.start("plugins");
        url = ReportServerFixture.url(server);
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    @AfterEach
    void endRun() {
        OutputHolder.MESSAGE.remove();
        // ApiContext.end pairs with the begin call in the failing-plugin test; running it after
        // every test keeps API and scheduler mode from reaching the next one.
        ApiContext.end();
    }

    /** Exports a one-page document (ODT) with the given parameters and ends the export as ExportTask does. */
    private void exportAndFinish(String parameters) {
        // The viewer is created and opened without a parameter text; the document is put together
        // by hand below instead of being loaded from a server.
        ReportViewer viewer = ViewerFactory.open(ViewerFactory.create(null, "", true, "", null, false, null, null), false, null);
        ParseInput input = new ParseInput(null, "");
        // export.splitmode=true is always the second item, and the test's own items follow it.
        input.setCommand("connection.reportname=/sales/monthly.ozr^OZSEP^export.splitmode=true^OZSEP^" + parameters, "^OZSEP^");
        DocumentLoader loader = new DocumentLoader(new PageHolder());
        loader.viewer = viewer;
        // The parsed settings become the loader's pending job, so the options given above go with
        // this document.
        loader.setPendingJob(new ReportParser().parse(input));
        loader.ensureNavigator();
        viewer.setCurrentPage(loader);
        // The page's report node points back at the loader, and both the layout size and the paper
        // size are 595 by 842.
        Page page = new Page();
        page.report = new Node();
        page.report.setLoader(loader);
        page.getLayout().getSize().width = 595;
        page.getLayout().getSize().height = 842;
        page.getLayout().setPaperSize(595, 842);
        ButtonElement label = new ButtonElement(page);
        label.setShapeType(44);
        label.setContentType(1);
        label.setText("Monthly sales");
        label.setX(60);
        label.setY(60);
        label.setWidth(200);
        label.setHeight(20);
        ChangeTracker.applyProperty(label, "backcolor", "#ffffff");
        page.addShape(label);
        loader.getNavigator().addShape(page);
        // fileList is the same list handed to ExportTask below, and outputPath names the .odt file
        // that the plugin later reads.
        ExportController controller = new ExportController(false, viewer);
        controller.setCurrentPage(loader);
        controller.fileList = new ObjectList(String.class);
        controller.outputPath = folder.resolve("monthly.odt").toString();
        // exportSvg must return true, having written the document to outputPath, before the export
        // can be finished.
        assertTrue(controller.exportSvg());
        // a split export runs the custom exporter while ReportViewer.getMode() is not 0, which it
        // is after the viewer's view was refreshed
        viewer.refreshView();
        // finishExport ends the ODT export through the same ExportTask that holds the controller's
        // file list, which is where the post-export plugin is expected to run.
        new ExportTask(controller, controller.fileList, "odt", false, null).finishExport(loader, "odt", true, null);
    }

    @Test
    void thePluginNamedInTheSettingsRunsOnTheExportedFile() throws Exception {
        exportAndFinish("export.pluginpath=oz.plugin.standin.StandInPlugin");

        // The expected line starts with the lowercase hex SHA-256 of the exported bytes, followed
        // by two spaces, the file name and two more spaces.
        byte[] odt = Files.readAllBytes(folder.resolve("monthly.odt"));
        String sum = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(odt));
        String check = Files.readString(folder.resolve("monthly.odt.sha256"));
        assertTrue(check.startsWith(sum + "  monthly.odt  "), check);
    }

    @Test
    void aPluginThatCannotBeLoadedIsReportedAndNothingRuns() throws Exception {
        // With API and scheduler mode set, the load failure is expected as an error block in the
        // buffer set next.
        ApiContext.begin().apiMode = true;
        ApiContext.current().schedulerMode = true;
        StringBuffer blocks = new StringBuffer();
        OutputHolder.MESSAGE.set(blocks);

        exportAndFinish("export.pluginpath=oz.plugin.NoSuchPlugin");

        // The export itself still completes: the ODT exists, no checksum file is written, and the
        // block names the class that could not be loaded.
        assertTrue(Files.exists(folder.resolve("monthly.odt")));
        assertFalse(Files.exists(folder.resolve("monthly.odt.sha256")));
        assertTrue(blocks.toString().contains("<oz app error>\n1020020014\n"), blocks.toString());
        assertTrue(blocks.toString().contains("oz.plugin.NoSuchPlugin"), blocks.toString());
    }

    /** exports the sample into folder as sample.pdf from a parameter file, as the scheduler's viewer run does */
    private Path exportSample(String... items) throws IOException {
        // Items are joined with the separator after a trailing one, and the file is written as
        // UTF-8; the returned path is where the PDF should appear, whether or not the run wrote
        // it.
        Path file = Files.writeString(folder.resolve("run.txt"), "connection.reportname=/sample/sample.ozr^OZSEP^connection.server=" + url
                + "^OZSEP^viewer.mode=export^OZSEP^export.mode=silent^OZSEP^export.confirmsave=false^OZSEP^export.format=pdf^OZSEP^"
                + "export.path=" + folder + "^OZSEP^pdf.filename=sample.pdf^OZSEP^" + String.join("^OZSEP^", items), StandardCharsets.UTF_8);
        new OZReportAPI().runToScheduler(file.toString(), "^OZSEP^", null, "");
        return folder.resolve("sample.pdf");
    }

    @Test
    void theCodePlugInPutsEachPagesTextAsA2DCodeInTheBottomMargin() throws Exception {
        try (PDDocument pdf = Loader.loadPDF(exportSample("export.pluginclass=oz.plugin.standin.StandInPlugin").toFile())) {
            assertEquals(3, pdf.getNumberOfPages());
            for (int i = 0; i < 3; i++) {
                List<Object[]> images = new ArrayList<>();
                // An anonymous PDFStreamEngine replays each page's content with only the cm, q and
                // Q operators registered, which is enough to track the transformation matrix;
                // every Do that draws an image records the image together with the matrix at that
                // point.
                new PDFStreamEngine() {
                    {
                        addOperator(new Concatenate(this));
                        addOperator(new Save(this));
                        addOperator(new Restore(this));
                    }

                    @Override
                    protected void processOperator(Operator operator, List<COSBase> operands) throws IOException {
                        PDXObject object = operator.getName().equals("Do") ? getResources().getXObject((COSName) operands.get(0)) : null;
                        if (object instanceof PDImageXObject image)
                            images.add(new Object[] { image.getImage(), getGraphicsState().getCurrentTransformationMatrix().clone() });
                        super.processOperator(operator, operands);
                    }
                }.processPage(pdf.getPage(i));
                // Each page must carry exactly one image, the code.
                assertEquals(1, images.size());
                // the square as high as the bottom margin (36) at the right end of the content's width
                Matrix place = (Matrix) images.get(0)[1];
                // An image is drawn into the unit square, so the matrix's scale is its drawn size:
                // a 36 by 36 square at x 523, y 0, whose right edge at 559 lies 36 short of the
                // page width of 595; the tolerance is 0.01.
                assertArrayEquals(new float[] { 523, 0, 36, 36 }, new float[] { place.getTranslateX(), place.getTranslateY(),
                        place.getScalingFactorX(), place.getScalingFactorY() }, 0.01f);
                BufferedImage code = (BufferedImage) images.get(0)[0];
                // The pixels are read row by row as packed ARGB ints, the layout
                // RGBLuminanceSource takes.
                int[] pixels = code.getRGB(0, 0, code.getWidth(), code.getHeight(), null, 0, code.getWidth());
                // PURE_BARCODE tells ZXing the image holds only the code with no surroundings, and
                // the character set hint decodes its bytes as UTF-8.
                String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(),
                        code.getHeight(), pixels))), Map.of(DecodeHintType.PURE_BARCODE, true, DecodeHintType.CHARACTER_SET, "UTF-8")).getText();
                // the page's text as the text export writes it, its values trimmed
                PDFTextStripper stripper = new PDFTextStripper();
                // Start and end page are the same, so the stripper reads only page i + 1, since it
                // counts pages from 1.
                stripper.setStartPage(i + 1);
                stripper.setEndPage(i + 1);
                // The code text must start with the report title and contain the page number over
                // the count, for example 2 / 3 on the second page.
                assertTrue(text.startsWith("Staff list ") && text.contains((i + 1) + " / 3"), text);
                // There is one expected row per page; the middle entry is only a row-number prefix
                // with a trailing space, which trim drops for the check against the PDF's own
                // text.
                String[] rows = { "1 Umar Evans Finance 75,250 2013-01-30", "26 ", "60 Quinn Quinn Sales 53,500 2015-09-30" };
                assertTrue(text.contains(rows[i]), text);
                assertTrue(stripper.getText(pdf).contains(rows[i].trim()), "the page holds its rows");
            }
        }
    }

    /** A code data plug-in that asks for the report's code text and records the codes it is given. */
    public static class CodeTextPlugin {
        /**
         * prepare is what OZ_PrepareExport returns, accept is what OZ_Get2DCodeDataEx returns, and
         * codes is a copy of the last data array passed in; being static, they outlive each run,
         * so the test sets or resets them before every export.
         */
        static boolean prepare;
        static boolean accept;
        static String[] codes;

        public static boolean OZ_PrepareExport(Object handle, String formats, int pageCount, String arg) {
            return prepare;
        }

        public static int OZ_Get2DCodeDataType(Object handle, String arg) {
            return 1;
        }

        public static boolean OZ_Get2DCodeDataEx(Object pageData, int count, String[] datas, int exportCode, boolean linear,
                double x, double y, double boundX, double boundY, double boundWidth, double boundHeight, String encoding,
                String outPath) {
            // The array is cloned so the assertion sees the values as they were passed, even if
            // the caller reuses the array afterwards.
            codes = datas.clone();
            return accept;
        }
    }

    @Test
    void theCodePlugInGetsTheReportsCodeTextAndARefusalCancelsTheExport() throws Exception {
        // connection.codetext is the text the plug-in is expected to receive for each page.
        String[] items = { "export.pluginclass=" + CodeTextPlugin.class.getName(), "connection.codetext=STAFF-2026" };
        CodeTextPlugin.prepare = true;
        CodeTextPlugin.accept = true;
        CodeTextPlugin.codes = null;
        assertTrue(Files.exists(exportSample(items)));
        // There is one entry per page of the three-page sample, each holding the
        // connection.codetext value.
        assertArrayEquals(new String[] { "STAFF-2026", "STAFF-2026", "STAFF-2026" }, CodeTextPlugin.codes);

        // The PDF of the first run is deleted so that the next existence check reflects only the
        // second run.
        Files.delete(folder.resolve("sample.pdf"));
        CodeTextPlugin.accept = false;
        assertFalse(Files.exists(exportSample(items)), "codes the plug-in cannot make cancel the export");

        CodeTextPlugin.prepare = false;
        CodeTextPlugin.codes = null;
        // With prepare false, the export stops before any code data is asked for, so codes stays
        // at the null it was reset to.
        assertFalse(Files.exists(exportSample(items)), "the plug-in refuses the export before its codes");
        assertNull(CodeTextPlugin.codes);
    }
}
