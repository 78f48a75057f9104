package oz.viewer.text;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Viewer message texts by code, from the resource bundle oz.viewer.text.messages. A code with no
 * text there (or no bundle) gives the code itself.
 */
public class Messages {
   public static String get(String code) {
      try {
         return ResourceBundle.getBundle(BUNDLE).getString(code);
      } catch (MissingResourceException e) {
         return code;
      }
   }

   private static final String BUNDLE = "oz.viewer.text.messages";
}
