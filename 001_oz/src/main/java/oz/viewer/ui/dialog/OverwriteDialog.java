package oz.viewer.ui.dialog;

import java.awt.BorderLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import oz.viewer.report.ReportViewer;

/**
 * Asks whether an existing output file may be overwritten; the path can be changed in the dialog. showModal answers 0 to write to path and 1 to cancel.
 */
public class OverwriteDialog {
   public OverwriteDialog(ReportViewer viewer) {
      this.viewer = viewer;
   }

   public void setPath(String path) {
      this.path = path;
   }

   /**
    * Shows the dialog until it is closed; on 0, path holds the path to write to.
    */
   public int showModal() {
      JTextField field = new JTextField(path, 40);
      JPanel panel = new JPanel(new BorderLayout(0, 6));
      panel.add(new JLabel(path), BorderLayout.NORTH);
      panel.add(field, BorderLayout.CENTER);
      int answer = JOptionPane.showConfirmDialog(null, panel, "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
      if (answer != JOptionPane.OK_OPTION)
         return 1;
      path = field.getText();
      return 0;
   }

   /** the path of the existing file; after showModal answered 0, the path to write to */
   public String path = "";
   private final ReportViewer viewer;
}
