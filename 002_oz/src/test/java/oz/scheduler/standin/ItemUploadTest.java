/*
 * Drives an item upload end to end. A ReportServerStandIn serves a repository folder on a free
 * port, and SchedulerStandIn loads settings that point ItemInfoDir into the temp folder. The test
 * then drops a JSON .info file under a folder named after the server's address and port. The
 * scheduler's work is observed only through three things: the info file disappearing, the uploaded
 * copy in the repository, and the lines in result.log. Settings must be written and
 * PropertiesManager.load called before the SchedulerStandIn is built.
 */
package oz.scheduler.standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oz.scheduler.main.PropertiesManager;
import oz.server.standin.ReportServerStandIn;
import oz.webconsole.WebConsoleServer;

/**
 * An item info file in ItemInfoDir is uploaded by the scheduler stand-in's runner through
 * ItemUploadTask to the report server stand-in's repository at its time, and its result recorded.
 */
class ItemUploadTest {

    @TempDir
    Path dir;

    @Test
    void anItemInfoFileIsUploadedAtItsTime() throws Exception {
        Properties reportServer = new Properties();
        reportServer.setProperty("RepositoryRootDir", dir.resolve("repository").toString());
        reportServer.setProperty("User.admin", "secret");
        Files.createDirectories(dir.resolve("repository"));
        Server server = new ReportServerStandIn(reportServer).start(0);
        String serverDir = "127.0.0.1_" + WebConsoleServer.getPort(server);

        Files.writeString(dir.resolve("log.properties"), "Priority=INFO\n");
        // Paths are written with forward slashes because the properties format reads a backslash
        // as an escape.
        Files.writeString(dir.resolve("scheduler.properties"), "ItemInfoDir=" + slash(dir.resolve("iteminfo"))
                + "\nItemServerUserID=admin\nItemServerPassword=secret\nLogConfigFile=" + slash(dir.resolve("log.properties"))
                + "\nHolidayFile=" + slash(dir.resolve("holiday.properties")) + "\n");
        System.setProperty(PropertiesManager.CONFIG_PROPERTY, dir.resolve("scheduler.properties").toString());
        PropertiesManager.load();
        SchedulerStandIn scheduler = new SchedulerStandIn(0);
        scheduler.start();
        try {
            Path items = dir.resolve("iteminfo").resolve(serverDir);
            Path content = items.resolve("itemRepository/monthly/reports/monthly.ozr");
            Files.createDirectories(content.getParent());
            Files.writeString(content, "first");
            File info = items.resolve("monthly.info").toFile();
            // No start_time is given, so the upload is expected at once. The content lands under
            // the category /sales plus the cID /reports, giving sales/reports/monthly.ozr in the
            // repository.
            Files.writeString(info.toPath(), "{\"taskName\":\"monthly\",\"category\":\"/sales\",\"userId\":\"admin\","
                    + "\"req\":[{\"iName\":\"monthly.ozr\",\"cID\":\"/reports\",\"desc\":\"\"}]}");
            // waitUntil gives up silently after about five seconds, so the read that follows is
            // what fails if the upload never happened.
            StandInFixture.waitUntil(() -> !info.exists());
            Path uploaded = dir.resolve("repository/sales/reports/monthly.ozr");
            assertEquals("first", Files.readString(uploaded));

            Files.writeString(content, "second");
            // Start time is 2.5 seconds ahead, in the format the info file carries. After sleeping
            // 1.2 seconds the file must still exist and the old content stay unchanged, showing
            // the upload waits for its time.
            String at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 2500));
            Files.writeString(info.toPath(), "{\"taskName\":\"monthly\",\"category\":\"/sales\",\"start_time\":\"" + at
                    + "\",\"req\":[{\"iName\":\"monthly.ozr\",\"cID\":\"/reports\",\"desc\":\"new\"}]}");
            Thread.sleep(1200);
            assertTrue(info.exists());
            assertEquals("first", Files.readString(uploaded));
            StandInFixture.waitUntil(() -> !info.exists());
            assertEquals("second", Files.readString(uploaded));

            String log = new String(Files.readAllBytes(items.resolve("result.log")), StandardCharsets.UTF_8);
            // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts
            // every occurrence: one per upload, two in all.
            assertEquals(2, log.split("IsSuccessful=true", -1).length - 1, log);
            // ItemName lines end in CRLF, while ItemList entries end with a bar.
            assertTrue(log.contains("ItemName=/sales/reports/monthly.ozr\r\n"), log);
            assertTrue(log.contains("ItemList=/sales/reports/monthly.ozr|"), log);
            assertFalse(log.contains("ErrorMsg=["), log);
        } finally {
            scheduler.stop();
            server.stop();
        }
    }

    private static String slash(Path p) {
        return p.toString().replace('\\', '/');
    }
}
