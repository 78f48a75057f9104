package common.io.file;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Writes the file at a path, replacing its content.
 */
public class PathOutputStream extends FileOutputStream {
    public PathOutputStream(String path) throws FileNotFoundException {
        super(path);
    }
}
