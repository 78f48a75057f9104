package oz.scheduler.main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import oz.framework.log.OZLogManager;
import oz.util.SortProperties;
import oz.util.StringUtil;

/**
 * The scheduler's settings, read from the properties file that the system property
 * oz.scheduler.config names, or from scheduler.properties in the working folder. The log settings
 * (Priority, CONSOLE.*, ROLLING_FILE.*, ResultLog.*, MONITOR.*, ...) are a second file, named by
 * the setting LogConfigFile (log.properties in the working folder by default). Relative folders
 * are taken from the working folder.
 */
public class PropertiesManager {

    public static final String CONFIG_PROPERTY = "oz.scheduler.config";

    private static SortProperties config;
    private static SortProperties logConfig;
    private static boolean loadFailed;

    private static File getConfigurationFile() {
        return new File(System.getProperty(CONFIG_PROPERTY, "scheduler.properties"));
    }

    /** (Re)reads the settings file; a missing file gives the defaults. */
    public static synchronized void load() throws IOException {
        config = read(getConfigurationFile(), false);
        loadFailed = false;
        logConfig = null;
    }

    /** A copy of all the settings. */
    public static synchronized SortProperties getConfiguration() {
        ensureLoaded();
        SortProperties copy = new SortProperties();
        copy.putAll(config);
        return copy;
    }

    /** Writes the settings to the settings file and uses them from now on. */
    public static synchronized void saveConfiguration(SortProperties sp) throws IOException {
        OutputStream out = new FileOutputStream(getConfigurationFile());
        try {
            sp.store(out, null);
        } finally {
            out.close();
        }
        load();
    }

    private static SortProperties read(File file, boolean required) throws IOException {
        SortProperties sp = new SortProperties();
        if (!file.exists()) {
            if (required) {
                throw new IOException("file not found : " + file.getPath());
            }
            return sp;
        }
        InputStream in = new FileInputStream(file);
        try {
            sp.load(in);
        } finally {
            in.close();
        }
        return sp;
    }

    /** The setting of the given key, or the default when it is not set. */
    public static synchronized String getProperty(String key, String defaultValue) {
        ensureLoaded();
        return config.getProperty(key, defaultValue);
    }

    private static void ensureLoaded() {
        if (config == null || loadFailed) {
            try {
                load();
            } catch (IOException e) {
                if (!loadFailed) {
                    e.printStackTrace();
                }
                if (config == null) {
                    config = new SortProperties();
                }
                loadFailed = true;
            }
        }
    }

    /** The viewer the scheduler runs: ActiveX (native viewers) or Sun1.3 (the Java viewer). */
    public static String getViewerType() {
        return getProperty("ViewerType", "ActiveX");
    }

    public static String getViewerDir() {
        return getProperty("ViewerDir", "");
    }

    public static String getAViewerDir() {
        return getProperty("AViewerDir", "");
    }

    /** Minutes a viewer run may take; 0 for no limit. */
    public static int getViewerTimeout() {
        return StringUtil.toInt(getProperty("ViewerTimeout", "0"), 0);
    }

    public static String getRepositoryRootDir() {
        return getProperty("RepositoryRootDir", "repository");
    }

    public static String getExternalProgramDir() {
        return getProperty("ExternalProgramDir", "external");
    }

    public static String getItemInfoDir() {
        return getProperty("ItemInfoDir", "iteminfo");
    }

    /** The remote file store; none is configured here, so the local folders are used. */
    public static Object getGCSManager() {
        return null;
    }

    public static File getLogConfigurationFile() {
        return new File(getProperty("LogConfigFile", "log.properties"));
    }

    /**
     * A copy of the log settings; reload reads the file again first. Throws when the file is
     * missing.
     */
    public static synchronized SortProperties getLogConfiguration(boolean reload) throws IOException {
        if (reload || logConfig == null) {
            logConfig = read(getLogConfigurationFile(), true);
        }
        SortProperties copy = new SortProperties();
        copy.putAll(logConfig);
        return copy;
    }

    /** Reads the log settings file again and applies it to the logging. */
    public static synchronized void loadLogConfigurationFile() throws IOException {
        OZLogManager.configure(getLogConfiguration(true));
    }

    private static synchronized String getLogProperty(String key, String defaultValue) {
        try {
            return getLogConfiguration(false).getProperty(key, defaultValue);
        } catch (IOException e) {
            return defaultValue;
        }
    }

    public static String getDefaultRollingType() {
        return "RollingFile";
    }

    /** RollingFile or DailyRollingFile. */
    public static String getResultAppenderType() {
        return getLogProperty("ResultLog.RollingType", getDefaultRollingType());
    }

    public static int getMaxResultBackupIndex() {
        return StringUtil.toInt(getLogProperty("ResultLog.MaxBackupIndex", "10"), 10);
    }

    public static String getMaxResultFileSize() {
        return getLogProperty("ResultLog.MaxFileSize", "10MB");
    }

    public static String getResultDatePattern() {
        return getLogProperty("ResultLog.DatePattern", "'.'yyyy-MM-dd");
    }
}
