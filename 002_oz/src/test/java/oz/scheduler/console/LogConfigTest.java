/*
 * Tests the LogConfig handler against real files in a temporary folder. The settings helper writes
 * a scheduler settings file whose LogConfigFile points at log.properties in that folder, names it
 * through the oz.scheduler.config system property and reloads PropertiesManager. One test reads
 * typed values back as JSON, saves a partial change and checks what the file then holds. The other
 * checks the error answer when the log file is absent.
 */
package oz.scheduler.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oz.scheduler.main.PropertiesManager;

class LogConfigTest {

    @TempDir
    Path dir;

    /**
     * A null argument leaves log.properties unwritten, so its absence can be tested.
     */
    private Path settings(String logSettings) throws IOException {
        Path log = dir.resolve("log.properties");
        if (logSettings != null) {
            try (FileWriter w = new FileWriter(log.toFile())) {
                w.write(logSettings);
            }
        }
        Path config = dir.resolve("scheduler.properties");
        try (FileWriter w = new FileWriter(config.toFile())) {
            // Forward slashes because a backslash in a properties file is an escape and would be
            // lost on load.
            w.write("LogConfigFile=" + log.toString().replace('\\', '/') + "\n");
        }
        // The system property is shared by the whole JVM, and PropertiesManager keeps what it last
        // read, so load must follow.
        System.setProperty(PropertiesManager.CONFIG_PROPERTY, config.toString());
        PropertiesManager.load();
        return log;
    }

    @Test
    void readTypesTheValuesAndSaveWritesThemBack() throws Exception {
        Path log = settings("Priority=DEBUG\nROLLING_FILE.Type=DailyRollingFile\nROLLING_FILE.Append=true\n"
                + "ROLLING_FILE.MaxBackupIndex=5\nResultLog.MaxFileSize=10MB\nCONSOLE.Layout=%m%n\n");
        LogConfig handler = new LogConfig();

        JSONObject read = handler.getLogConfig();
        assertEquals(200, read.getInt("status"));
        assertEquals("DEBUG", read.getString("Priority"));
        assertEquals(true, read.get("ROLLING_FILE.Append"));
        assertEquals(5, read.get("ROLLING_FILE.MaxBackupIndex"));
        assertEquals("10MB", read.get("ResultLog.MaxFileSize"));
        // The type is answered as a number, 1 for DailyRollingFile; the save below sends 0, and
        // the file then holds RollingFile.
        assertEquals(1, read.getInt("ROLLING_FILE.Type"));
        assertEquals(false, read.get("CONSOLE.Active"));
        // CONSOLE.Layout is in the file but not in the answer, and CONSOLE.Active comes back as
        // false.
        assertFalse(read.has("CONSOLE.Layout"));

        JSONObject save = new JSONObject().put("Priority", "WARN").put("CONSOLE.Type", "Console")
                .put("ROLLING_FILE.Type", "0").put("LogPropertyType", "1");
        assertEquals(200, handler.saveLogConfig(save.toString()).getInt("status"));

        Properties stored = new Properties();
        try (FileInputStream in = new FileInputStream(log.toFile())) {
            stored.load(in);
        }
        assertEquals("WARN", stored.getProperty("Priority"));
        assertEquals("RollingFile", stored.getProperty("ROLLING_FILE.Type"));
        assertEquals("LibraryFile", stored.getProperty("LogPropertyType"));
        // MaxBackupIndex is left out of the saved JSON and comes back empty, not 5, so the save
        // rewrites the whole file.
        assertEquals("", stored.getProperty("ROLLING_FILE.MaxBackupIndex"));

        JSONObject reread = handler.getLogConfig();
        assertEquals(true, reread.get("CONSOLE.Active"));
        assertEquals(false, reread.get("CONSOLE.Async"));
        assertEquals(1, reread.getInt("LogPropertyType"));
    }

    @Test
    void missingLogSettingsFileIsAnsweredWithItsErrorCode() throws Exception {
        settings(null);
        JSONObject read = new LogConfig().getLogConfig();
        assertEquals(500, read.getInt("status"));
        // Without the log file the handler answers status 500 with an error code instead of
        // throwing.
        assertEquals(1041405, read.getInt("errorCode"));
    }
}
