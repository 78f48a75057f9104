package oz.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.io.CJDataInputStream;
import common.io.memory.MemoryOutput;
import document.ozd.model.ReportItem;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Base64;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.eclipse.jetty.server.Server;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import oz.cframework.cp.io.Environment;
import oz.client.shape.ButtonElement;
import oz.client.shape.Page;
import oz.server.standin.ReportServerFixture;
import oz.viewer.error.ViewerException;

/**
 * The e-form bot's steps on the sample report, served by the stand-in: bind_eformbot keeps the
 * bound document in its work folder, setComponent_eformbot and export_eformbot reopen it there.
 */
class EFormBotTest {

    static Server server;
    static String url;
    /**
     * Goes between the name=value parameters of each call and is handed to the API too, so it can
     * split them.
     */
    static final String SEP = "^OZSEP^";

    /**
     * A fresh folder for each test, so every bind writes doc1 anew.
     */
    @TempDir
    File dir;

    @BeforeAll
    static void start() throws Exception {
        server = ReportServerFixture.start("bot");
        url = ReportServerFixture.url(server);
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    @AfterEach
    void leaveFormMode() {
        // Clears form mode and the memory result table, so no test sees the flag or files left by
        // an earlier one.
        Environment.s_beForm = false;
        MemoryOutput.RESULT.remove();
    }

    /** binds the sample with the input JSON as document doc1 of dir */
    private String bind(String inputJson) {
        // The input JSON fills the sample's components on binding; the export settings write
        // bound.pdf into dir without asking.
        String params = "connection.reportname=/sample/sample.ozr" + SEP + "connection.server=" + url + SEP
                + "connection.inputjson=" + inputJson + SEP + "viewer.mode=export" + SEP + "export.mode=silent" + SEP
                + "export.confirmsave=false" + SEP + "export.format=pdf" + SEP + "export.path=" + dir.getPath() + SEP
                + "pdf.filename=bound.pdf";
        // The answer is the document's input values as JSON.
        return new OZReportAPI().bind_eformbot(dir.getPath(), "doc1", params, SEP, null);
    }

    @Test
    void theBotSetsComponentsOfTheBoundDocumentAndExportsItWithTheirValues() throws Exception {
        // Binding with {"Comment":"first"} gives Comment back as "first".
        assertEquals("first", new JSONObject(bind("{\"Comment\":\"first\"}")).getString("Comment"));
        OZReportAPI api = new OZReportAPI();

        // A dotted name sets a nested value: "signer.email" comes back as email inside the signer
        // object, while the bound Comment is kept.
        JSONObject values = new JSONObject(api.setComponent_eformbot(dir.getPath(), "doc1", "signer.email", "kim@example.com", null));
        assertEquals("first", values.getString("Comment"));
        assertEquals("kim@example.com", values.getJSONObject("signer").getString("email"));
        // Each call reopens the bound document from dir, so the email set by the previous call is
        // still there.
        values = new JSONObject(api.setComponent_eformbot(dir.getPath(), "doc1", "Comment", "set by the bot", null));
        assertEquals("set by the bot", values.getString("Comment"));
        assertEquals("kim@example.com", values.getJSONObject("signer").getString("email"));

        // Reopens document index 0 under dir/doc1 and exports it to dir as bot.pdf.
        String args = "html5svgviewer.command=requestexport" + SEP + "html5svgviewer.rootpath=" + dir.getPath() + "/doc1" + SEP
                + "html5svgviewer.docindex=0" + SEP + "viewer.mode=export" + SEP + "export.mode=silent" + SEP
                + "export.confirmsave=false" + SEP + "export.format=pdf" + SEP + "pdf.filename=bot.pdf" + SEP + "export.path=" + dir.getPath();
        // the answer lists the saved documents (.ozd) among the run's files: none here
        assertEquals("{}", api.export_eformbot(dir.getPath(), "doc1", args, SEP, null));
        // the run's files are kept in its memory table, which export_eformbot answers from
        byte[] bytes = (byte[])MemoryOutput.RESULT.get().get(dir.getPath() + "/bot.pdf");
        // The PDF is loaded from the bytes kept in the memory table, not from disk.
        try (PDDocument pdf = Loader.loadPDF(bytes)) {
            // Three pages, one per segment of the bound document; the first is 595 points wide,
            // the A4 width.
            assertEquals(3, pdf.getNumberOfPages());
            assertEquals(595, Math.round(pdf.getPage(0).getMediaBox().getWidth()));
            String text = new PDFTextStripper().getText(pdf);
            assertTrue(text.contains("kim@example.com"), text);
            // the value change ran the component's script in the reopened document
            assertTrue(text.contains("Sign as set by the bot"), text);
            assertTrue(text.contains("Umar Evans"), text);
        }
    }

    @Test
    void exportedAsADocumentTheAnswerHoldsItWithTheBotsValuesAndData() throws Exception {
        bind("{\"Comment\":\"kept\",\"signer\":{\"email\":\"a@c.example\"}}");
        OZReportAPI api = new OZReportAPI();
        api.setComponent_eformbot(dir.getPath(), "doc1", "signer.email", "kim@example.com", null);
        // Exported as OZD, the file comes back in the JSON answer, Base64-encoded.
        String answer = api.export_eformbot(dir.getPath(), "doc1", "html5svgviewer.rootpath=" + dir.getPath() + "/doc1" + SEP
                + "html5svgviewer.docindex=0" + SEP + "viewer.mode=export" + SEP + "export.mode=silent" + SEP
                + "export.confirmsave=false" + SEP + "export.format=ozd" + SEP + "ozd.filename=bot.ozd" + SEP + "ozd.perpage=true"
                + SEP + "ozd.includeinputmeta=true" + SEP + "export.path=" + dir.getPath(), SEP, null);
        // under the file's path without its separators
        String name = (dir.getPath() + "/bot.ozd").replace("/", "").replace("\\", "");
        // A dir of "/tmp/d", for example, gives the key "tmpdbot.ozd".
        ReportItem item = SavedDocumentTest.open(Base64.getDecoder().decode(new JSONObject(answer).getString(name)), "");
        Hashtable values = new Hashtable();
        values.put("signer.email", "");
        // Only keys already in the table are looked up, so signer.email is put in empty first and
        // the call fills in the value the document holds.
        assertTrue(OZReportAPI.GetInputValueFromOZDObject(item, 0, values));
        assertEquals("kim@example.com", values.get("signer.email"));
        // The exported document keeps one cached data set entry under the sample report's
        // datacache folder.
        assertEquals(1, item.getStorage().getEntries("/OZREPORT0/@sample/datacache").length);
    }

    @Test
    void theBoundDocumentKeepsEachPageInItsSegmentWithItsEndInformation() throws Exception {
        bind("{\"Comment\":\"kept\"}");
        // The bind leaves document 0 under dir/doc1/docs/0, with doc_init.data and doc_end.data
        // beside the per-page folders.
        String docs = dir.getPath() + "/doc1/docs/0";
        assertTrue(new File(docs, "doc_init.data").isFile());
        assertTrue(new File(docs, "doc_end.data").isFile());
        for (int i = 0; i < 3; i++) {
            // read as DocumentLoader.openDocument reads them
            Page page;
            // Each page file is gzip-packed and starts with an int that Page.read takes as its
            // fourth argument.
            try (CJDataInputStream in = gzip(docs + "/ingpageinfo/0/" + i + ".data")) {
                page = Page.read(i, null, in, in.readInt(), false);
            }
            // Every page is its own segment: segment i of 3.
            assertEquals(i, page.getSegmentIndex());
            assertEquals(3, page.getSegmentSize());
            try (CJDataInputStream in = gzip(docs + "/endpageinfo/0/" + i + ".data")) {
                // The end-info file starts with a version and a second int that is skipped;
                // readEndInfo reads the rest by that version.
                int version = in.readInt();
                in.readInt();
                assertTrue(page.readEndInfo(in, version));
            }
            // The page number (i + 1) and the page count 3 are checked only after the end info has
            // been read.
            assertEquals(i + 1, page.number);
            assertEquals(3, page.getPageCount());
        }
        Page first;
        try (CJDataInputStream in = gzip(docs + "/ingpageinfo/0/0.data")) {
            first = Page.read(0, null, in, in.readInt(), false);
        }
        // The Email component is bound to the input name signer.email, and Comment shows the value
        // bound from the JSON.
        ButtonElement email = (ButtonElement)first.findComponent("Email");
        assertEquals("signer.email", email.getFormId());
        assertEquals("kept", ((ButtonElement)first.findComponent("Comment")).getText());
    }

    @Test
    void aComponentTheDocumentDoesNotHoldChangesNoValue() {
        // signer.team is bound, but signer.phone is not a component of the document.
        bind("{\"Comment\":\"unchanged\",\"signer\":{\"team\":\"Sales\"}}");
        JSONObject values = new JSONObject(new OZReportAPI().setComponent_eformbot(dir.getPath(), "doc1", "signer.phone", "123", null));
        assertEquals("unchanged", values.getString("Comment"));
        assertEquals("Sales", values.getJSONObject("signer").getString("team"));
        // Email was not in the input JSON and reads as empty.
        assertEquals("", values.getJSONObject("signer").getString("email"));
    }

    @Test
    void aDocumentNeverBoundCannotBeReopened() {
        // Nothing was bound as "never", so there is no document to reopen.
        assertThrows(ViewerException.class,
                () -> new OZReportAPI().setComponent_eformbot(dir.getPath(), "never", "Comment", "x", null));
    }

    /**
     * Opens a gzip file, buffered, for CJDataInputStream reads; the caller closes it.
     */
    private static CJDataInputStream gzip(String path) throws Exception {
        return new CJDataInputStream(new BufferedInputStream(new GZIPInputStream(new FileInputStream(path))));
    }
}
