package oz.viewer.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import document.ozd.model.ReportItem;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import org.eclipse.jetty.server.Server;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import oz.ApiContext;
import oz.ObjectList;
import oz.api.OZReportAPI;
import oz.api.SavedDocumentTest;
import oz.cframework.cp.io.Environment;
import oz.client.shape.BaseShape;
import oz.client.shape.ButtonElement;
import oz.client.shape.Marker;
import oz.client.shape.Page;
import oz.client.shape.Shape;
import oz.client.util.CJOZRowStorage;
import oz.main.ViewerFactory;
import oz.server.standin.ReportServerFixture;
import oz.viewer.data.DataSource;
import oz.viewer.layout.DrawHelper;
import oz.viewer.settings.DocSettings;
import oz.viewer.report.ReportViewer;

/**
 * Jobs on the sample report open in the viewer, served by the stand-in: a report script adds
 * revisions of the e-form (AddRevision) that the saved document keeps, the report is built again
 * with new parameter values (the parameter input's rebuild), and a bind that asks for a new layout
 * keeps the document changed until it is laid out again (the e-form bot's bind).
 */
class DocumentJobsTest {

    static Server server;
    static String address;

    @TempDir
    Path folder;

    @BeforeAll
    static void start() throws Exception {
        server = ReportServerFixture.start("docjobs");
        address = ReportServerFixture.url(server);
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    @AfterEach
    void end() {
        Environment.s_beForm = false;
        ApiContext.end();
    }

    /** the sample in a viewer run for the API (no windows); more: parameter lines before the report's */
    private ReportViewer viewer(String more) {
        ApiContext.begin().apiMode = true;
        String parameters = more + "connection.reportname=/sample/sample.ozr\nconnection.server=" + address
                + "\nexport.path=" + folder + "\nexport.confirmsave=false";
        return ViewerFactory.open(ViewerFactory.create(null, "", true, parameters, null, false, "\n", ""), true, null);
    }

    private static BaseShape comment(ReportViewer viewer) {
        return box(viewer, "Comment");
    }

    private static BaseShape box(ReportViewer viewer, String name) {
        return (BaseShape) ((Marker) viewer.getActivePage().getActivePage().pages.get(0)).findButton(name, true);
    }

    /** types value into the Comment box as the viewer's input does */
    private static void type(ReportViewer viewer, String value) {
        type(viewer, comment(viewer), value);
    }

    private static void type(ReportViewer viewer, BaseShape comment, String value) {
        comment.beginUpdate(0);
        comment.setInputValue(value);
        comment.notifyChanged(0);
        comment.endUpdate(0);
    }

    /** runs script as an event script of the Comment box (This the box) */
    private static Object script(ReportViewer viewer, String script) {
        return comment(viewer).runEventScript(script, Shape.ON_CLICK, -1);
    }

    /** the value of the Comment box that revision i of the active report holds */
    private static Object revisionValue(ReportViewer viewer, int i) {
        DocumentLoader report = viewer.getActivePage();
        int column = report.getPageObject(0).get(report.getPageObject(0).indexOf("0:Comment")).column;
        return ((CJOZRowStorage) report.getPageObjectList(0).get(i)).texts.get(column);
    }

    @Test
    void aScriptAddsRevisionsThatTheSavedDocumentKeeps() throws Exception {
        // an e-form whose revisions are kept (history) and saved with the document's entries
        Environment.s_beForm = true;
        ReportViewer viewer = viewer("ozd.filename=revisions.ozd\nozd.perpage=true\nviewer.keephistory=true\nozsystem.username=Kim\n");
        assertEquals(1, ((Number) script(viewer, "return GetReportTemplate().GetRevisionCount();")).intValue());
        type(viewer, "first");
        assertEquals(2, ((Number) script(viewer, "GetReportTemplate().AddRevision('Kim', '', '\\n'); return GetReportTemplate().GetRevisionCount();")).intValue());
        type(viewer, "second");
        assertEquals("3 Kim", script(viewer, "var t = GetReportTemplate(); t.AddRevision('Kim', '', '\\n');"
                + " return t.GetRevisionCount() + ' ' + t.GetRevision(1).GetUserName();"));
        assertEquals("first", revisionValue(viewer, 0));
        assertEquals("second", revisionValue(viewer, 1));

        // the saved document keeps both revisions and adds the save's own; opened again, it shows them
        viewer.executeCommand("saveozd", 0);
        viewer.executeCommand("close", 0);
        viewer.openDocument(folder.resolve("revisions.ozd").toUri().toString());
        assertEquals(4, ((Number) script(viewer, "return GetReportTemplate().GetRevisionCount();")).intValue());
        assertEquals("first", revisionValue(viewer, 0));
        assertEquals("second", revisionValue(viewer, 1));
        assertEquals("second", comment(viewer).getInputText());
    }

    @Test
    void theDocumentHelpersGiveTheTypedValueOfEachRevisionAndChangeIt() throws Exception {
        Environment.s_beForm = true;
        ReportViewer viewer = viewer("ozd.filename=typed.ozd\nozd.perpage=true\nozd.includeinputmeta=true\nviewer.keephistory=true\n");
        type(viewer, box(viewer, "signer.email"), "first@example.com");
        script(viewer, "GetReportTemplate().AddRevision('Kim', '', '\\n');");
        type(viewer, box(viewer, "signer.email"), "a@c.example");
        viewer.executeCommand("saveozd", 0);

        // the document as the API's helpers read it (GetOZDObject's steps after its licence check)
        ReportItem item = SavedDocumentTest.open(Files.readAllBytes(folder.resolve("typed.ozd")), "");
        Hashtable values = new Hashtable();
        values.put("signer.email", "");
        assertTrue(OZReportAPI.GetInputValueFromOZDObject(item, 0, values));
        assertEquals("a@c.example", values.get("signer.email"));
        JSONArray revisions = new JSONArray(OZReportAPI.MakeRevisionJSONFromOZDObject(item, 0));
        assertEquals("first@example.com", revisions.getJSONObject(0).getJSONObject("input_values").getJSONObject("signer").getString("email"));
        assertEquals("a@c.example", revisions.getJSONObject(1).getJSONObject("input_values").getJSONObject("signer").getString("email"));

        Hashtable change = new Hashtable();
        change.put("signer.email", "b@d.example");
        assertTrue(OZReportAPI.SetInputValueFromOZDObject(item, 0, change));
        Path changed = Files.write(folder.resolve("changed.ozd"), OZReportAPI.SaveOZDFromOZDObject(item));
        assertEquals("b@d.example", new JSONObject(OZReportAPI.MakeJSONFromOZDObject(SavedDocumentTest.open(Files.readAllBytes(changed), ""), 0))
                .getJSONObject("signer").getString("email"));
        // opened again in the viewer, the box shows the changed value
        viewer.executeCommand("close", 0);
        viewer.openDocument(changed.toUri().toString());
        assertEquals("b@d.example", box(viewer, "signer.email").getInputText());
    }

    @Test
    void withoutRevisionsKeptTheHistoryGetsARecordButNoRevision() {
        Environment.s_beForm = true;
        ReportViewer viewer = viewer("");
        type(viewer, "first");
        assertEquals(1, ((Number) script(viewer, "GetReportTemplate().AddRevision('Kim', '', '\\n'); return GetReportTemplate().GetRevisionCount();")).intValue());
        ObjectList history = viewer.getActivePage().getNavigator().report.getHistory(0);
        assertEquals(1, history.size());
        // outside an e-form the function adds nothing
        Environment.s_beForm = false;
        script(viewer, "GetReportTemplate().AddRevision('Kim', '', '\\n');");
        assertSame(history, viewer.getActivePage().getNavigator().report.getHistory(0));
        assertEquals(1, history.size());
    }

    @Test
    void aBoundValueWhoseScriptChangesALabelKeepsTheDocumentChangedUntilItIsLaidOutAgain() {
        ReportViewer viewer = viewer("");
        oz.client.shape.LayoutDocument document = viewer.getActivePage().getActivePage();
        // the Comment box's value-change script sets the label's text, which asks for a new layout
        type(viewer, "bound");
        document.commitBindings();
        assertTrue(document.hasChanges());
        document.relayoutChildren();
        document.relayoutShadows();
        document.relayoutText();
        assertFalse(document.hasChanges());
        // a document put back in its unbound state has no changes either
        type(viewer, "again");
        document.reset();
        assertFalse(document.hasChanges());
    }

    private static String rows(DocumentLoader report) {
        StringBuilder depts = new StringBuilder();
        for (int p = 0; p < report.getNavigator().getDataSource(false).getPageCount(); p++) {
            Page page = report.getNavigator().getPage(p, false);
            for (int i = 0; i < page.getShapeCount(); i++)
                if (page.getShape(i) instanceof ButtonElement && page.getShape(i).getName().equals("Dept"))
                    depts.append(((ButtonElement) page.getShape(i)).getText()).append(' ');
        }
        return depts.toString().trim();
    }

    @Test
    void theReportIsBuiltAgainWithNewParameterValuesKeepingTheTypedOnes() {
        ReportViewer viewer = viewer("");
        DocumentLoader report = viewer.getActivePage();
        assertEquals(3, report.getNavigator().getDataSource(false).getPageCount());
        type(viewer, "typed");
        // as the parameter input does: the new value, then the rebuild with the report's options
        report.peekPendingJob().getItem(0).getParameters().put("dept", "Sales");
        report.rebuild(report.peekPendingJob().getOptions().getRebuildMode(), true, report.peekPendingJob().getOptions().getRebuildOption());
        assertSame(report, viewer.getActivePage());
        assertEquals(1, report.getNavigator().getDataSource(false).getPageCount());
        // the paper stays as the template gives it (a rebuild is no turn of the pages)
        assertEquals(595.0, report.getNavigator().getPage(0, false).getWidth());
        String depts = rows(report);
        assertEquals(12, depts.split(" ").length, depts);
        assertEquals("", depts.replace("Sales", "").trim());
        assertEquals("typed", comment(viewer).getInputText());
    }

    @Test
    void aRebuildOptionStartsAfreshWithoutTheTypedValues() {
        ReportViewer viewer = viewer("viewer.rebuildoption=1\n");
        DocumentLoader report = viewer.getActivePage();
        type(viewer, "typed");
        report.peekPendingJob().getItem(0).getParameters().put("dept", "Support");
        report.rebuild(report.peekPendingJob().getOptions().getRebuildMode(), true, report.peekPendingJob().getOptions().getRebuildOption());
        assertEquals("", comment(viewer).getInputText());
        assertEquals("", rows(report).replace("Support", "").trim());
    }

    @Test
    void aPositionOnTheNextPageMakesThatPageTheCurrentOne() {
        DocumentLoader report = viewer("").getActivePage();
        DataSource pages = report.getNavigator().getDataSource(false);
        // the pages one below the other, 900 apart, as a continuous view places them
        for (int p = 0; p < pages.getPageCount(); p++)
            pages.setOffset(p, p * 900);
        pages.setCurrentIndex(0);
        DrawHelper position = report.getViewPosition();
        Page second = position.locatePage(1000, false, false, false);
        assertSame(report.getNavigator().getPage(1, false), second);
        assertSame(second, report.getNavigator().getCurrentPage());
        assertEquals(2, position.getPageNumber());
        assertEquals(900, position.getTop());
    }

    @Test
    void theReportStateGivesTheOptionsOfTheReportWhileItsDocumentHasNoSettingsPending() {
        DocumentLoader report = viewer("").getActivePage();
        DocSettings settings = report.takePendingJob();
        assertSame(settings.getOptions(), report.getNavigator().report.getOptions());
        report.setPendingJob(settings);
    }
}
