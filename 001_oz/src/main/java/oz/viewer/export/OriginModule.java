package oz.viewer.export;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * An external module, loaded by class name, that post-processes an exported PDF together with an origin document.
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
      throw new UnsupportedOperationException("GAP: plug-in interface: ask the module for the origin document of the filter data");
   }

   /**
    * The kind of auxiliary export the origin needs: -1 none, 0 an error, 1 to 5 the type passed
    * to ExportController.exportBytes.
    */
   public int getOriginType(Object origin) {
      throw new UnsupportedOperationException("GAP: plug-in interface: ask the module which auxiliary export the origin document needs");
   }

   /**
    * Runs the module on the PDF bytes and the auxiliary bytes; returns the byte[] results that
    * replace the PDF.
    */
   public List process(byte[] data, byte[] originData, Object origin, int count, OriginFileCallback callback) throws InvocationTargetException {
      throw new UnsupportedOperationException("GAP: plug-in interface: run the module on the exported PDF and the origin data and return its results");
   }

   /** the module's class name */
   private final String name;
   /** true when the results are kept in memory */
   private final boolean inMemory;
   private Class moduleClass;
}
