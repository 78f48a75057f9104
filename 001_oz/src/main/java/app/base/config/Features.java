package app.base.config;

/**
 * Switches of optional features.
 */
public class Features {
   /**
    * True when a saved document gets the configuration of its writer settings.
    */
   public static boolean isConfigEnabled() {
      return configEnabled;
   }

   private static boolean configEnabled;
}
