package oz.scheduler.standin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oz.scheduler.DirectExportResult;
import oz.scheduler.DirectPrintResult;
import oz.scheduler.SchedulerException;
import oz.scheduler.ServerInfo;
import oz.scheduler.TaskResult;
import oz.scheduler.cp.client.OutterAPI;
import oz.scheduler.main.PropertiesManager;
import oz.util.SortProperties;

/**
 * Task runs and export/print "now" requests through the stand-in and the 003_runtime launchers,
 * with a fake viewer executable in ViewerDir that checks the launchers' arguments and prints the
 * result blocks a viewer run prints.
 */
class ViewerRunTest {

    /** The fake viewer: fake.run=error prints an error block, fake.run=sleep never ends. */
    private static final String FAKE_VIEWER = "#!/bin/sh\n"
            + "[ \"$1\" = /file ] && [ \"$3\" = /token ] && [ \"$4\" = '\"^OZSEP^\"' ] && [ \"$5\" = /runToScheduler ]"
            + " || { echo \"bad arguments: $*\"; exit 2; }\n"
            + "file=$(printf '%s' \"$2\" | tr -d '\"')\n"
            + "get() { sed 's/^\\xEF\\xBB\\xBF//; s/\\^OZSEP\\^/\\n/g' \"$file\" | sed -n \"s/^$1=//p\"; }\n"
            + "case \"$(get fake.run)\" in\n"
            + "sleep) exec sleep 300;;\n"
            + "error) printf '<oz app error>\\n\\n\\njava.lang.UnsupportedOperationException: GAP: engine\\n\\n</oz app error>\\n'; exit 1;;\n"
            + "esac\n"
            + "if [ \"$(get viewer.mode)\" = print ]; then\n"
            + "  printf '<oz printer>\\nPrint\\n0\\n1\\n%s\\n%s\\n3\\n1-3\\nmonthly\\n%s\\n\\n</oz printer>\\n'"
            + " \"$(get print.printername)\" \"$(get print.copies)\" \"$(get print.printername)\"\n"
            + "  exit 0\n"
            + "fi\n"
            + "dir=$(get export.path); name=$(get pdf.filename)\n"
            + "printf '%%PDF-1.4 %s\\n' \"$(get connection.reportname)\" > \"$dir/$name\"\n"
            + "printf '<oz export dlg>\\n1\\n%s\\n%s\\n2\\n%s\\n</oz export dlg>\\n' \"$dir\" \"$name\" \"$dir/$name\"\n";

    @TempDir
    Path dir;

    private StandInFixture fixture;
    private OutterAPI api;
    private ServerInfo admin;

    @BeforeEach
    void startStandIn() throws Exception {
        fixture = new StandInFixture(dir);
        Files.createDirectories(dir.resolve("viewer"));
        fixture.write("viewer/ozcViewer.exe", FAKE_VIEWER);
        dir.resolve("viewer/ozcViewer.exe").toFile().setExecutable(true);
        settings("0");
        api = fixture.api;
        admin = fixture.admin;
    }

    private void settings(String timeout) throws Exception {
        fixture.write("scheduler.properties", Files.readString(dir.resolve("scheduler.properties"))
                + "ViewerDir=" + fixture.path("viewer") + "\nViewerTimeout=" + timeout + "\n");
        PropertiesManager.load();
    }

    @AfterEach
    void stopStandIn() {
        fixture.standIn.stop();
    }

    private TaskResult waitForResult(String id) throws Exception {
        StandInFixture.waitUntil(() -> {
            try {
                return api.getTaskResultList(admin, "", "", id).length > 0;
            } catch (SchedulerException e) {
                return false;
            }
        });
        return api.getTaskResultList(admin, "", "", id)[0];
    }

    private static SortProperties export(String... keyValues) {
        SortProperties p = new SortProperties();
        p.setProperty("connection.reportName", "sales//monthly.ozr");
        for (int i = 0; i < keyValues.length; i += 2) {
            p.setProperty(keyValues[i], keyValues[i + 1]);
        }
        return p;
    }

    @Test
    void taskRunExportsItsReportWithTheTaskParametersAndRecordsTheFile() throws Exception {
        SortProperties task = new SortProperties();
        task.setProperty("task_name", "monthly");
        task.setProperty("report_name", "monthly.ozr");
        task.setProperty("category_name", "sales");
        task.setProperty("parameter_count", "2");
        task.setProperty("parameter_name_1", "region");
        task.setProperty("parameter_value_1", "N");
        task.setProperty("parameter_name_2", "orders.year");
        task.setProperty("parameter_value_2", "2026");
        task.setProperty("pdf_output_check", "check");
        task.setProperty("pdf_output_name", "monthly.pdf");
        ServerInfo server = new ServerInfo();
        server.setID("admin");
        server.setPWD("secret");
        server.setIP("reports.example");
        server.setPortNo(8004);
        String id = api.setTaskInfo(server, task, new SortProperties());

        TaskResult result = waitForResult(id);
        assertTrue(result.isSuccessful, result.errorMessage);
        assertEquals("", result.errorMessage);
        assertTrue(result.exportFileList.endsWith("/monthly.pdf|"), result.exportFileList);
        String pdf = result.exportFileList.substring(0, result.exportFileList.length() - 1);
        assertEquals("%PDF-1.4 /sales/monthly.ozr\n", Files.readString(Path.of(pdf)));

        File[] runs = dir.resolve("run").toFile().listFiles();
        assertEquals(1, runs.length);
        String text = new String(Files.readAllBytes(runs[0].toPath()), StandardCharsets.UTF_8);
        Map<String, String> items = new LinkedHashMap<String, String>();
        for (String item : text.substring(1).split("\\^OZSEP\\^")) {
            items.put(item.substring(0, item.indexOf('=')), item.substring(item.indexOf('=') + 1));
        }
        Map<String, String> expected = new LinkedHashMap<String, String>();
        String[] pairs = {"connection.reportname", "/sales/monthly.ozr", "connection.server", "reports.example",
                "connection.port", "8004", "connection.pcount", "1", "connection.args1", "region=N",
                "odi.odinames", "orders", "odi.orders.pcount", "1", "odi.orders.args1", "year=2026",
                "export.format", "pdf", "pdf.filename", "monthly.pdf", "viewer.mode", "export", "export.mode", "silent",
                "export.confirmsave", "false", "export.path", new File(pdf).getParent(),
                "viewer.useprogressbar", "false", "viewer.showerrormessage", "false", "export.useprogressbar", "false",
                "print.useprogressbar", "false", "viewer.isframe", "false", "viewer.allowmultiframe", "false",
                "mail.showbodyeditor", "false"};
        for (int i = 0; i < pairs.length; i += 2) {
            expected.put(pairs[i], pairs[i + 1]);
        }
        assertEquals(expected, items);
    }

    @Test
    void exportNowAnswersFromTheViewerRun() throws Exception {
        SortProperties target = new SortProperties();
        target.setProperty("task_name", "adhoc");
        DirectExportResult result = api.directExportResult(admin, target, export("export.format", "pdf", "pdf.filename", "now.pdf"));
        assertTrue(result.isSuccessful, result.errorMessage);
        assertEquals("/monthly.ozr", result.formName);
        assertEquals("sales", result.formCategoryName);
        assertEquals("adhoc", result.taskName);
        assertEquals(2, result.pageCount);
        assertTrue(result.exportFileList.endsWith("/now.pdf|"));
        assertTrue(api.directExport(admin, target, export("pdf.filename", "again.pdf")).isSuccessful);
        assertTrue(api.makePDF(admin, new SortProperties(), export("pdf.filename", "m.pdf")));

        Hashtable bytes = api.directExportByteArray(admin, new SortProperties(), export("pdf.filename", "mem.pdf"));
        assertArrayEquals("%PDF-1.4 /sales/monthly.ozr\n".getBytes(StandardCharsets.UTF_8), (byte[]) bytes.get("mem.pdf"));
        String[] kept = dir.resolve("export").toFile().list();
        Arrays.sort(kept);
        assertEquals(3, kept.length, "the by-memory run's folder is removed: " + Arrays.toString(kept));

        Hashtable paths = api.directExportFiles(admin, new SortProperties(), export("pdf.filename", "f.pdf"), fixture.path("local"));
        assertEquals(new File(fixture.path("local"), "f.pdf").getPath(), paths.get("f.pdf"));
    }

    @Test
    void failedViewerRunGivesItsErrorTextToTheResultAndTheAnswers() throws Exception {
        SortProperties failing = export("fake.run", "error");
        DirectExportResult result = api.directExportResult(admin, new SortProperties(), failing);
        assertFalse(result.isSuccessful);
        assertEquals("", result.exportFileList);
        assertEquals("java.lang.UnsupportedOperationException: GAP: engine", result.errorMessage);
        assertFalse(api.makePDF(admin, new SortProperties(), failing));
        SchedulerException e = assertThrows(SchedulerException.class,
                () -> api.directExportByteArray(admin, new SortProperties(), failing));
        assertTrue(e.getMessage().contains("GAP: engine"));

        SortProperties task = new SortProperties();
        task.setProperty("task_name", "broken");
        TaskResult recorded = waitForResult(api.setTaskInfo(admin, task, failing));
        assertFalse(recorded.isSuccessful);
        assertEquals("java.lang.UnsupportedOperationException: GAP: engine", recorded.errorMessage);
    }

    @Test
    void printNowReadsThePrinterBlock() throws Exception {
        DirectPrintResult result = api.directPrint(admin, new SortProperties(),
                export("print.printername", "office", "print.copies", "2"));
        assertTrue(result.isSuccessful, result.errorMessage);
        assertEquals("office", result.printerName);
        assertEquals(3, result.pageCount);
        assertEquals("/monthly.ozr", result.formName);
        assertTrue(api.print(admin, new SortProperties(), export()));
    }

    @Test
    void viewerThatOverrunsTheViewerTimeoutIsStoppedAndTheRunFails() throws Exception {
        settings("1");
        long start = System.currentTimeMillis();
        DirectExportResult result = api.directExportResult(admin, new SortProperties(), export("fake.run", "sleep"));
        assertFalse(result.isSuccessful);
        assertEquals("The viewer did not finish within 1 minute(s) (ViewerTimeout) and was stopped.", result.errorMessage);
        assertTrue(System.currentTimeMillis() - start < 120000);
    }
}
