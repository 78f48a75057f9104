package oz.scheduler.cp;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import oz.scheduler.main.PropertiesManager;
import oz.util.SortProperties;

/**
 * Carries out what the scheduler's clients ask of it.
 */
public class ClientManager {

    private static final ClientManager instance = new ClientManager();

    public static ClientManager getInstance() {
        return instance;
    }

    /** Writes the log settings to the log settings file; they apply once the file is loaded. */
    public synchronized void setLogConfigurationEx(SortProperties sp) throws IOException {
        OutputStream out = new FileOutputStream(PropertiesManager.getLogConfigurationFile());
        try {
            sp.store(out, null);
        } finally {
            out.close();
        }
    }
}
