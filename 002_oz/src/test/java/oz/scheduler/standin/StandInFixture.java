/*
 * Builds a working scheduler in a temp folder. The constructor writes log and scheduler settings
 * naming files inside that folder, points PropertiesManager at them through the system property
 * and loads them. It then starts SchedulerStandIn on a free port, with an OutterAPI client on that
 * port and admin credentials matching the settings. Tests that change settings rewrite
 * scheduler.properties with write and call PropertiesManager.load again.
 */
package oz.scheduler.standin;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import oz.scheduler.ServerInfo;
import oz.scheduler.cp.client.OutterAPI;
import oz.scheduler.main.PropertiesManager;

/** Test helper: settings in a temporary folder and the scheduler stand-in on a free loopback port. */
public class StandInFixture {

    public final Path dir;
    public final SchedulerStandIn standIn;
    public final OutterAPI api;
    public final ServerInfo admin = new ServerInfo();

    public StandInFixture(Path dir) throws Exception {
        this.dir = dir;
        write("log.properties", "Priority=INFO\nROLLING_FILE.File=" + path("scheduler.log") + "\n");
        write("scheduler.properties", "UserID=admin\nUserPassword=secret\nResultLogDir=" + path("result")
                + "\nExportDir=" + path("export") + "\nViewerRunDir=" + path("run")
                + "\nHolidayFile=" + path("holiday.properties") + "\nLogConfigFile=" + path("log.properties")
                + "\nRepositoryRootDir=" + path("repository") + "\nExternalProgramDir=" + path("external") + "\n");
        // Order matters here: the property names the file that load reads, and both happen before
        // the SchedulerStandIn is created and started.
        System.setProperty(PropertiesManager.CONFIG_PROPERTY, path("scheduler.properties"));
        PropertiesManager.load();
        // Port 0 asks for a free port; getPort then gives the one actually bound, which the client
        // uses.
        standIn = new SchedulerStandIn(0);
        standIn.start();
        api = new OutterAPI("127.0.0.1", standIn.getPort());
        admin.setID("admin");
        admin.setPWD("secret");
    }

    public void write(String name, String text) throws IOException {
        try (FileWriter w = new FileWriter(dir.resolve(name).toFile())) {
            w.write(text);
        }
    }

    public String path(String name) {
        // Forward slashes keep Windows paths from being read as escapes when written into
        // properties files.
        return dir.resolve(name).toString().replace('\\', '/');
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, and returns quietly when time runs
        // out, so callers must assert the condition themselves.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }
}
