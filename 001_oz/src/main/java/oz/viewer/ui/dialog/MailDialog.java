/*
 * Rebuilds a modal confirmation dialog on each showModal call from the mail settings and file list
 * that setMail stored, so setMail must run first. Sender and recipients appear as labels, and the
 * text and attachment paths appear in non-editable areas. Only the title field can be edited. OK
 * copies that title into the mail settings and sets the result to 0 before hiding the dialog;
 * Cancel or closing the window leaves both unchanged.
 */
package oz.viewer.ui.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import oz.ObjectList;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.MailSettings;

/**
 * Shows the mail the exported files are sent with (sender, recipients, title, text and attachments) and asks whether to send it. showModal answers 0 to send and 1 to cancel.
 */
public class MailDialog extends JDialog {
   /**
    * No owner frame is passed, so the dialog is modal with no parent window.
    */
   public MailDialog(ReportViewer viewer) {
      super((java.awt.Frame) null, true);
      this.viewer = viewer;
   }

   /**
    * The mail to show and the paths of the files to attach; the title edited in the dialog is
    * written back to mail.
    */
   public void setMail(MailSettings mail, ObjectList files) {
      this.mail = mail;
      this.files = files;
   }

   /**
    * Returns only after the dialog is hidden, because setVisible(true) blocks while a modal dialog
    * is showing.
    */
   public int showModal() {
      // Reset on each call so that Cancel or the window's close box reports 1; only the OK
      // listener stores 0.
      result = 1;
      final JTextField title = new JTextField(mail.getTitle(), 30);
      JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
      fields.add(new JLabel("From"));
      fields.add(new JLabel(mail.getFrom()));
      fields.add(new JLabel("To"));
      fields.add(new JLabel(mail.getSendTo()));
      fields.add(new JLabel("Cc"));
      fields.add(new JLabel(mail.getCc()));
      fields.add(new JLabel("Bcc"));
      fields.add(new JLabel(mail.getBcc()));
      fields.add(new JLabel("Title"));
      fields.add(title);
      // Lists one path per line, so an empty list gives an empty attachment area; an element that
      // is not a String throws ClassCastException at the cast.
      StringBuffer names = new StringBuffer();
      for (int i = 0; i < files.size(); i++)
         names.append((String) files.get(i)).append('\n');
      JTextArea attachments = new JTextArea(names.toString(), 4, 30);
      attachments.setEditable(false);
      JTextArea contents = new JTextArea(mail.getContents(), 6, 30);
      contents.setEditable(false);
      JPanel center = new JPanel(new BorderLayout(0, 6));
      center.add(new JScrollPane(contents), BorderLayout.CENTER);
      center.add(new JScrollPane(attachments), BorderLayout.SOUTH);
      JButton send = new JButton("OK");
      JButton cancel = new JButton("Cancel");
      send.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // The edited title is written back only here, so cancelling keeps the mail's previous
            // title.
            mail.setTitle(title.getText());
            result = 0;
            setVisible(false);
         }
      });
      cancel.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            setVisible(false);
         }
      });
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(send);
      buttons.add(cancel);
      // Clearing first lets showModal run again on the same dialog without stacking a second set
      // of panels.
      getContentPane().removeAll();
      getContentPane().add(fields, BorderLayout.NORTH);
      getContentPane().add(center, BorderLayout.CENTER);
      getContentPane().add(buttons, BorderLayout.SOUTH);
      pack();
      // A null reference component centres the dialog on the screen.
      setLocationRelativeTo(null);
      setVisible(true);
      return result;
   }

   private final ReportViewer viewer;
   private MailSettings mail;
   /** paths of the files to attach */
   private ObjectList files;
   private int result;
}
