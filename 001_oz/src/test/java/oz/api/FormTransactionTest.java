package oz.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.io.memory.MemoryOutput;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import oz.cframework.cp.io.Environment;
import oz.server.standin.ReportServerFixture;
import oz.server.standin.ReportServerStandIn;

/**
 * A form script's server transaction with a callback (CallODITransaction): the e-form bot sets the
 * component, its value-change script counts the rows of the document's data set and asks the
 * report server to run the sample's addNote through the report (_GetReportTemplateByIndex), and
 * the callback the template registered is called with the outcome.
 */
class FormTransactionTest {

    static final String SEP = "^OZSEP^";

    /**
     * a note form: the note box's script saves it as note 900 and the callback shows the outcome;
     * it also sets the file of the PDF document report
     */
    static final String TEMPLATE = "{ \"name\": \"note\", \"odi\": [ { \"name\": \"notes.odi\" } ], \"reports\": [ {"
            + " \"name\": \"Note\", \"paper\": { \"width\": 595, \"height\": 842 },"
            + " \"margins\": { \"left\": 36, \"top\": 36, \"right\": 36, \"bottom\": 36 }, \"bands\": ["
            + " { \"kind\": \"Band\", \"name\": \"Form\", \"height\": 30, \"components\": ["
            + "  { \"type\": \"TextBox\", \"name\": \"Note\", \"x\": 0, \"y\": 4, \"width\": 260, \"height\": 22, \"events\": {"
            + "   \"OnValueChanged\": \"var notes = this.GetDataSetRowCount('notes'), band = this.GetBand().GetName(); Doc1.SetPDFURL('');"
            + " _GetReportTemplateByIndex(_GetReportTemplateCount() - 1).CallODITransaction('sample/sample', 'addNote',"
            + " JSON.stringify({ id: '900', staff_id: '1', note: this.GetText() }), function(ok, code, msg) {"
            + " Result.SetText('saved ' + ok + ' ' + code + (ok ? '' : ' failed') + ' after ' + notes + ' notes in ' + band); });\" } },"
            + "  { \"type\": 44, \"name\": \"Result\", \"x\": 270, \"y\": 4, \"width\": 250, \"height\": 22, \"text\": \"not saved\" } ] } ] },"
            + " { \"name\": \"Doc1\", \"kind\": \"PDFDoc\" } ] }";

    @TempDir
    File dir;

    Server server;

    @AfterEach
    void stop() throws Exception {
        Environment.s_beForm = false;
        MemoryOutput.RESULT.remove();
        server.stop();
    }

    @Test
    void theCallbackGetsTheTransactionsOutcome() throws Exception {
        File sample = new File(dir, "repository/sample");
        sample.mkdirs();
        for (String name : new String[] {"notes.odi", "sample.tx"}) {
            Files.copy(new File("stubs/repository/sample", name).toPath(), new File(sample, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Files.write(new File(sample, "note.ozr").toPath(), TEMPLATE.getBytes(StandardCharsets.UTF_8));
        Properties settings = ReportServerFixture.settings("tx");
        String db = settings.getProperty("DataSource.main.url");
        settings.setProperty("RepositoryRootDir", new File(dir, "repository").getPath());
        server = new ReportServerStandIn(settings).start(0);
        String url = ReportServerFixture.url(server);

        OZReportAPI api = new OZReportAPI();
        api.bind_eformbot(dir.getPath(), "doc1", "connection.reportname=/sample/note.ozr" + SEP + "connection.server=" + url, SEP, null);
        // the reopened document asks the server it was bound from
        api.setComponent_eformbot(dir.getPath(), "doc1", "Note", "called back", null);
        // the script reached the report's data as bound (the document's), its band and the report list
        assertEquals("saved true 0 after 2 notes in Form", exportedResult(api, "first.pdf"));
        try (Connection c = DriverManager.getConnection(db, "sa", "");
                ResultSet rs = c.createStatement().executeQuery("select staff_id, note from notes where id = 900")) {
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
            assertEquals("called back", rs.getString(2));
        }

        // note 900 is there now: the server refuses the second one and the callback says so
        api.setComponent_eformbot(dir.getPath(), "doc1", "Note", "once more", null);
        assertTrue(exportedResult(api, "second.pdf").matches("saved false -?\\d+ failed after 2 notes in Form"));
    }

    /** the Result label of the bot's document, exported as PDF */
    private String exportedResult(OZReportAPI api, String file) throws Exception {
        api.export_eformbot(dir.getPath(), "doc1", "html5svgviewer.rootpath=" + dir.getPath() + "/doc1" + SEP
                + "html5svgviewer.docindex=0" + SEP + "viewer.mode=export" + SEP + "export.mode=silent" + SEP
                + "export.confirmsave=false" + SEP + "export.format=pdf" + SEP + "pdf.filename=" + file + SEP
                + "export.path=" + dir.getPath(), SEP, null);
        byte[] bytes = (byte[])MemoryOutput.RESULT.get().get(dir.getPath() + "/" + file);
        try (PDDocument pdf = Loader.loadPDF(bytes)) {
            String text = new PDFTextStripper().getText(pdf);
            int at = text.indexOf("saved");
            assertTrue(at >= 0, text);
            return text.substring(at, text.indexOf('\n', at)).trim();
        }
    }
}
