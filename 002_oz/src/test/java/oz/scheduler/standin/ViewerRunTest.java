/*
 * Runs tasks and immediate export and print requests end to end. A report server started once per
 * class supplies the sample report and its data. Each test gets a fresh StandInFixture whose admin
 * ServerInfo points at that server, and scheduler.properties is extended to name the viewer folder
 * and timeout. Results come back either from the immediate call or by polling getTaskResultList
 * for the task id. Tests check the exported PDFs with PDFBox, the run folders left under run and
 * export, and the error text passed back. Two tests swap in a shell script as the viewer, one to
 * force a timeout and one to produce heavy standard error output.
 */
package oz.scheduler.standin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.eclipse.jetty.server.Server;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oz.scheduler.DirectExportResult;
import oz.scheduler.DirectPrintResult;
import oz.scheduler.SchedulerException;
import oz.scheduler.TaskResult;
import oz.scheduler.cp.client.OutterAPI;
import oz.scheduler.main.PropertiesManager;
import oz.server.standin.ReportServerFixture;
import oz.util.SortProperties;
import oz.webconsole.WebConsoleServer;
import oz.webconsole.WebConsoleServlet;

/**
 * Task runs and export "now" requests through the stand-in, the 003_runtime launchers and the
 * viewer executable's stand-in (stubs/viewer/ozcViewer.exe, which runs OZReportAPI), exporting the
 * sample report with its data from the report server stand-in (its database a fresh H2 in memory).
 * A fake viewer executable stands in only where the real run cannot show the launchers' side: a
 * viewer that overruns the timeout.
 */
class ViewerRunTest {

    /** The fake viewer: it never ends. */
    private static final String FAKE_VIEWER = "#!/bin/sh\nexec sleep 300\n";

    /**
     * Static so one report server serves every test; it is started in BeforeAll and stopped in
     * AfterAll.
     */
    private static Server reportServer;
    private static int reportPort;

    @TempDir
    Path dir;

    private StandInFixture fixture;
    private OutterAPI api;

    @BeforeAll
    static void startReportServer() throws Exception {
        reportServer = ReportServerFixture.start("viewerrun");
        reportPort = WebConsoleServer.getPort(reportServer);
    }

    @AfterAll
    static void stopReportServer() throws Exception {
        reportServer.stop();
    }

    @BeforeEach
    void startStandIn() throws Exception {
        fixture = new StandInFixture(dir);
        // Every call here passes this admin ServerInfo, and the viewer items written for a task
        // list its address and port as connection.server and connection.port.
        fixture.admin.setIP("127.0.0.1");
        fixture.admin.setPortNo(reportPort);
        // Timeout 0 here; only the tests with a script viewer pass a positive number of minutes.
        viewer(new File("stubs/viewer").getAbsolutePath(), "0");
        api = fixture.api;
    }

    /** Points the launchers at the viewer executable in folder, with the timeout in minutes. */
    private void viewer(String folder, String timeout) throws Exception {
        // Appends to the fixture's settings rather than replacing them. A second call repeats
        // ViewerDir and ViewerTimeout, so the tests rely on the last value winning when
        // PropertiesManager.load reads the file.
        fixture.write("scheduler.properties", Files.readString(dir.resolve("scheduler.properties"))
                + "ViewerType=ActiveX\nViewerDir=" + folder.replace('\\', '/') + "\nViewerTimeout=" + timeout + "\n");
        PropertiesManager.load();
    }

    private void fakeViewer(String timeout) throws Exception {
        Files.createDirectories(dir.resolve("fake"));
        fixture.write("fake/ozcViewer.exe", FAKE_VIEWER);
        // The script needs the execute bit for the launcher to start it. It takes the same file
        // name as the executable in stubs/viewer.
        dir.resolve("fake/ozcViewer.exe").toFile().setExecutable(true);
        viewer(fixture.path("fake"), timeout);
    }

    @AfterEach
    void stopStandIn() {
        fixture.standIn.stop();
    }

    private TaskResult waitForResult(String id) throws Exception {
        // Polls every 100 ms for up to 1200 tries, two minutes. If no result arrived by then, the
        // [0] below throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 1200 && api.getTaskResultList(fixture.admin, "", "", id).length == 0; i++) {
            Thread.sleep(100);
        }
        return api.getTaskResultList(fixture.admin, "", "", id)[0];
    }

    /**
     * Every request starts with the sample report. keyValues alternate key and value, so an odd
     * count throws on the last index, and a later pair may override connection.reportName.
     */
    private static SortProperties sample(String... keyValues) {
        SortProperties p = new SortProperties();
        p.setProperty("connection.reportName", "sample//sample.ozr");
        for (int i = 0; i < keyValues.length; i += 2) {
            p.setProperty(keyValues[i], keyValues[i + 1]);
        }
        return p;
    }

    /**
     * The page count is asserted before text extraction, so callers that ignore the text still
     * check the pages.
     */
    private static String text(File pdf, int pages) throws Exception {
        try (PDDocument document = Loader.loadPDF(pdf)) {
            assertEquals(pages, document.getNumberOfPages());
            return new PDFTextStripper().getText(document);
        }
    }

    @Test
    void taskRunExportsTheSampleReportWithTheTaskParameters() throws Exception {
        SortProperties task = new SortProperties();
        task.setProperty("task_name", "sales staff");
        task.setProperty("report_name", "sample.ozr");
        task.setProperty("category_name", "/sample");
        task.setProperty("parameter_count", "2");
        task.setProperty("parameter_name_1", "year");
        task.setProperty("parameter_value_1", "2026");
        task.setProperty("parameter_name_2", "sample.dept"); // the sample's data definition sample.odi, without the extension
        task.setProperty("parameter_value_2", "Sales");
        String id = api.setTaskInfo(fixture.admin, task, sample("export.format", "pdf", "pdf.filename", "sales.pdf"));

        TaskResult result = waitForResult(id);
        assertTrue(result.isSuccessful, result.errorMessage);
        assertEquals("", result.errorMessage);
        // exportFileList ends each path with a bar, so one file reads path|; dropping the last
        // character leaves the path.
        assertTrue(result.exportFileList.endsWith("/sales.pdf|"), result.exportFileList);
        File pdf = new File(result.exportFileList.substring(0, result.exportFileList.length() - 1));
        String text = text(pdf, 1);
        assertTrue(text.contains("Staff list"), text);
        assertTrue(text.contains("Liam Diaz"), text);
        assertFalse(text.contains("Finance"), "only the Sales rows: " + text);

        // Exactly one file remains in ViewerRunDir for the run, and it holds the items handed to
        // the viewer.
        File[] runs = dir.resolve("run").toFile().listFiles();
        assertEquals(1, runs.length);
        String items = new String(Files.readAllBytes(runs[0].toPath()), StandardCharsets.UTF_8);
        Map<String, String> written = new LinkedHashMap<String, String>();
        // After one leading character, the file holds key=value items separated by ^OZSEP^; split
        // takes a regex, hence the escaped carets. Each item is cut at its first =, so a value
        // containing =, such as year=2026, stays whole.
        for (String item : items.substring(1).split("\\^OZSEP\\^")) {
            written.put(item.substring(0, item.indexOf('=')), item.substring(item.indexOf('=') + 1));
        }
        Map<String, String> expected = new LinkedHashMap<String, String>();
        String[] pairs = {"connection.reportname", "/sample/sample.ozr", "connection.server", "127.0.0.1",
                "connection.port", String.valueOf(reportPort), "connection.pcount", "1", "connection.args1", "year=2026",
                "odi.odinames", "sample", "odi.sample.pcount", "1", "odi.sample.args1", "dept=Sales",
                "pdf.filename", "sales.pdf", "export.format", "pdf", "viewer.mode", "export", "export.mode", "silent",
                "export.confirmsave", "false", "export.notify", "true", "export.path", pdf.getParent(),
                "viewer.useprogressbar", "false", "viewer.showerrormessage", "false", "export.useprogressbar", "false",
                "print.useprogressbar", "false", "viewer.isframe", "false", "viewer.allowmultiframe", "false",
                "mail.showbodyeditor", "false"};
        for (int i = 0; i < pairs.length; i += 2) {
            expected.put(pairs[i], pairs[i + 1]);
        }
        // Map equality ignores order, so only keys and values count. The expected map shows how
        // task settings are rewritten. Category and report name join into /sample/sample.ozr, and
        // parameter year becomes connection.args1. sample.dept splits at the dot into an odi named
        // sample with argument dept=Sales, and export.path is the produced PDF's folder.
        assertEquals(expected, written);
    }

    @Test
    void copyOfADuplicatedTaskGroupRunsAgainstTheOriginalsReportServer() throws Exception {
        SortProperties task = new SortProperties();
        task.setProperty("task_name", "sales staff");
        task.setProperty("task_group", "sales");
        String id = api.setTaskInfo(fixture.admin, task, sample("export.format", "pdf", "pdf.filename", "sales.pdf"));
        waitForResult(id);
        // A WebConsoleServer on a free port hosts WebConsoleServlet. The duplicate request names
        // the scheduler by address and port in its JSON body.
        Server console = WebConsoleServer.start(0, new WebConsoleServlet());
        try {
            String names = new JSONObject().put("ip", "127.0.0.1").put("port", fixture.standIn.getPort())
                    .put("taskGroupName", "sales").put("newTaskGroupName", "copy").toString();
            HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + WebConsoleServer.getPort(console)
                    + "/v1/config/scheduler/task/group/duplicate")).PUT(HttpRequest.BodyPublishers.ofString(names)).build();
            assertEquals(200, new JSONObject(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body()).getInt("status"));
        } finally {
            console.stop();
        }
        // The copy is looked up by the id after the original's, so this relies on ids counting up
        // by one. Three pages is the full unfiltered sample, as in the other runs here without
        // parameters.
        TaskResult copy = waitForResult(String.valueOf(Integer.parseInt(id) + 1));
        assertTrue(copy.isSuccessful, copy.errorMessage);
        assertEquals("copy", copy.taskGroupName);
        assertTrue(copy.exportFileList.endsWith("/sales.pdf|"), copy.exportFileList);
        text(new File(copy.exportFileList.substring(0, copy.exportFileList.length() - 1)), 3);
    }

    @Test
    void exportNowAnswersFromTheViewerRun() throws Exception {
        // makePDF and export return only success. Their output lands in separate folders under
        // ExportDir, each holding one file.
        assertTrue(api.makePDF(fixture.admin, new SortProperties(), sample("export.format", "pdf", "pdf.filename", "m.pdf")));
        assertTrue(api.export(fixture.admin, new SortProperties(), sample("export.format", "pdf", "pdf.filename", "e.pdf")));
        File[] runs = dir.resolve("export").toFile().listFiles();
        assertEquals(2, runs.length);
        for (File run : runs) {
            assertEquals(1, run.list().length);
            text(run.listFiles()[0], 3);
        }

        SortProperties target = new SortProperties();
        target.setProperty("task_name", "adhoc");
        DirectExportResult result = api.directExportResult(fixture.admin, target, sample("export.format", "pdf", "pdf.filename", "now.pdf"));
        assertTrue(result.isSuccessful, result.errorMessage);
        assertEquals("/sample.ozr", result.formName);
        assertEquals("sample", result.formCategoryName);
        assertEquals("adhoc", result.taskName);
        assertEquals(3, result.pageCount);
        assertTrue(result.exportFileList.endsWith("/now.pdf|"), result.exportFileList);

        // By-memory export answers with a Hashtable from file name to bytes; only the PDF header
        // is checked.
        Hashtable bytes = api.directExportByteArray(fixture.admin, new SortProperties(), sample("export.format", "pdf", "pdf.filename", "mem.pdf"));
        assertArrayEquals("%PDF-".getBytes(StandardCharsets.US_ASCII), Arrays.copyOf((byte[]) bytes.get("mem.pdf"), 5));
        // Three folders after four runs means the by-memory run removed its own folder.
        assertEquals(3, dir.resolve("export").toFile().list().length, "the by-memory run's folder is removed");

        // directExportFiles writes into the given local folder and maps each file name to its full
        // path there.
        Hashtable paths = api.directExportFiles(fixture.admin, new SortProperties(), sample("export.format", "pdf", "pdf.filename", "f.pdf"),
                fixture.path("local"));
        assertEquals(new File(fixture.path("local"), "f.pdf").getPath(), paths.get("f.pdf"));
        text(new File((String) paths.get("f.pdf")), 3);
    }

    @Test
    void runOfAMissingReportGivesTheViewersErrorTextToTheResultAndTheAnswers() throws Exception {
        // The trailing pairs override connection.reportName, pointing at a report the server does
        // not have.
        SortProperties missing = sample("connection.reportName", "sample//nosuch.ozr", "export.format", "pdf");
        SortProperties task = new SortProperties();
        task.setProperty("task_name", "broken");
        TaskResult recorded = waitForResult(api.setTaskInfo(fixture.admin, task, missing));
        assertFalse(recorded.isSuccessful);
        assertEquals("", recorded.exportFileList);
        // The viewer's error text ends the recorded message after a newline. makePDF answers false
        // with the same input, and directExportByteArray throws with that text.
        assertTrue(recorded.errorMessage.endsWith("\nNo such item: sample/nosuch.ozr"), recorded.errorMessage);

        assertFalse(api.makePDF(fixture.admin, new SortProperties(), missing));
        SchedulerException e = assertThrows(SchedulerException.class,
                () -> api.directExportByteArray(fixture.admin, new SortProperties(), missing));
        assertTrue(e.getMessage().endsWith("No such item: sample/nosuch.ozr"), e.getMessage());
    }

    /**
     * Print "now" and a print task on a machine without a printer: the viewer prints PostScript into
     * print.filename, which the stand-in puts into the run's folder, and the launcher reads the
     * printer block.
     */
    @Test
    void printNowAndAPrintTaskPrintTheSampleThroughTheStreamPrintService() throws Exception {
        // Printer office is asked for, yet the result names the first PostScript stream print
        // service, so the test holds on a host without that printer.
        DirectPrintResult result = api.directPrint(fixture.admin, new SortProperties(),
                sample("print.printername", "office", "print.copies", "2"));
        assertTrue(result.isSuccessful, result.errorMessage);
        assertEquals(StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE,
                "application/postscript")[0].getPrintService(OutputStream.nullOutputStream()).getName(), result.printerName);
        assertEquals(3, result.pageCount);
        assertEquals("/sample.ozr", result.formName);
        File[] runs = dir.resolve("export").toFile().listFiles();
        assertEquals(1, runs.length);
        String ps = Files.readString(new File(runs[0], "sample.ps").toPath(), StandardCharsets.ISO_8859_1);
        assertTrue(ps.startsWith("%!PS-Adobe"));
        // The report title is searched as the hex of its ISO-8859-1 bytes in angle brackets, the
        // form expected inside the PostScript output.
        assertTrue(ps.contains("<" + HexFormat.of().formatHex("Staff list".getBytes(StandardCharsets.ISO_8859_1)) + ">"));

        assertTrue(api.print(fixture.admin, new SortProperties(), sample()));

        SortProperties task = new SortProperties();
        task.setProperty("task_name", "print");
        TaskResult printed = waitForResult(api.setTaskInfo(fixture.admin, task, sample("viewer.mode", "print")));
        assertTrue(printed.isSuccessful, printed.errorMessage);
        // The count goes from one to three after print() and the print task, each leaving a folder
        // under ExportDir.
        assertEquals(3, dir.resolve("export").toFile().list().length);
    }

    @Test
    void viewerThatOverrunsTheViewerTimeoutIsStoppedAndTheRunFails() throws Exception {
        // One-minute timeout against a script that sleeps 300 seconds. The call must fail with the
        // exact message in under two minutes, showing the viewer was stopped rather than waited
        // for.
        fakeViewer("1");
        long start = System.currentTimeMillis();
        DirectExportResult result = api.directExportResult(fixture.admin, new SortProperties(), sample());
        assertFalse(result.isSuccessful);
        assertEquals("The viewer did not finish within 1 minute(s) (ViewerTimeout) and was stopped.", result.errorMessage);
        assertTrue(System.currentTimeMillis() - start < 120000);
    }

    @Test
    void viewerThatWritesMuchToStandardErrorUnderTheViewerTimeoutExportsAndPrints() throws Exception {
        Files.createDirectories(dir.resolve("fake"));
        // Writes 200000 zero bytes to standard error, then runs the real viewer with the same
        // arguments. Output of that size can fill a pipe buffer, so the run finishing within the
        // timeout shows standard error is drained.
        fixture.write("fake/ozcViewer.exe", "#!/bin/sh\nhead -c 200000 /dev/zero >&2\nexec '"
                + new File("stubs/viewer/ozcViewer.exe").getAbsolutePath() + "' \"$@\"\n");
        dir.resolve("fake/ozcViewer.exe").toFile().setExecutable(true);
        viewer(fixture.path("fake"), "1");
        DirectExportResult exported = api.directExportResult(fixture.admin, new SortProperties(),
                sample("export.format", "pdf", "pdf.filename", "now.pdf"));
        assertTrue(exported.isSuccessful, exported.errorMessage);
        DirectPrintResult printed = api.directPrint(fixture.admin, new SortProperties(), sample());
        assertTrue(printed.isSuccessful, printed.errorMessage);
    }
}
