package common.io.file;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Reads the file at a path.
 */
public class PathInputStream extends FileInputStream {
    public PathInputStream(String path) throws FileNotFoundException {
        super(path);
    }
}
