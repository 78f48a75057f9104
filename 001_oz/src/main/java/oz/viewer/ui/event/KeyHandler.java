package oz.viewer.ui.event;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener for the number fields of an option panel: typed characters other than digits are
 * dropped, while editing keys (backspace, delete) pass.
 */
public class KeyHandler extends KeyAdapter {
   public KeyHandler(Component owner) {
      this.owner = owner;
   }

   @Override
   public void keyTyped(KeyEvent e) {
      char ch = e.getKeyChar();
      if ((ch < '0' || ch > '9') && ch != KeyEvent.VK_BACK_SPACE && ch != KeyEvent.VK_DELETE) {
         e.consume();
      }
   }

   final Component owner;
}
