package common.io.memory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * An output stream to a named file. While the calling thread has a memory-file table (FILES), the bytes go into that table under the path when the stream is closed; otherwise they go to the file on disk.
 */
public class MemoryFileOutputStream extends OutputStream {
   /**
    * The memory-file table of the current thread: path -> byte[]; null when files go to disk.
    */
   public static final ThreadLocal FILES = new ThreadLocal();

   public MemoryFileOutputStream(String path) throws IOException {
      this.path = path;
      table = (Hashtable) FILES.get();
      if (table != null)
         out = new ByteArrayOutputStream();
      else
         out = new FileOutputStream(path);
   }

   public void write(int b) throws IOException {
      out.write(b);
   }

   public void write(byte[] b, int off, int len) throws IOException {
      out.write(b, off, len);
   }

   public void flush() throws IOException {
      out.flush();
   }

   public void close() throws IOException {
      if (closed)
         return;
      closed = true;
      out.close();
      if (table != null)
         table.put(path, ((ByteArrayOutputStream) out).toByteArray());
   }

   private final String path;
   /** the memory-file table written to, or null */
   private final Hashtable table;
   private final OutputStream out;
   private boolean closed;
}
