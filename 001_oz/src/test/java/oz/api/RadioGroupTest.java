package oz.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import common.io.memory.MemoryOutput;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.swing.SwingUtilities;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import oz.ApiContext;
import oz.cframework.cp.io.Environment;
import oz.client.shape.ButtonElement;
import oz.client.shape.control.RadioWidget;
import oz.main.MainWindow;
import oz.main.ViewerFactory;
import oz.viewer.report.ViewerController;

/**
 * Three radio buttons of one group ("fruit") and a combo box in a template of one's own: the
 * viewer, a headless run and the e-form bot treat the buttons as one group.
 */
class RadioGroupTest {

    static final String SEP = "^OZSEP^";

    static final String LOG = "Log.SetText('R1=' + R1.IsChecked() + ' R2=' + R2.IsChecked() + ' R3=' + R3.IsChecked());";

    /** the group's script calls and the form check, logged into Out when Note changes; then R3 moves to the group veg */
    static final String CHECK = "var g = R1.GetRadioButtonGroup(); var s = g.GetRadioButtons() + g.GetItemsJSON() + g.GetRadioButton('R2').GetName()"
            + " + g.IsEmpty() + Note.GetReportTemplate().GetInvalidInfoJSON('1'); g.SetValue('Cherry');"
            + " Out.SetText(s + g.GetValue() + R1.IsChecked() + R2.IsChecked() + R3.IsChecked()); R3.SetGroupName('veg'); R2.SetChecked(true);";

    static final String TEMPLATE = "{ \"name\": \"fruit\", \"reports\": [ { \"name\": \"Form\", \"paper\": { \"width\": 595, \"height\": 842 },"
            + " \"margins\": { \"left\": 36, \"top\": 36, \"right\": 36, \"bottom\": 36 }, \"bands\": [ { \"kind\": \"Band\","
            + " \"name\": \"FormBand\", \"height\": 200, \"components\": ["
            + " { \"type\": 44, \"name\": \"Log\", \"x\": 0, \"y\": 0, \"width\": 400, \"height\": 20, \"text\": \"log\" },"
            + radio("R1", "Apple", 30) + radio("R2", "Berry", 60) + radio("R3", "Cherry", 90)
            + " { \"type\": \"TextBox\", \"name\": \"Mail\", \"formid\": \"mail\", \"required\": true, \"x\": 300, \"y\": 0, \"width\": 80, \"height\": 20 },"
            + " { \"type\": \"TextBox\", \"name\": \"Note\", \"formid\": \"note\", \"x\": 300, \"y\": 30, \"width\": 80, \"height\": 20,"
            + " \"events\": { \"OnValueChanged\": \"" + CHECK + "\" } },"
            + " { \"type\": \"TextBox\", \"name\": \"Out\", \"formid\": \"out\", \"x\": 300, \"y\": 60, \"width\": 80, \"height\": 20 },"
            + " { \"type\": \"ComboBox\", \"name\": \"Team\", \"formid\": \"team\", \"x\": 150, \"y\": 30, \"width\": 120, \"height\": 24,"
            + " \"items\": [\"Engineering\", \"Finance\", \"Sales\"] } ] } ] } ] }";

    /** R2 is required, which makes its group required */
    static String radio(String name, String text, int y) {
        return " { \"type\": \"RadioButton\", \"name\": \"" + name + "\", \"text\": \"" + text + "\", \"x\": 0, \"y\": " + y
                + ", \"width\": 120, \"height\": 24, \"required\": " + name.equals("R2") + ", \"props\": { \"GroupName\": \"fruit\" }, \"events\": { \"OnValueChanged\": \"" + LOG + "\" } },";
    }

    /** the centres of the buttons' circles on the page, in points */
    static final int[][] CIRCLES = { { 42, 78 }, { 42, 108 }, { 42, 138 } };

    @TempDir
    File dir;

    @AfterEach
    void leaveFormMode() {
        Environment.s_beForm = false;
        MemoryOutput.RESULT.remove();
    }

    private String template() throws Exception {
        File file = new File(dir, "fruit.ozr");
        Files.write(file.toPath(), TEMPLATE.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    private String export(String file, String more) {
        return "viewer.mode=export" + SEP + "export.mode=silent" + SEP + "export.confirmsave=false" + SEP + "export.format=pdf" + SEP
                + "pdf.filename=" + file + SEP + "export.path=" + dir.getPath() + more;
    }

    /** which of the three circles of the PDF's page are marked */
    private static String marked(byte[] pdf) throws Exception {
        try (PDDocument document = Loader.loadPDF(pdf)) {
            BufferedImage page = new PDFRenderer(document).renderImage(0);
            StringBuilder marks = new StringBuilder();
            for (int[] c : CIRCLES)
                marks.append((page.getRGB(c[0], c[1]) & 0xff) < 128 ? 'x' : '-');
            return marks.toString();
        }
    }

    @Test
    void aClickChecksTheButtonAndUnchecksTheOthersOfItsGroup() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "a window needs a display");
        ApiContext.begin();
        try {
            ViewerFactory factory = ViewerFactory.create(null, "", false, "connection.reportname=" + template(), new MainWindow("test"), true, "\n", "");
            CountDownLatch loaded = new CountDownLatch(1);
            ViewerFactory.open(factory, true, p -> loaded.countDown());
            assertTrue(loaded.await(30, TimeUnit.SECONDS));
            ViewerController c = factory.context;
            Map<String, RadioWidget> radios = new HashMap<String, RadioWidget>();
            for (int i = 0; i < 100 && radios.size() < 3; i++) {
                Thread.sleep(100);
                for (java.awt.Component child : c.viewer.getActivePage().getViewListener().canvas.getComponents())
                    if (child instanceof RadioWidget)
                        radios.put(((RadioWidget) child).getShape().getText(), (RadioWidget) child);
            }
            // Apple, then Berry twice: the second click on Berry leaves it checked
            SwingUtilities.invokeAndWait(() -> radios.get("Apple").doClick());
            SwingUtilities.invokeAndWait(() -> radios.get("Berry").doClick());
            SwingUtilities.invokeAndWait(() -> radios.get("Berry").doClick());
            ButtonElement log = (ButtonElement) c.viewer.getActivePage().getNavigator().getPage(0, false).findComponent("Log");
            assertEquals("R1=false R2=true R3=false", log.getText());
            assertFalse(radios.get("Apple").isSelected());
            assertTrue(radios.get("Berry").isSelected());
            c.viewer.dispose();
        } finally {
            ApiContext.end();
        }
    }

    @Test
    void aValueUnderTheGroupsNameChecksItsButtonAndAButtonsNameIsNoKey() throws Exception {
        String run = "connection.reportname=" + template() + SEP + "connection.inputjson={\"fruit\":\"Berry\",\"R1\":\"x\"}" + SEP;
        Map<?, ?> files = new OZReportAPI().runToAPIByMemory(run + export("fruit.pdf", ""), SEP, null);
        byte[] pdf = (byte[]) files.get(dir.getPath() + "/fruit.pdf");
        assertEquals("-x-", marked(pdf));
        try (PDDocument document = Loader.loadPDF(pdf)) {
            assertTrue(new org.apache.pdfbox.text.PDFTextStripper().getText(document).contains("Apple"));
        }
    }

    private String bind(String inputJson) throws Exception {
        return new OZReportAPI().bind_eformbot(dir.getPath(), "doc1", "connection.reportname=" + template() + SEP
                + "connection.inputjson=" + inputJson, SEP, null);
    }

    private byte[] botExport(String file, String more) {
        new OZReportAPI().export_eformbot(dir.getPath(), "doc1", "html5svgviewer.rootpath=" + dir.getPath() + "/doc1" + SEP
                + "html5svgviewer.docindex=0" + SEP + export(file, more), SEP, null);
        return (byte[]) MemoryOutput.RESULT.get().get(dir.getPath() + "/" + file);
    }

    @Test
    void theBotAnswersAndSetsTheGroupUnderItsName() throws Exception {
        JSONObject bound = new JSONObject(bind("{\"fruit\":\"Berry\"}"));
        assertEquals("Berry", bound.getString("fruit"));
        assertFalse(bound.has("R2"));
        JSONObject set = new JSONObject(new OZReportAPI().setComponent_eformbot(dir.getPath(), "doc1", "fruit", "Cherry", null));
        assertEquals("Cherry", set.getString("fruit"));
        assertEquals("--x", marked(botExport("bot.pdf", "")));
    }

    private JSONObject set(String key, String value) {
        return new JSONObject(new OZReportAPI().setComponent_eformbot(dir.getPath(), "doc1", key, value, null));
    }

    @Test
    void theFormCheckListsARequiredGroupUntilOneOfItsButtonsIsChosen() throws Exception {
        bind("{}");
        String out = set("note", "x").getString("out");
        assertTrue(out.contains("true[{\"FormID\":\"fruit\",\"InvalidType\":\"Required\""), out);
        assertTrue(out.contains("{\"FormID\":\"mail\""), out);
        bind("{}");
        set("fruit", "Berry");
        out = set("note", "x").getString("out");
        assertTrue(out.contains("false[{\"FormID\":\"mail\""), out);
        assertFalse(out.contains("fruit"), out);
    }

    @Test
    void aValueAScriptSetsOnAnEmptyGroupFillsItForTheFormCheck() throws Exception {
        String script = "var g = R1.GetRadioButtonGroup(); g.SetValue('Berry');"
                + " Out.SetText(g.IsEmpty() + Note.GetReportTemplate().GetInvalidInfoJSON('1'));";
        File file = new File(dir, "set.ozr");
        Files.write(file.toPath(), TEMPLATE.replace(CHECK, script).getBytes(StandardCharsets.UTF_8));
        new OZReportAPI().bind_eformbot(dir.getPath(), "doc1", "connection.reportname=" + file.getPath() + SEP + "connection.inputjson={}", SEP, null);
        String out = set("note", "x").getString("out");
        assertTrue(out.startsWith("false[{\"FormID\":\"mail\""), out);
        assertFalse(out.contains("fruit"), out);
    }

    @Test
    void theGroupsScriptsNameItsButtonsSetItsValueAndFollowARename() throws Exception {
        bind("{}");
        JSONObject answer = set("note", "x");
        String out = answer.getString("out");
        assertTrue(out.startsWith("[\"R1\",\"R2\",\"R3\"][{\"id\":\"R1\",\"value\":\"Apple\"},"), out);
        assertTrue(out.contains("{\"id\":\"R3\",\"value\":\"Cherry\"}]R2"), out);
        assertTrue(out.endsWith("]Cherryfalsefalsetrue"), out);
        // R3 left fruit for veg, so checking R2 left it checked
        assertEquals("Berry", answer.getString("fruit"));
        assertEquals("Cherry", answer.getString("veg"));
    }

    @Test
    void aFormPdfHoldsTheGroupAsOneRadioFieldAndTheComboItemsAsOptions() throws Exception {
        bind("{\"fruit\":\"Cherry\"}");
        try (PDDocument pdf = Loader.loadPDF(botExport("form.pdf", SEP + "pdf.formexport=true"))) {
            PDAcroForm form = pdf.getDocumentCatalog().getAcroForm();
            PDRadioButton fruit = (PDRadioButton) form.getField("fruit");
            assertEquals("Cherry", fruit.getValue());
            assertEquals(3, fruit.getWidgets().size());
            assertEquals(List.of("Engineering", "Finance", "Sales"), ((PDComboBox) form.getField("Team")).getOptions());
        }
    }
}
