package oz.viewer.export;

import oz.ObjectList;
import oz.viewer.options.FindPanel;
import oz.viewer.settings.MailSettings;
import oz.viewer.ui.tasks.BackgroundTask;

/**
 * Sends the exported files by mail, with the progress dialog or on the calling thread.
 */
public class MailTask extends BackgroundTask {
   public MailTask(ExportController controller, MailSettings mail, FindPanel progress, ObjectList files) {
      this.controller = controller;
      this.mail = mail;
      this.progress = progress;
      this.files = files;
   }

   public Object doInBackground() {
      throw new UnsupportedOperationException("GAP: mail protocol (SMTP): send the files as attachments through the SMTP server of the mail settings and report the result");
   }

   private final ExportController controller;
   private final MailSettings mail;
   /** the progress dialog, or null */
   private final FindPanel progress;
   /** paths of the files to attach */
   private final ObjectList files;
}
