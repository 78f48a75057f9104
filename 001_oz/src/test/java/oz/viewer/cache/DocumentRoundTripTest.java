package oz.viewer.cache;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import document.ozd.model.ReportItem;
import document.ozd.model.ReportReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;
import org.eclipse.jetty.server.Server;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import oz.ApiContext;
import oz.OZByteArray;
import oz.api.OZReportAPI;
import oz.client.shape.BaseShape;
import oz.client.shape.ButtonElement;
import oz.client.shape.Page;
import oz.client.shape.Shape;
import oz.main.ViewerFactory;
import oz.server.standin.ReportServerFixture;
import oz.server.standin.ReportServerStandIn;
import oz.viewer.document.DocumentLoader;
import oz.viewer.page.ModifyInfo;
import oz.viewer.report.ReportViewer;

/**
 * The sample report saved as a document (OZD) by the viewer's save command and opened again by its
 * open command, against the report server stand-in on a free loopback port.
 */
class DocumentRoundTripTest {

    static Server server;
    static String address;
    static String database;

    @TempDir
    Path folder;

    @BeforeAll
    static void start() throws Exception {
        Properties settings = ReportServerFixture.settings("ozd");
        database = settings.getProperty("DataSource.main.url");
        server = new ReportServerStandIn(settings).start(0);
        address = ReportServerFixture.url(server);
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    @AfterEach
    void end() {
        ApiContext.end();
    }

    /** a viewer showing the sample report, run for the API (no windows, loads in this thread) */
    private ReportViewer viewer(String more) {
        ApiContext.begin().apiMode = true;
        // (a command ending in "ozd" would be taken for the URL of a document to open)
        String parameters = more + "\nconnection.reportname=/sample/sample.ozr\nconnection.server=" + address
                + "\nexport.path=" + folder + "\nexport.confirmsave=false";
        return ViewerFactory.open(ViewerFactory.create(null, "", true, parameters, null, false, "\n", ""), true, null);
    }

    private static Shape find(Page page, String name) {
        for (int i = 0; i < page.getShapeCount(); i++)
            if (page.getShape(i).getName().equals(name))
                return page.getShape(i);
        throw new AssertionError("no " + name + " on the page");
    }

    /** types a value into the Comment box as the viewer's input does: the value, then its change */
    private static void type(DocumentLoader report, String value) {
        BaseShape comment = (BaseShape) find(report.getNavigator().getPage(0, false), "Comment");
        comment.beginUpdate(0);
        comment.setInputValue(value);
        comment.notifyChanged(0);
        comment.endUpdate(0);
    }

    /** the saved document (OZD) file, read and loaded */
    private static ReportItem read(byte[] file) {
        OZByteArray data = new OZByteArray(file);
        ReportReader reader = new ReportReader("");
        reader.read(data);
        ReportItem item = reader.parse();
        data.setPosition(0);
        item.load(data);
        return item;
    }

    @Test
    void savedDocumentOpensWithItsPagesAndTheTypedValue() throws Exception {
        ReportViewer viewer = viewer("ozd.filename=staff.ozd");
        DocumentLoader report = viewer.getActivePage();
        type(report, "Signed by Kim");
        // the OnValueChanged script of the box changed the label next to it
        assertEquals("Sign as Signed by Kim", ((ButtonElement) find(report.getNavigator().getPage(0, false), "Greeting")).getText());

        viewer.executeCommand("saveozd", 0);
        viewer.executeCommand("close", 0);
        Path saved = folder.resolve("staff.ozd");
        viewer.openDocument(saved.toUri().toString());

        DocumentLoader opened = viewer.getActivePage();
        assertNotSame(report, opened);
        assertEquals(3, opened.getNavigator().getDataSource(false).getPageCount());
        // the page count of the document's start-up settings, as a script's GetPageCount answers it
        assertEquals(3, opened.getPageCount());
        Page first = opened.getNavigator().getPage(0, false);
        assertEquals("Signed by Kim", ((BaseShape) find(first, "Comment")).getInputText());
        assertEquals("Sign as Signed by Kim", ((ButtonElement) find(first, "Greeting")).getText());
        assertEquals("1 / 3", ((ButtonElement) find(first, "PageNo")).getText());
        assertEquals(595.0, first.getLayout().getSize().width);
        // the pages belong to the report of the template the document names
        assertEquals("Staff", first.report.getName());

        // the document as the API's helpers read it (the steps GetOZDObject takes after its licence check)
        byte[] bytes = Files.readAllBytes(saved);
        assertNull(OZReportAPI.GetOZDObject(bytes, ""), "no licence: GetOZDObject gives null");
        ReportItem item = read(bytes);
        assertEquals("/OZREPORT0/@sample", item.getReportList().getName(0));
        assertArrayEquals(new int[] { 3 }, OZReportAPI.GetTotalPageCountFromOZDObject(item));
        assertTrue(new String(item.getStorage().read("/OZREPORT0/@sample", "startup.confw")).contains("FormURL=/sample/sample.ozr"));
    }

    @Test
    void aSavedDocumentKeepsTheDataItWasBuiltFromAndIsLaidOutFromIt() throws Exception {
        ReportViewer viewer = viewer("ozd.filename=data.ozd");
        viewer.executeCommand("saveozd", 0);
        ReportItem item = read(Files.readAllBytes(folder.resolve("data.ozd")));
        assertArrayEquals(new String[] { "_sample_sample.odi" }, item.getStorage().getEntries("/OZREPORT0/@sample/datacache"));

        // the data source changes; the document without its pages is laid out from its own data
        item.getStorage().remove("/OZREPORT0/@sample", "report.pages");
        OZByteArray withoutPages = new OZByteArray();
        item.getStorage().save(withoutPages, "");
        Path relaid = Files.write(folder.resolve("relaid-data.ozd"), withoutPages.toArray());
        try (Connection c = DriverManager.getConnection(database, "sa", "")) {
            c.createStatement().executeUpdate("update staff set name = 'Changed' where id = 1");
            try {
                viewer.openDocument(relaid.toUri().toString());
            } finally {
                c.createStatement().executeUpdate("update staff set name = 'Umar Evans' where id = 1");
            }
        }
        assertEquals("Umar Evans", ((ButtonElement) find(viewer.getActivePage().getNavigator().getPage(0, false), "Name")).getText());
    }

    @Test
    void aDocumentWithoutPagesIsLaidOutAgainWithItsModificationInfo() throws Exception {
        // saved per page: the entries carry the modification info (report.modi)
        ReportViewer viewer = viewer("ozd.filename=perpage.ozd\nozd.perpage=true");
        type(viewer.getActivePage(), "Lee");
        viewer.executeCommand("saveozd", 0);
        Path saved = folder.resolve("perpage.ozd");
        ReportItem item = read(Files.readAllBytes(saved));
        String folderName = item.getReportList().getName(0);
        JSONObject modi = new JSONObject(new String(item.getStorage().read(folderName, "report.modi"), "UTF-8"));
        assertEquals("Lee", modi.getJSONArray("inputs").getJSONObject(0).getString("value"));
        assertTrue(new ModifyInfo(viewer.getActivePage().getNavigator()).build(false));

        // without its pages the document is laid out from its template, and the value goes back in
        item.getStorage().remove(folderName, "report.pages");
        OZByteArray withoutPages = new OZByteArray();
        item.getStorage().save(withoutPages, "");
        Path relaid = folder.resolve("relaid.ozd");
        Files.write(relaid, withoutPages.toArray());
        viewer.openDocument(relaid.toUri().toString());
        Page first = viewer.getActivePage().getNavigator().getPage(0, false);
        assertEquals("Lee", ((BaseShape) find(first, "Comment")).getInputText());
        assertEquals("Click here to sign the list", ((ButtonElement) find(first, "Greeting")).getText());
    }
}
