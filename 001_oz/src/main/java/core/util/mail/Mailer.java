package core.util.mail;

import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import java.io.File;
import java.util.Date;
import java.util.Properties;
import oz.viewer.settings.MailSettings;

/**
 * Sends exported files by mail with the mail settings of the current export.
 */
public class Mailer {
   /**
    * Sends the files at paths as attachments through the SMTP server of mail (its port, and a
    * login when an account is set): from the sender to the recipients, cc and bcc (addresses
    * separated by ',' or ';'), the title as subject and the contents as text, in UTF-8.
    */
   public static void send(MailSettings mail, String... paths) throws Exception {
      Properties props = new Properties();
      props.put("mail.smtp.host", mail.getServer());
      if (mail.getPort() > 0)
         props.put("mail.smtp.port", String.valueOf(mail.getPort()));
      boolean login = mail.getAccount().length() > 0;
      props.put("mail.smtp.auth", String.valueOf(login));
      props.put("mail.smtp.starttls.enable", "true");
      MimeMessage message = new MimeMessage(Session.getInstance(props));
      message.setFrom(new InternetAddress(mail.getFrom()));
      message.setRecipients(Message.RecipientType.TO, addresses(mail.getSendTo()));
      message.setRecipients(Message.RecipientType.CC, addresses(mail.getCc()));
      message.setRecipients(Message.RecipientType.BCC, addresses(mail.getBcc()));
      message.setSubject(mail.getTitle(), "UTF-8");
      message.setSentDate(new Date());
      MimeMultipart body = new MimeMultipart();
      MimeBodyPart text = new MimeBodyPart();
      text.setText(mail.getContents(), "UTF-8");
      body.addBodyPart(text);
      for (String path : paths) {
         MimeBodyPart file = new MimeBodyPart();
         file.attachFile(new File(path));
         body.addBodyPart(file);
      }
      message.setContent(body);
      if (login)
         Transport.send(message, mail.getAccount(), mail.getPassword());
      else
         Transport.send(message);
   }

   private static InternetAddress[] addresses(String list) throws Exception {
      return InternetAddress.parse(list.replace(';', ','));
   }
}
