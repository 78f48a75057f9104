package oz.viewer.settings;

/**
 * Debugging options of a document: whether steps are logged.
 */
public class DebugOptions {
   /**
    * True when the steps of loading and exporting are logged.
    */
   public boolean isEnabled() {
      return enabled;
   }

   private boolean enabled;

   /**
    * Debug level: 3 also logs the user parameters.
    */
   public int getLevel() {
      return level;
   }

   private int level;
}
