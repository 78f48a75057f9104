package oz.scheduler;

import java.io.File;
import java.io.IOException;

import oz.scheduler.main.PropertiesManager;

/**
 * File operations on the remote file store (PropertiesManager.getGCSManager). No remote store is
 * configured here, so each operation fails with that message.
 */
public class RemoteFileOps {

    public void createDirectory(String name) throws IOException {
        store();
    }

    public void deleteDirectory(String name, boolean recursive) throws IOException {
        store();
    }

    public File getFile(Object gcsManager, String dir, String fileName) throws IOException {
        store();
        return null;
    }

    private Object store() throws IOException {
        Object store = PropertiesManager.getGCSManager();
        if (store == null) {
            throw new IOException("No remote file store is configured.");
        }
        return store;
    }
}
