package oz.archive.zip;

import java.util.zip.ZipEntry;

/**
 * One entry of a zip archive, named by its path inside the archive.
 */
public class ArchiveEntry extends ZipEntry {
   public ArchiveEntry(String name) {
      super(name);
   }
}
