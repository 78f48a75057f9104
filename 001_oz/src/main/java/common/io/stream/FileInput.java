package common.io.stream;

import java.io.FileNotFoundException;
import java.io.FileInputStream;
/**
 * An input stream from a named file.
 */
public class FileInput extends FileInputStream {
   public FileInput(String path) throws FileNotFoundException {
      super(path);
   }
}
