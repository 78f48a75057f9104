package oz.scheduler.file;

import java.io.File;
import java.util.Arrays;

/**
 * A file of the local folders or of the remote file store. Its name is its full path, with "/"
 * separators. No remote store is configured here (PropertiesManager.getGCSManager), so only local
 * files have contents to list.
 */
public class FileWapper {

    private final File file;

    /** The file at path under the base folder; gcsManager is null for a local file. */
    public FileWapper(Object gcsManager, String base, String path) {
        this.file = new File(base, path == null ? "" : path);
    }

    /** A file of the remote store at path. */
    public FileWapper(Object gcsManager, String path, boolean remote) {
        this.file = null;
    }

    private FileWapper(File file) {
        this.file = file;
    }

    public String getName() {
        return file == null ? "" : file.getAbsolutePath().replace(File.separatorChar, '/');
    }

    public FileWapper[] listFiles() {
        File[] files = file == null ? null : file.listFiles();
        if (files == null) {
            return new FileWapper[0];
        }
        Arrays.sort(files);
        FileWapper[] result = new FileWapper[files.length];
        for (int i = 0; i < files.length; i++) {
            result[i] = new FileWapper(files[i]);
        }
        return result;
    }

    public boolean isDirectory() {
        return file != null && file.isDirectory();
    }

    public FileWapper getParentFile() {
        return file == null ? null : new FileWapper(file.getAbsoluteFile().getParentFile());
    }

    public boolean exists() {
        return file != null && file.exists();
    }

    public long length() {
        return file == null ? 0 : file.length();
    }

    public long lastModified() {
        return file == null ? 0 : file.lastModified();
    }
}
