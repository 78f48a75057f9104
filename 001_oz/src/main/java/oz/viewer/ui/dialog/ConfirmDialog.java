package oz.viewer.ui.dialog;

import java.awt.Component;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Asks the user to confirm an export, showing the names of the files it will write. showDialog answers 0 to go on and 1 to stop.
 */
public class ConfirmDialog {
   /**
    * @param owner the window the dialog belongs to; may be null
    */
   public ConfirmDialog(Component owner, String message) {
      this.owner = owner;
      this.message = message;
   }

   public int showDialog() {
      JTextArea text = new JTextArea(message, 6, 40);
      text.setEditable(false);
      int answer = JOptionPane.showConfirmDialog(owner, new JScrollPane(text), "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
      return answer == JOptionPane.OK_OPTION ? 0 : 1;
   }

   private final Component owner;
   /** the file names, one per line */
   private final String message;
}
