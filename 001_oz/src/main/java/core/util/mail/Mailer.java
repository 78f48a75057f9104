package core.util.mail;

/**
 * Sends an exported file by mail with the mail settings of the current export.
 */
public class Mailer {
   /**
    * Sends the file at path.
    */
   public static void send(String path) throws Exception {
      throw new UnsupportedOperationException("GAP: send the file by mail through the configured SMTP server");
   }
}
