package common.io.file;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * An output stream to a named file: into the given table of export streams (path -> bytes) when the table is not null, on disk otherwise.
 */
public class FileOutput extends OutputStream {
   /**
    * A stream to the file at path on disk.
    */
   public FileOutput(String path) throws IOException {
      this(path, null);
   }

   /**
    * A stream to path: into store when it is not null, on disk otherwise.
    */
   public FileOutput(String path, Hashtable store) throws IOException {
      this.path = path;
      this.store = store;
      if (store != null)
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

   /**
    * Closes the stream; with a store, the bytes written are put into it under the path.
    */
   public void close() throws IOException {
      if (closed)
         return;
      closed = true;
      out.close();
      if (store != null)
         store.put(path, ((ByteArrayOutputStream) out).toByteArray());
   }

   private final String path;
   private final Hashtable store;
   private final OutputStream out;
   private boolean closed;
}
