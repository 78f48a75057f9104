package oz.viewer.export;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import oz.viewer.error.ReportException;

/**
 * A library, loaded by class name, that rewrites exported files (barcode or encryption). On disk it is called through its static OZ_MakeEncFiles(String folder, int count, String[] names, String target, String filter), in memory through its static byte[] OZ_MakeEncData(String fileName, byte[] data, String filter).
 */
public class BarcodeLibrary {
   public BarcodeLibrary(String name) throws ClassNotFoundException {
      this.name = name;
      libraryClass = Class.forName(name);
   }

   /**
    * True when the library's class is loaded.
    */
   public boolean isAvailable() {
      return libraryClass != null;
   }

   /**
    * True when the library rewrites files held in memory.
    */
   public boolean supportsMemory() {
      return findMemoryMethod() != null;
   }

   /**
    * True when the library rewrites files on disk, i.e. it has OZ_MakeEncFiles.
    */
   public boolean supportsFiles() {
      return findFilesMethod() != null;
   }

   /**
    * Rewrites one file held in memory; returns the new bytes, or null or empty to keep the old.
    */
   public byte[] encode(String fileName, byte[] data, String filterData) {
      Method method = findMemoryMethod();
      if (method == null)
         return null;
      try {
         return (byte[]) method.invoke(null, new Object[] {fileName, data, filterData});
      } catch (InvocationTargetException e) {
         throw new ReportException(e.getCause());
      } catch (IllegalAccessException e) {
         throw new ReportException(e);
      }
   }

   private Method findMemoryMethod() {
      try {
         return libraryClass.getMethod("OZ_MakeEncData", new Class[] {String.class, byte[].class, String.class});
      } catch (NoSuchMethodException e) {
         return null;
      }
   }

   /**
    * Rewrites count files of folder (bare names) into target through OZ_MakeEncFiles; true when
    * the library reports success.
    */
   public boolean encodeFiles(String folder, int count, String[] names, String target, String filterData) throws Exception {
      Method method = findFilesMethod();
      if (method == null)
         return false;
      Object result = method.invoke(null, new Object[] {folder, Integer.valueOf(count), names, target, filterData});
      return !(result instanceof Boolean) || ((Boolean) result).booleanValue();
   }

   private Method findFilesMethod() {
      try {
         return libraryClass.getMethod("OZ_MakeEncFiles", new Class[] {String.class, Integer.TYPE, String[].class, String.class, String.class});
      } catch (NoSuchMethodException e) {
         return null;
      }
   }

   /** the library's class name */
   private final String name;
   private final Class libraryClass;
}
