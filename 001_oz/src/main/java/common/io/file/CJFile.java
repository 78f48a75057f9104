package common.io.file;

import java.io.File;

/**
 * A file or folder path (mkdir, mkdirs, exists, ...).
 */
public class CJFile extends File {
    public CJFile(String path) {
        super(path);
    }
}
