package oz.viewer.export;

import java.lang.reflect.InvocationTargetException;
import oz.viewer.error.ReportException;

/**
 * Loads the custom post-export plugin from its path: the name of the plugin's class. The plugin
 * is made for the report with its (Object source, Object handle) constructor, tells with
 * getExportCode() which post-processing it asks for and is run with export(int exportCode,
 * String path) on the exported file (ExportController.invokePlugin).
 */
public class PluginLoader {
   public PluginLoader(String path) {
      this.path = path;
   }

   /**
    * Loads the plugin for the report source and document handle; returns the plugin object.
    */
   public Object loadPlugin(Object source, Object handle) {
      try {
         return Class.forName(path).getConstructor(Object.class, Object.class).newInstance(source, handle);
      } catch (InvocationTargetException e) {
         throw new ReportException(e.getCause());
      } catch (ReflectiveOperationException | LinkageError e) {
         throw new ReportException(e);
      }
   }

   /**
    * The export code the plugin asks for: 0 stop, -1 no post-processing, other codes run it.
    */
   public int getExportCode(Object plugin) {
      return ((Integer) call(plugin, "getExportCode", new Class[0])).intValue();
   }

   /**
    * Calls the plugin's public method name with args; a failure of the plugin is thrown as a
    * ReportException with the plugin's own exception as its cause.
    */
   static Object call(Object plugin, String name, Class[] types, Object... args) {
      try {
         return plugin.getClass().getMethod(name, types).invoke(plugin, args);
      } catch (InvocationTargetException e) {
         throw new ReportException(e.getCause());
      } catch (ReflectiveOperationException e) {
         throw new ReportException(e);
      }
   }

   /** where the plugin is loaded from */
   private final String path;
}
