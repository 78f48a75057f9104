package common.io.stream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A source of bytes read from a stream.
 */
public class StreamSource {
   public StreamSource(InputStream in) {
      this.in = in;
   }

   /**
    * Copies the remaining bytes of the source to out.
    */
   public void writeTo(ByteArrayOutputStream out) throws IOException {
      byte[] buf = new byte[8192];
      int n;
      while ((n = in.read(buf)) != -1)
         out.write(buf, 0, n);
   }

   public void close() {
      try {
         in.close();
      } catch (IOException e) {
         throw new common.io.IoRuntimeException(e);
      }
   }

   private final InputStream in;
}
