package oz.viewer.form;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.json.JSONObject;

import oz.ApiContext;
import oz.cframework.cp.io.Environment;
import oz.client.shape.BaseShape;
import oz.client.shape.CheckBoxShape;
import oz.client.shape.ComboShape;
import oz.client.shape.ImageShape2;
import oz.client.shape.Marker;
import oz.main.ViewerFactory;
import oz.server.standin.ReportServerFixture;
import oz.viewer.report.ReportViewer;

/**
 * The form jobs on the sample report, served by the stand-in: values out and validation.
 */
class FormJobsTest {

    /**
     * Started once for the class and shared by the tests that open the sample.
     */
    static Server server;
    static String url;
    /**
     * Joins the parameters in params; the same value goes to ViewerFactory.create as the
     * separator.
     */
    static final String SEP = "^OZSEP^";

    /**
     * The export path of each run, so the PDF goes to a fresh folder per test.
     */
    @TempDir
    File dir;

    @BeforeAll
    static void start() throws Exception {
        server = ReportServerFixture.start("forms");
        url = ReportServerFixture.url(server);
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    /**
     * The flag is static, so it is reset after every test to keep form mode from leaking into
     * tests that follow.
     */
    @AfterEach
    void leaveFormMode() {
        Environment.s_beForm = false;
    }

    /**
     * more is put in with no separator after it, so a caller that passes options must end them
     * with SEP; open passes an empty string.
     */
    private String params(String more) {
        return "connection.reportname=/sample/sample.ozr" + SEP + "connection.server=" + url + SEP + more
                + "viewer.mode=export" + SEP + "export.mode=silent" + SEP + "export.confirmsave=false" + SEP
                + "export.format=pdf" + SEP + "export.path=" + dir.getPath() + SEP + "pdf.filename=form.pdf";
    }

    /** the sample laid out by the viewer as an e-form run does (form mode on) */
    private ReportViewer open() {
        // Form mode is switched on before the viewer is made, so the layout is done the way an
        // e-form run does it.
        Environment.s_beForm = true;
        ApiContext.begin();
        ApiContext.current().apiMode = true;
        ApiContext.current().schedulerMode = true;
        ViewerFactory factory = ViewerFactory.create(null, "", true, params(""), null, false, SEP, "");
        // The factory is attached with no applet, since the run has no window.
        ViewerFactory.attach((javax.swing.JApplet)null, factory);
        return ViewerFactory.open(factory, true, null);
    }

    @Test
    void valuesOutGiveTheInputsAsJsonAndXml() {
        try {
            ReportViewer viewer = open();
            // The first page's template is where findButton looks up each input by its form id.
            Marker template = (Marker)viewer.getActivePage().getActivePage().pages.get(0);
            ((BaseShape)template.findButton("Comment", true)).setInputValue("hello");
            ((CheckBoxShape)template.findButton("signer.agree", true)).setChecked(true);
            ((ComboShape)template.findButton("signer.team", true)).setSelectedIndex(3);
            ((BaseShape)template.findButton("signer.email", true)).setInputValue("kim@example.com");
            ((ImageShape2)template.findButton("signer.signature", true)).setInputValue("data:image/ozvp;1.0000:M0.1,0.5L0.9,0.5");

            // Dotted form ids become nested objects: signer.agree is read back as agree inside
            // signer.
            JSONObject json = new JSONObject(viewer.resolveVariable("INPUT_JSON"));
            assertEquals("hello", json.getString("Comment"));
            JSONObject signer = json.getJSONObject("signer");
            // A checked box gives the string "true", not a JSON boolean.
            assertEquals("true", signer.getString("agree"));
            // The combo gives the text of the chosen item: index 3 in the sample's list reads back
            // as Sales.
            assertEquals("Sales", signer.getString("team"));
            assertEquals("kim@example.com", signer.getString("email"));
            assertEquals("data:image/ozvp;1.0000:M0.1,0.5L0.9,0.5", signer.getString("signature"));
            // The XML has the same nesting as the JSON, under an ozform root, with the values in
            // the order the inputs were set up.
            assertEquals("<ozform><Comment>hello</Comment><signer><agree>true</agree><team>Sales</team>"
                    + "<email>kim@example.com</email><signature>data:image/ozvp;1.0000:M0.1,0.5L0.9,0.5</signature></signer></ozform>",
                    viewer.resolveVariable("INPUT_XML"));
            // The viewer is disposed only when every assertion passes; the finally block ends the
            // context either way.
            viewer.dispose();
        } finally {
            ApiContext.end();
        }
    }

    @Test
    void anEmptyRequiredFieldFailsWithTheReportsMessage() {
        try {
            ReportViewer viewer = open();
            // Without any value set, the empty e-mail field is the only failure; its page index is
            // given as the string "0", with the tooltip the report defines.
            assertEquals("[{\"FormID\":\"signer.email\",\"InvalidType\":\"Required\",\"PageIndex\":\"0\","
                    + "\"TooltipText\":\"Please enter your e-mail address\"}]", viewer.resolveVariable("INVALID_INFO_JSON"));
            Marker template = (Marker)viewer.getActivePage().getActivePage().pages.get(0);
            ((BaseShape)template.findButton("signer.email", true)).setInputValue("kim@example.com");
            // Once the field is filled the result is an empty string, not an empty JSON array.
            assertEquals("", viewer.resolveVariable("INVALID_INFO_JSON"));
            viewer.dispose();
        } finally {
            ApiContext.end();
        }
    }

    @Test
    void aComboValueNamesItsItemByIdOrText() {
        // Each item line holds an id and a text, both quoted and joined by a comma.
        String items = "\"E\",\"Engineering\"\n\"F\",\"Finance\"\n";
        // With true the value is looked up as an id: "F" finds the item whose text is Finance.
        assertEquals("Finance", ComboShape.resolveValue(items, "F", true));
        // With false the value is matched against the item texts.
        assertEquals("Finance", ComboShape.resolveValue(items, "Finance", false));
        // a value that names no item is kept (an editable combo box takes any text)
        assertEquals("F", ComboShape.resolveValue(items, "F", false));
    }

    @Test
    void theValidationChecksFormatRangeAndLength() {
        // The shapes are made directly, so validation runs with no report or server.
        oz.client.shape.NumericUpDown spinner = new oz.client.shape.NumericUpDown();
        spinner.setMinVal(1);
        spinner.setMaxVal(10);
        spinner.setInputValue("x");
        // validate returns only the failed bits of the mask: "x" is not a number, so only the
        // format bit is set and no range bit.
        assertEquals(BaseShape.CHECK_FORMAT, spinner.validate(BaseShape.CHECK_FORMAT | BaseShape.CHECK_RANGE));
        spinner.setInputValue("11");
        // 11 is above the maximum of 10, so the range bit alone is returned.
        assertEquals(BaseShape.CHECK_RANGE, spinner.validate(BaseShape.CHECK_FORMAT | BaseShape.CHECK_RANGE));
        spinner.setInputValue("5");
        // 5 lies between 1 and 10 and is a number, so no bit is set.
        assertEquals(0, spinner.validate(BaseShape.CHECK_FORMAT | BaseShape.CHECK_RANGE));
        oz.client.shape.KeyboardTypeUtil text = new oz.client.shape.KeyboardTypeUtil();
        text.setMaxLength(3);
        text.setInputValue("abcd");
        // "abcd" has 4 characters against a maximum length of 3.
        assertEquals(BaseShape.CHECK_LENGTH, text.validate(BaseShape.CHECK_LENGTH));
        assertEquals("Length", oz.viewer.util.FieldValue.getErrorName(BaseShape.CHECK_LENGTH));
    }
}
