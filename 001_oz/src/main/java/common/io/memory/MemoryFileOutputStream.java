package common.io.memory;

import common.io.file.FileOutput;
import java.io.IOException;
import java.util.Hashtable;

/**
 * An output stream to a named file. While the calling thread has a memory-file table (FILES), the bytes go into that table under the path when the stream is closed; otherwise they go to the file on disk.
 */
public class MemoryFileOutputStream extends FileOutput {
   /**
    * The memory-file table of the current thread: path -> byte[]; null when files go to disk. It is
    * the table the API's memory runs set and hand to their caller (MemoryOutput.RESULT).
    */
   public static final ThreadLocal FILES = MemoryOutput.RESULT;

   public MemoryFileOutputStream(String path) throws IOException {
      super(path, (Hashtable) FILES.get());
   }
}
