package oz.viewer.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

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
import oz.server.standin.ReportServerStandIn;
import oz.viewer.output.OutputHolder;
import oz.webconsole.WebConsoleServer;

/**
 * The form data a run of the sample hands on: the bankbook print of the pages' inputs, ...
 */
class FormDataTest {

    static Server server;
    static String url;
    static final String SEP = "^OZSEP^";

    @TempDir
    File dir;

    @BeforeAll
    static void start() throws Exception {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream("stubs/reportserver.properties")) {
            settings.load(in);
        }
        settings.setProperty("DataSource.main.url", "jdbc:h2:mem:formdata" + System.nanoTime() + ";DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE");
        server = new ReportServerStandIn(settings).start(0);
        url = "http://127.0.0.1:" + WebConsoleServer.getPort(server) + "/oz";
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    @AfterEach
    void end() {
        OutputHolder.MESSAGE.remove();
        ApiContext.end();
    }

    /** the blocks a scheduler run of the sample with the parameters more prints */
    private String run(String more) {
        ApiContext.begin().apiMode = true;
        ApiContext.current().schedulerMode = true;
        StringBuffer blocks = new StringBuffer();
        OutputHolder.MESSAGE.set(blocks);
        ViewerFactory.open(ViewerFactory.create(null, "", true, "connection.reportname=/sample/sample.ozr" + SEP
                + "connection.server=" + url + SEP + "viewer.mode=export" + SEP + "export.mode=silent" + SEP
                + "export.confirmsave=false" + SEP + "export.path=" + dir.getPath() + SEP + more, null, false, SEP, ""), true, null);
        return blocks.toString();
    }

    @Test
    void theBankbookPrintGivesEachPagesInputsWithTheirValues() {
        String blocks = run("export.format=bankbook" + SEP + "viewer.commandoutput=true" + SEP
                + "connection.inputjson={\"Comment\":\"deposit\",\"signer\":{\"email\":\"kim@example.com\"}}");
        int at = blocks.indexOf("<oz bankbookprint>\n");
        assertTrue(at >= 0, blocks);
        JSONArray pages = new JSONArray(blocks.substring(at + 19, blocks.indexOf("\n</oz bankbookprint>")));
        assertEquals(3, pages.length());
        JSONObject first = pages.getJSONObject(0);
        assertEquals(0, first.getInt("pageindex"));
        JSONArray inputs = first.getJSONArray("inputs");
        assertEquals(5, inputs.length());
        assertEquals("Comment", inputs.getJSONObject(0).getString("name"));
        assertEquals("deposit", inputs.getJSONObject(0).getString("value"));
        assertEquals("signer.email", inputs.getJSONObject(3).getString("formid"));
        assertEquals("kim@example.com", inputs.getJSONObject(3).getString("value"));
        // the form band is on the first page only
        assertEquals(0, pages.getJSONObject(2).getJSONArray("inputs").length());
    }
}
