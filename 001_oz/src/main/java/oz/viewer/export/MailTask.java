package oz.viewer.export;

import core.util.mail.Mailer;
import oz.ObjectList;
import oz.viewer.error.ErrorReporter;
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

   /**
    * Sends the files through the SMTP server of the mail settings. A sent mail fires the "Mail"
    * event with the mail; a failure reports the mail error (1020280002, with the server's answer)
    * and fires an empty one. The export begun for the mail is ended either way.
    */
   public Object doInBackground() {
      boolean sync = progress != null;
      try {
         String[] paths = new String[files.size()];
         for (int i = 0; i < paths.length; i++)
            paths[i] = (String) files.get(i);
         Mailer.send(mail, paths);
         controller.sendMail(sync, mail, files);
      } catch (Exception e) {
         controller.reportError("0", 1020280000, 1020280002, ErrorReporter.describe(e));
         controller.sendEmptyMail(sync);
      } finally {
         controller.viewer.endExport();
      }
      return null;
   }

   private final ExportController controller;
   private final MailSettings mail;
   /** the progress dialog, or null */
   private final FindPanel progress;
   /** paths of the files to attach */
   private final ObjectList files;
}
