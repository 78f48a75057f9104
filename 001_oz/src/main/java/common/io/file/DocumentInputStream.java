package common.io.file;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Reads a document file from disk.
 */
public class DocumentInputStream extends FileInputStream {
    public DocumentInputStream(String path) throws FileNotFoundException {
        super(path);
    }
}
