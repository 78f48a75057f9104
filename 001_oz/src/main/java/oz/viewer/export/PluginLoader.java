package oz.viewer.export;

/**
 * Loads the custom post-export plugin from its path.
 */
public class PluginLoader {
   public PluginLoader(String path) {
      this.path = path;
   }

   /**
    * Loads the plugin for the report source and document handle; returns the plugin object.
    */
   public Object loadPlugin(Object source, Object handle) {
      throw new UnsupportedOperationException("GAP: plug-in interface: load the post-export plugin from path and create it for the report");
   }

   /**
    * The export code the plugin asks for: 0 stop, -1 no post-processing, other codes run it.
    */
   public int getExportCode(Object plugin) {
      throw new UnsupportedOperationException("GAP: plug-in interface: ask the plugin for its export code");
   }

   /** where the plugin is loaded from */
   private final String path;
}
