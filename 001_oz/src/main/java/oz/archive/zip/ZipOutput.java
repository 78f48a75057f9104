package oz.archive.zip;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

/**
 * Writes a zip archive; entries can be protected by a password. Password entries are written
 * with the traditional PKWARE encryption (zip4j), which the common unzip tools open with the
 * password; it keeps out a casual reader, not a determined one.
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
      if (password == null) {
         super.putNextEntry(entry);
         return;
      }
      if (encrypted == null)
         encrypted = new net.lingala.zip4j.io.outputstream.ZipOutputStream(out,
               new String(password, StandardCharsets.UTF_8).toCharArray(), StandardCharsets.UTF_8);
      ZipParameters parameters = new ZipParameters();
      parameters.setFileNameInZip(entry.getName());
      parameters.setEncryptFiles(true);
      parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
      parameters.setLastModifiedFileTime(entry.getTime() == -1 ? System.currentTimeMillis() : entry.getTime());
      encrypted.putNextEntry(parameters);
   }

   public void write(byte[] b, int off, int len) throws IOException {
      if (encrypted != null)
         encrypted.write(b, off, len);
      else
         super.write(b, off, len);
   }

   public void closeEntry() throws IOException {
      if (encrypted != null)
         encrypted.closeEntry();
      else
         super.closeEntry();
   }

   /**
    * Ends the archive: writes its directory (a password archive also closes the stream under it).
    */
   public void finish() throws IOException {
      if (encrypted == null) {
         super.finish();
      } else if (!finished) {
         finished = true;
         // zip4j writes the directory when it is closed, and then closes the stream under it
         encrypted.close();
      }
   }

   public void close() throws IOException {
      if (encrypted == null) {
         super.close();
      } else {
         finish();
         def.end();
      }
   }

   private byte[] password;
   /** the archive of the password entries, from the first of them on */
   private net.lingala.zip4j.io.outputstream.ZipOutputStream encrypted;
   private boolean finished;
}
