package oz.scheduler;

import java.io.File;
import java.io.IOException;

/**
 * File operations under a base folder (the repository root or the external program folder).
 */
public class FileOps {

    public void createDirectory(String baseDir, String name) throws IOException {
        File dir = new File(baseDir, name);
        if (dir.exists()) {
            throw new IOException("Directory already exists : " + name);
        }
        if (!dir.mkdirs()) {
            throw new IOException("Can not create the directory : " + name);
        }
    }

    /** Deletes the folder; recursive deletes what it holds too, else it must be empty. */
    public void deleteDirectory(String baseDir, String name, boolean recursive) throws IOException {
        File dir = new File(baseDir, name);
        if (!dir.exists()) {
            throw new IOException("Directory doesn't exist : " + name);
        }
        if (!dir.isDirectory()) {
            throw new IOException("Specified directory is not a 'Directory' : " + name);
        }
        delete(dir, recursive);
    }

    private void delete(File file, boolean recursive) throws IOException {
        File[] children = file.listFiles();
        if (recursive && children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (!file.delete()) {
            throw new IOException("Can not delete : " + file.getName());
        }
    }

    public File getFile(String baseDir, String path) {
        return new File(baseDir, path);
    }

    /** Deletes the named files in the parent folder under the base folder. */
    public void deleteFiles(String baseDir, String parent, String[] files) throws IOException {
        for (String name : files) {
            File file = new File(new File(baseDir, parent), name);
            if (!file.isFile() || !file.delete()) {
                throw new IOException("Can not delete the file : " + name);
            }
        }
    }
}
