package oz.viewer.settings;

/**
 * Mail to send the exported files with: server, sender, recipients, title and text.
 */
public class MailSettings {
   /**
    * The SMTP server.
    */
   public String getServer() {
      return server;
   }

   public String getFrom() {
      return from;
   }

   public String getSendTo() {
      return sendTo;
   }

   public String getCc() {
      return cc;
   }

   public String getBcc() {
      return bcc;
   }

   public String getTitle() {
      return title;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public String getContents() {
      return contents;
   }

   /**
    * 2 sends at once; any other mode shows the mail dialog first.
    */
   public int getSendMode() {
      return sendMode;
   }

   private String server = "";
   private String from = "";
   private String sendTo = "";
   private String cc = "";
   private String bcc = "";
   private String title = "";
   private String contents = "";
   private int sendMode;
}
