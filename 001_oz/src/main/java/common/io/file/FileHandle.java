package common.io.file;

import java.io.File;

/**
 * A file on disk, named by its path.
 */
public class FileHandle extends File {
   public FileHandle(String path) {
      super(path);
   }
}
