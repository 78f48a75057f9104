package common.io.stream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * An input stream from a named file.
 */
public class FileInput extends FileInputStream {
   public FileInput(String path) throws FileNotFoundException {
      super(path);
   }
}
