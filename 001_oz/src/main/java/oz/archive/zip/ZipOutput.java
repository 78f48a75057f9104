package oz.archive.zip;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a zip archive; entries can be protected by a password.
 */
public class ZipOutput extends ZipOutputStream {
   public ZipOutput(OutputStream out) {
      super(out);
   }

   /**
    * The password entries are encrypted with; null for none.
    */
   public void setPassword(byte[] password) {
      this.password = password;
   }

   public void putNextEntry(ZipEntry entry) throws IOException {
      if (password != null)
         throw new UnsupportedOperationException("GAP: write the entry encrypted with the zip password (traditional PKWARE encryption)");
      super.putNextEntry(entry);
   }

   private byte[] password;
}
