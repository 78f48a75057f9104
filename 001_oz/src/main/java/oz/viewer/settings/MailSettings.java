package oz.viewer.settings;

/**
 * Mail to send the exported files with: server (port, account), sender, recipients, title and text.
 */
public class MailSettings {
   /**
    * The SMTP server.
    */
   public String getServer() {
      return server;
   }

   /**
    * The SMTP port; 0 for the standard one.
    */
   public int getPort() {
      return port;
   }

   /**
    * The account the server is logged in to; "" sends without a login.
    */
   public String getAccount() {
      return account;
   }

   public String getPassword() {
      return password;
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
   private int port;
   private String account = "";
   private String password = "";
   private String from = "";
   private String sendTo = "";
   private String cc = "";
   private String bcc = "";
   private String title = "";
   private String contents = "";
   private int sendMode;
}
