/*
 * Checks that an export-only run whose target is mail sends the exported PDF through an SMTP
 * server. Before each test, a GreenMail SMTP server is started on a dynamic loopback port along
 * with a report server fixture, and both are stopped after the test. exportAndMail writes the
 * parameter file with that port, routes the run's result blocks into a StringBuffer through
 * OutputHolder.MESSAGE, and returns their text. One test checks the delivered messages; the other
 * checks that a refused login comes back as an error block.
 */
package oz.viewer.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;
import java.nio.file.Files;
import java.nio.file.Path;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import oz.api.OZReportAPI;
import oz.server.standin.ReportServerFixture;
import oz.viewer.output.OutputHolder;

/**
 * Mail of the exports: an export-only run of the sample whose export goes to mail (export.target,
 * mail.sendmode=2) sends the exported file through the SMTP server of the mail options, here
 * GreenMail on a loopback port.
 */
class MailTest {

    @TempDir
    Path folder;

    GreenMail mail;
    Server server;

    @BeforeEach
    void start() throws Exception {
        // Port 0 with dynamicPort lets GreenMail choose a free port, which exportAndMail reads
        // back through getSmtp().getPort(), so no fixed port has to be free.
        mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        mail.start();
        server = ReportServerFixture.start("mail");
    }

    @AfterEach
    void stop() throws Exception {
        // The holder is cleared before the servers stop, so the buffer set in exportAndMail
        // receives nothing from later runs.
        OutputHolder.MESSAGE.remove();
        server.stop();
        mail.stop();
    }

    /** Runs the sample's PDF export with the mail options given; returns the result blocks. */
    private String exportAndMail(String mailOptions) throws Exception {
        Path parameters = folder.resolve("mail.txt");
        // mailOptions is appended last, after a trailing separator, so passing an empty string
        // adds no item; mail.sendto holds two addresses separated by a semicolon.
        Files.writeString(parameters, "connection.reportname=/sample/sample.ozr^OZSEP^connection.server="
                + ReportServerFixture.url(server) + "^OZSEP^viewer.mode=export^OZSEP^export.mode=silent^OZSEP^"
                + "export.confirmsave=false^OZSEP^export.format=pdf^OZSEP^export.path=" + folder + "^OZSEP^"
                + "pdf.filename=staff.pdf^OZSEP^export.target=2^OZSEP^mail.sendmode=2^OZSEP^mail.server=127.0.0.1^OZSEP^"
                + "mail.port=" + mail.getSmtp().getPort() + "^OZSEP^mail.from=reports@example.org^OZSEP^"
                + "mail.sendto=ana@example.org; ben@example.org^OZSEP^mail.title=Staff list^OZSEP^"
                + "mail.contents=The staff list of this month.^OZSEP^" + mailOptions);
        // Whatever the run reports, error blocks included, is appended to this buffer, and the
        // tests search its text.
        StringBuffer blocks = new StringBuffer();
        OutputHolder.MESSAGE.set(blocks);
        new OZReportAPI().runToScheduler(parameters.toString(), "^OZSEP^", null, "");
        return blocks.toString();
    }

    @Test
    void theExportedPdfIsMailedToEachRecipient() throws Exception {
        String blocks = exportAndMail("");

        assertFalse(blocks.contains("<oz app error>"), blocks);
        MimeMessage[] received = mail.getReceivedMessages();
        // GreenMail records one message per delivered recipient, so a single mail sent to two
        // addresses yields two received messages.
        assertEquals(2, received.length);
        MimeMessage message = received[0];
        assertEquals("Staff list", message.getSubject());
        assertEquals("reports@example.org", message.getFrom()[0].toString());
        assertEquals(2, message.getRecipients(Message.RecipientType.TO).length);
        // The body is multipart: part 0 is the mail.contents text, and part 1 is the attachment
        // named after pdf.filename.
        Multipart body = (Multipart) message.getContent();
        assertEquals(2, body.getCount());
        assertEquals("The staff list of this month.", body.getBodyPart(0).getContent());
        Part attachment = body.getBodyPart(1);
        assertEquals("staff.pdf", attachment.getFileName());
        byte[] pdf = attachment.getInputStream().readAllBytes();
        assertTrue(new String(pdf, 0, 5).startsWith("%PDF-"));
        // The attachment's length must equal that of the exported file, which ties the file left
        // in the export folder to what was mailed.
        assertEquals(Files.size(folder.resolve("staff.pdf")), pdf.length);
    }

    @Test
    void aServerThatRefusesTheMailGivesTheMailError() throws Exception {
        // Authentication is required, and the only user has a password that differs from the
        // mail.password passed next, so the server rejects the login.
        mail.getUserManager().setAuthRequired(true);
        mail.setUser("reports@example.org", "reports", "secret");

        String blocks = exportAndMail("mail.account=reports^OZSEP^mail.password=wrong");

        // Nothing is delivered, and the failure must arrive as an error block in the buffer; an
        // exception thrown out of runToScheduler would fail the test instead.
        assertEquals(0, mail.getReceivedMessages().length);
        // the error block: code, name, text and the server's answer
        assertTrue(blocks.contains("<oz app error>\n1020280002\n"), blocks);
        // Besides the code line, the block must name the exception raised by the mail library.
        assertTrue(blocks.contains("AuthenticationFailedException"), blocks);
    }
}
