/*
 * Keeps one OZLog per logger name and sets up the log4j root logger from a Properties object.
 * getLogger wraps the log4j logger of the same name on first use and returns the same wrapper
 * afterwards. configure resets the root logger on every call, so the last settings applied are the
 * ones in force. Both methods are synchronized on the class, so a configure and a first getLogger
 * do not interleave.
 */
package oz.framework.log;

import com.forcs.log4oz.OZLog;

import java.util.Hashtable;
import java.util.Properties;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * Gives the named loggers, one OZLog per name, and applies the log settings.
 */
public class OZLogManager {

    /**
     * Keyed by logger name and never cleared, so a name always maps to the wrapper made first.
     */
    private static final Hashtable loggers = new Hashtable();

    public static synchronized OZLog getLogger(String name) {
        OZLog log = (OZLog) loggers.get(name);
        if (log == null) {
            log = new OZLog(Logger.getLogger(name));
            loggers.put(name, log);
        }
        return log;
    }

    /**
     * Applies the log settings to the root logger: the level (Priority), a rolling file
     * (ROLLING_FILE.*, when ROLLING_FILE.File is set) and the console (CONSOLE.*, when CONSOLE.Type
     * is set). The appenders set before are replaced.
     */
    public static synchronized void configure(Properties p) {
        Logger root = Logger.getRootLogger();
        // Removing the appenders first keeps repeated calls from writing each record twice.
        root.removeAllAppenders();
        // A missing or unknown Priority value gives INFO.
        root.setLevel(Level.toLevel(p.getProperty("Priority"), Level.INFO));
        // An empty or missing file name adds no file appender.
        String file = p.getProperty("ROLLING_FILE.File", "");
        if (file.length() > 0) {
            FileAppender appender;
            // Any Type other than DailyRollingFile, in any letter case, gives a size-based rolling
            // file.
            if ("DailyRollingFile".equalsIgnoreCase(p.getProperty("ROLLING_FILE.Type"))) {
                DailyRollingFileAppender daily = new DailyRollingFileAppender();
                String pattern = p.getProperty("ROLLING_FILE.DatePattern", "");
                if (pattern.length() > 0) {
                    daily.setDatePattern(pattern);
                }
                appender = daily;
            } else {
                RollingFileAppender rolling = new RollingFileAppender();
                String index = p.getProperty("ROLLING_FILE.MaxBackupIndex", "");
                // Only a plain run of digits is taken, so "-1" or " 5" is ignored and the appender
                // keeps its own default.
                if (index.matches("[0-9]+")) {
                    rolling.setMaxBackupIndex(Integer.parseInt(index));
                }
                String size = p.getProperty("ROLLING_FILE.MaxFileSize", "");
                if (size.length() > 0) {
                    rolling.setMaxFileSize(size);
                }
                appender = rolling;
            }
            appender.setFile(file);
            // Append and ImmediateFlush stay on unless the value is "false", in any case.
            appender.setAppend(!"false".equalsIgnoreCase(p.getProperty("ROLLING_FILE.Append")));
            appender.setImmediateFlush(!"false".equalsIgnoreCase(p.getProperty("ROLLING_FILE.ImmediateFlush")));
            appender.setLayout(new PatternLayout(p.getProperty("ROLLING_FILE.Layout", "%d %-5p [%c] %m%n")));
            // Called after all the settings so that the file is opened with them.
            appender.activateOptions();
            root.addAppender(appender);
        }
        // Only whether CONSOLE.Type is non-empty matters; its value is not used.
        if (p.getProperty("CONSOLE.Type", "").length() > 0) {
            root.addAppender(new ConsoleAppender(new PatternLayout(p.getProperty("CONSOLE.Layout", "%d %-5p [%c] %m%n"))));
        }
    }
}
