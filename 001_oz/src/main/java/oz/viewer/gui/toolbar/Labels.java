package oz.viewer.gui.toolbar;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import java.awt.Component;
import javax.swing.JOptionPane;
import oz.viewer.error.ErrorReporter;

/**
 * Texts of the viewer's dialogs and tool bar by key, from the resource bundle
 * oz.viewer.gui.toolbar.labels, and the border its option groups share. A key with no text there
 * (or no bundle) gives the key itself.
 */
public class Labels {
   public static final Border border = BorderFactory.createEtchedBorder();

   public static String get(String key) {
      try {
         return ResourceBundle.getBundle(BUNDLE).getString(key);
      } catch (MissingResourceException e) {
         return key;
      }
   }

   private static final String BUNDLE = "oz.viewer.gui.toolbar.labels";

   /**
    * Shows message in a message box over parent (null: the screen); an API run or one without a
    * screen has no user to show it to: there the message goes to the host as an error.
    */
   public static void showMessage(Component parent, String message) {
      if (ErrorReporter.isHostRun()) {
         ErrorReporter.report("", message, "", "", null);
         return;
      }
      JOptionPane.showMessageDialog(parent, message);
   }

   /**
    * Shows the errors of a report build (a heading, a blank line, then one error a line) in a
    * message box over parent; in a run for a host program or the API, or without a screen, each
    * line goes to the host as an error of its own instead.
    */
   public static void uniqueSub(Component parent, String message) {
      if (!ErrorReporter.isHostRun()) {
         showMessage(parent, message);
         return;
      }
      for (String line : message.split("\n"))
         if (line.length() > 0)
            showMessage(parent, line);
   }
}
