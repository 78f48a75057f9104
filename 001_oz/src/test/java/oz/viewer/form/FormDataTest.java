package oz.viewer.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFileAttachment;

import org.eclipse.jetty.server.Server;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oz.ApiContext;
import oz.main.ViewerFactory;
import oz.server.standin.ReportServerFixture;
import oz.server.standin.ReportServerStandIn;
import oz.viewer.output.OutputHolder;

/**
 * The form data a run of the sample hands on: the files of an attachment button in the PDF, the
 * bankbook print of the pages' inputs.
 */
class FormDataTest {

    /**
     * Started once for the class and shared by every test that uses the fixture's settings.
     */
    static Server server;
    static String url;
    /**
     * Separates the parameters in one string; the same value goes to ViewerFactory.create as the
     * separator argument, so the two must match.
     */
    static final String SEP = "^OZSEP^";

    /**
     * A fresh folder for each test; exports, the PDF and the copied repository all go here.
     */
    @TempDir
    File dir;

    @BeforeAll
    static void start() throws Exception {
        // The fixture is started with the name of this group of tests.
        server = ReportServerFixture.start("formdata");
        url = ReportServerFixture.url(server);
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    /**
     * Runs after each test so the next one starts with neither an open ApiContext nor an output
     * buffer.
     */
    @AfterEach
    void end() {
        OutputHolder.MESSAGE.remove();
        ApiContext.end();
    }

    /** the blocks a scheduler run of the sample with the parameters more prints */
    private String run(String more) {
        // The parameters end with more, so a test's own options come after, and can add to, the
        // common export ones.
        ApiContext.begin().apiMode = true;
        ApiContext.current().schedulerMode = true;
        StringBuffer blocks = new StringBuffer();
        // Blocks the run prints are gathered in this buffer rather than written out, so the test
        // can search them.
        OutputHolder.MESSAGE.set(blocks);
        ViewerFactory.open(ViewerFactory.create(null, "", true, "connection.reportname=/sample/sample.ozr" + SEP
                + "connection.server=" + url + SEP + "viewer.mode=export" + SEP + "export.mode=silent" + SEP
                + "export.confirmsave=false" + SEP + "export.path=" + dir.getPath() + SEP + more, null, false, SEP, ""), true, null);
        return blocks.toString();
    }

    /**
     * The PDF of the sample with an attachment button added to its form band: the files of the
     * button's value (given with the input values) become file attachments of the page.
     */
    @Test
    void theFilesOfAnAttachmentButtonAreAttachedToThePdfPage() throws Exception {
        // A repository of its own holds the changed template, so the shared server's sample is
        // left as it is.
        File repository = new File(dir, "repository");
        File sample = new File(repository, "sample");
        sample.mkdirs();
        // The copied template sits in the same folder as the sample's other files, so the copy can
        // find them there.
        for (String name : new String[] { "sample.odi", "sample.sql" })
            Files.copy(new File("stubs/repository/sample/" + name).toPath(), new File(sample, name).toPath());
        JSONObject template = new JSONObject(Files.readString(new File("stubs/repository/sample/sample.ozr").toPath()));
        JSONArray bands = template.getJSONArray("reports").getJSONObject(0).getJSONArray("bands");
        // Only the band named Form gets the button; its form id signer.files is the key the input
        // values name below.
        for (int i = 0; i < bands.length(); i++)
            if (bands.getJSONObject(i).getString("name").equals("Form"))
                bands.getJSONObject(i).getJSONArray("components").put(new JSONObject()
                        .put("type", "AttachmentButton").put("name", "Files").put("formid", "signer.files")
                        .put("x", 0).put("y", 6).put("width", 60).put("height", 22));
        Files.writeString(new File(sample, "with-files.ozr").toPath(), template.toString());
        Properties settings = ReportServerFixture.settings("attach");
        settings.setProperty("RepositoryRootDir", repository.getPath());
        settings.setProperty("DataSource.main.script", new File(sample, "sample.sql").getPath());
        // A second server is started for this test alone and stopped in the finally block, even if
        // the export fails.
        Server own = new ReportServerStandIn(settings).start(0);
        try {
            // The two files show the forms the data may take: plain base64 with a description and
            // MIME type, or a data URL with only a file name.
            String files = new JSONArray()
                    .put(new JSONObject().put("filename", "terms.txt").put("description", "The terms").put("mimetype", "text/plain")
                            .put("data", Base64.getEncoder().encodeToString("the terms".getBytes("UTF-8"))))
                    .put(new JSONObject().put("filename", "note.txt")
                            .put("data", "data:text/plain;base64," + Base64.getEncoder().encodeToString("a note".getBytes("UTF-8"))))
                    .toString();
            // ApiContext.end in the after-each method closes this context.
            ApiContext.begin().apiMode = true;
            // The files JSON sits under signer.files in the input values, matching the dotted form
            // id of the button.
            ViewerFactory.open(ViewerFactory.create(null, "", true, "connection.reportname=/sample/with-files.ozr" + SEP
                    + "connection.server=" + ReportServerFixture.url(own) + SEP
                    + "connection.inputjson=" + new JSONObject().put("signer", new JSONObject().put("files", files)) + SEP
                    + "viewer.mode=export" + SEP + "export.mode=silent" + SEP + "export.confirmsave=false" + SEP
                    + "export.format=pdf" + SEP + "export.path=" + dir.getPath() + SEP + "pdf.filename=files.pdf", null, false, SEP, ""), true, null);
        } finally {
            own.stop();
        }
        // The export writes the PDF into dir under the name pdf.filename gave.
        try (PDDocument pdf = Loader.loadPDF(new File(dir, "files.pdf"))) {
            List<String> attached = new ArrayList<String>();
            for (PDAnnotation annotation : pdf.getPage(0).getAnnotations()) {
                if (annotation instanceof PDAnnotationFileAttachment) {
                    // The cast expects the button's files to be embedded with a complex file
                    // specification; a file's text is its embedded bytes read as UTF-8.
                    PDComplexFileSpecification spec = (PDComplexFileSpecification)((PDAnnotationFileAttachment)annotation).getFile();
                    attached.add(spec.getFilename() + "=" + new String(spec.getEmbeddedFile().toByteArray(), "UTF-8"));
                }
            }
            // The expected list keeps the order the files were given, and the note's content shows
            // the data URL prefix taken off before decoding.
            assertEquals(List.of("terms.txt=the terms", "note.txt=a note"), attached);
            // The second page has no annotations, because the Form band, and so the button, is
            // laid out on the first page only.
            assertEquals(0, pdf.getPage(1).getAnnotations().size());
        }
    }

    @Test
    void theBankbookPrintGivesEachPagesInputsWithTheirValues() {
        // viewer.commandoutput=true makes the run print the bankbook block into the gathered
        // output.
        String blocks = run("export.format=bankbook" + SEP + "viewer.commandoutput=true" + SEP
                + "connection.inputjson={\"Comment\":\"deposit\",\"signer\":{\"email\":\"kim@example.com\"}}");
        // The second argument to assertTrue prints the whole output if the marker is missing.
        int at = blocks.indexOf("<oz bankbookprint>\n");
        assertTrue(at >= 0, blocks);
        // 19 is the length of the opening marker with its newline (18 characters plus 1), so the
        // substring starts at the JSON and ends before the closing marker.
        JSONArray pages = new JSONArray(blocks.substring(at + 19, blocks.indexOf("\n</oz bankbookprint>")));
        assertEquals(3, pages.length());
        JSONObject first = pages.getJSONObject(0);
        assertEquals(0, first.getInt("pageindex"));
        JSONArray inputs = first.getJSONArray("inputs");
        // The first page's five inputs come in layout order: index 0 is Comment and index 3 is
        // signer.email.
        assertEquals(5, inputs.length());
        assertEquals("Comment", inputs.getJSONObject(0).getString("name"));
        assertEquals("deposit", inputs.getJSONObject(0).getString("value"));
        assertEquals("signer.email", inputs.getJSONObject(3).getString("formid"));
        assertEquals("kim@example.com", inputs.getJSONObject(3).getString("value"));
        // the form band is on the first page only
        assertEquals(0, pages.getJSONObject(2).getJSONArray("inputs").length());
    }
}
