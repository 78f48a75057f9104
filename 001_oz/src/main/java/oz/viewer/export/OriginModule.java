package oz.viewer.export;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import oz.viewer.error.ReportException;

/**
 * An external module, loaded by class name, that post-processes an exported PDF together with an origin document.
 * It is called through its static Object OZ_CreateOrigin(String filterData, Object lock), int
 * OZ_GetOriginType(Object origin) and List OZ_Process(byte[] data, byte[] originData, Object origin,
 * int count, boolean inMemory, OriginFileCallback callback); a module without OZ_CreateOrigin has no
 * origin document.
 */
public class OriginModule {
   public OriginModule(String name, boolean inMemory) {
      this.name = name;
      this.inMemory = inMemory;
      try {
         moduleClass = Class.forName(name);
      } catch (ClassNotFoundException e) {
         moduleClass = null;
      } catch (LinkageError e) {
         moduleClass = null;
      }
   }

   /**
    * True when the module's class could be loaded.
    */
   public boolean isLoaded() {
      return moduleClass != null;
   }

   /**
    * Builds the origin document for the report's filter data; null when there is none.
    */
   public Object createOrigin(String filterData, Object lock) {
      try {
         return moduleClass.getMethod("OZ_CreateOrigin", new Class[] {String.class, Object.class}).invoke(null, new Object[] {filterData, lock});
      } catch (NoSuchMethodException e) {
         return null;
      } catch (InvocationTargetException e) {
         throw new ReportException(e.getCause());
      } catch (IllegalAccessException e) {
         throw new ReportException(e);
      }
   }

   /**
    * The kind of auxiliary export the origin needs: -1 none, 0 an error, 1 to 5 the type passed
    * to ExportController.exportBytes.
    */
   public int getOriginType(Object origin) {
      try {
         return ((Integer) moduleClass.getMethod("OZ_GetOriginType", new Class[] {Object.class}).invoke(null, new Object[] {origin})).intValue();
      } catch (InvocationTargetException e) {
         throw new ReportException(e.getCause());
      } catch (ReflectiveOperationException e) {
         throw new ReportException(e);
      }
   }

   /**
    * Runs the module on the PDF bytes and the auxiliary bytes; returns the byte[] results that
    * replace the PDF.
    */
   public List process(byte[] data, byte[] originData, Object origin, int count, OriginFileCallback callback) throws InvocationTargetException {
      try {
         return (List) moduleClass.getMethod("OZ_Process", new Class[] {byte[].class, byte[].class, Object.class, Integer.TYPE, Boolean.TYPE, OriginFileCallback.class})
               .invoke(null, new Object[] {data, originData, origin, Integer.valueOf(count), Boolean.valueOf(inMemory), callback});
      } catch (NoSuchMethodException | IllegalAccessException e) {
         throw new ReportException(e);
      }
   }

   /** the module's class name */
   private final String name;
   /** true when the results are kept in memory */
   private final boolean inMemory;
   private Class moduleClass;
}
