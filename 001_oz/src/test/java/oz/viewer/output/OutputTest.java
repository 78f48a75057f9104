package oz.viewer.output;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HexFormat;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oz.ApiContext;
import oz.api.OZReportAPI;
import oz.main.ViewerFactory;
import oz.server.standin.ReportServerFixture;
import oz.viewer.document.DocumentLoader;
import oz.viewer.parser.ReportParser;
import oz.viewer.parser.input.ParseInput;
import oz.viewer.report.ReportViewer;

/**
 * Both tests read the printer block line by line, so a change to the block's line order breaks
 * them.
 */
class OutputTest {

    /**
     * A fresh folder per test for the print files and the parameter file.
     */
    @TempDir
    Path folder;

    /**
     * Removes the output buffer and ends the context each test opened.
     */
    @AfterEach
    void endRun() {
        OutputHolder.MESSAGE.remove();
        ApiContext.end();
    }

    @Test
    void aSchedulerRunsPrintEndsWithThePrinterBlockTheLauncherReads() {
        ApiContext.begin().apiMode = true;
        ApiContext.current().schedulerMode = true;
        StringBuffer blocks = new StringBuffer();
        OutputHolder.MESSAGE.set(blocks);
        // The parameter string is empty; the test takes only the viewer out of the factory's
        // context.
        ReportViewer viewer = ViewerFactory.create(null, "", true, "", null, false, "^OZSEP^", "").context.viewer;
        ParseInput input = new ParseInput();
        // The print options are one per line; printing to a file lets the test run without a
        // printer.
        input.setCommand("print.copies=2\nprint.printtofile=true\nprint.filename=" + folder.resolve("empty.ps"), "");
        // The document is built from the parsed print options with no report, so there are no
        // pages to print.
        DocumentLoader report = viewer.buildDocument(new ReportParser().parse(input), false);

        // print reports success although no page was printed.
        boolean printed = new Output(false, viewer, report).print();

        // the launchers count from the marker line: 2 result ("0" printed), 4 printer, 5 copies,
        // 6 pages printed, 7 range, 9 driver
        String[] lines = blocks.toString().split("\n", -1);
        // split with -1 keeps the empty string after the final newline, so 13 entries mean 12
        // lines: the closing marker is lines[11] and lines[12] is empty.
        assertEquals(13, lines.length, blocks.toString());
        assertEquals("<oz printer>", lines[0]);
        assertTrue(printed);
        assertEquals("0", lines[2]);
        assertEquals("2", lines[5]);
        assertEquals("0", lines[6]);
        // The printer line and the driver line hold the same name.
        assertEquals(lines[4], lines[9]);
        assertEquals("</oz printer>", lines[11]);
    }

    /**
     * A print-only run of the sample (viewer.mode=print) on a machine without a printer: the laid-out
     * pages go through the print job into PostScript in the file the print options name, and the
     * printer block tells the pages printed.
     */
    @Test
    void aPrintOnlyRunPrintsTheSamplesPagesIntoThePrintFile() throws Exception {
        Server server = ReportServerFixture.start("print");
        try {
            Path ps = folder.resolve("sample.ps");
            Path parameters = folder.resolve("print.txt");
            // The parameters go into a file joined by the separator, and the same separator is
            // passed to runToScheduler below.
            Files.writeString(parameters, "connection.reportname=/sample/sample.ozr^OZSEP^connection.server="
                    + ReportServerFixture.url(server) + "^OZSEP^viewer.mode=print^OZSEP^print.filename=" + ps);
            StringBuffer blocks = new StringBuffer();
            OutputHolder.MESSAGE.set(blocks);

            new OZReportAPI().runToScheduler(parameters.toString(), "^OZSEP^", null, "");

            // ISO-8859-1 maps each byte to one character, so the PostScript reads back byte for
            // byte.
            String text = Files.readString(ps, StandardCharsets.ISO_8859_1);
            assertTrue(text.startsWith("%!PS-Adobe"));
            // Splitting on the page comment gives one piece more than there are pages: 4 pieces
            // give 3 pages.
            assertEquals(3, text.split("\n%%Page: ", -1).length - 1);
            // the PostScript shows the texts as hex strings
            assertTrue(text.contains("<" + hex("Staff list") + ">"));
            assertTrue(text.contains("<" + hex("Umar Evans") + ">"));
            assertFalse(blocks.toString().contains("<oz app error>"), blocks.toString());
            String[] lines = blocks.toString().split("\n", -1);
            assertEquals("<oz printer>", lines[0]);
            assertEquals("0", lines[2]);
            // Position 6 holds the pages printed, 3 for the sample.
            assertEquals("3", lines[6]);
        } finally {
            server.stop();
        }
    }

    /**
     * Gives the lowercase hex of the ISO-8859-1 bytes, the form the test expects the PostScript's
     * hex strings to take.
     */
    private static String hex(String text) {
        return HexFormat.of().formatHex(text.getBytes(StandardCharsets.ISO_8859_1));
    }
}
