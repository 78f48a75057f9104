package oz.viewer.navigation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import oz.ApiContext;
import oz.client.shape.ButtonElement;
import oz.client.shape.Page;
import oz.client.shape.Shape;
import oz.main.ViewerFactory;
import oz.server.standin.ReportServerFixture;
import oz.viewer.document.DocumentLoader;
import oz.viewer.report.ReportViewer;

/**
 * The sample report opened the way the viewer opens it (parameter table, template from the report
 * server, its data, layout into pages), against the report server stand-in on a free port.
 */
class SampleReportTest {

    static Server server;
    static String url;

    @BeforeAll
    static void start() throws Exception {
        server = ReportServerFixture.start("sample");
        url = ReportServerFixture.url(server);
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    /**
     * The pages of the report named by the parameter text, as the viewer laid them out in a run
     * without a window (API mode: no progress dialog, the load runs on this thread).
     */
    static Navigator open(String parameters) {
        ApiContext.begin();
        try {
            ApiContext.current().apiMode = true;
            ReportViewer viewer = ViewerFactory.open(ViewerFactory.create(null, "", true, parameters, null, false, "\n", ""), true, null);
            DocumentLoader report = viewer.getActivePage();
            return report == null ? null : report.getNavigator();
        } finally {
            ApiContext.end();
        }
    }

    static List<String> texts(Page page) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < page.getShapeCount(); i++) {
            Shape shape = page.getShape(i);
            if (shape instanceof ButtonElement)
                texts.add(((ButtonElement) shape).getText());
        }
        return texts;
    }

    @Test
    void theSampleGivesItsRowsOnThreePagesUnderRepeatedHeaders() {
        Navigator pages = open("connection.reportname=/sample/sample.ozr\nconnection.server=" + url);
        assertNotNull(pages);
        assertTrue(pages.isLoaded());
        assertEquals(3, pages.getPageCount(false));
        // a row goes to the next page when it no longer fits above the page footer
        int[][] rows = { { 1, 25 }, { 26, 53 }, { 54, 60 } };
        for (int p = 0; p < 3; p++) {
            List<String> texts = texts(pages.getPage(p, false));
            assertEquals("Staff list", texts.get(0));
            assertTrue(texts.contains(String.valueOf(rows[p][0])) && texts.contains(String.valueOf(rows[p][1])));
            assertTrue(!texts.contains(String.valueOf(rows[p][0] - 1)) && !texts.contains(String.valueOf(rows[p][1] + 1)));
            assertEquals((p + 1) + " / 3", texts.get(texts.size() - 1));
        }
        // the data of row 1, its salary and date in the report's formats
        List<String> first = texts(pages.getPage(0, false));
        int at = first.indexOf("Umar Evans");
        assertEquals("Finance", first.get(at + 1));
        assertEquals("75,250", first.get(at + 2));
        assertEquals("2013-01-30", first.get(at + 3));
    }

    @Test
    void aDepartmentParameterNarrowsTheRowsToOnePage() {
        Navigator pages = open("connection.reportname=/sample/sample.ozr\nconnection.server=" + url
                + "\nconnection.pcount=1\nconnection.args1=dept=Sales");
        assertEquals(1, pages.getPageCount(false));
        List<String> texts = texts(pages.getPage(0, false));
        assertEquals(12, texts.stream().filter("Sales"::equals).count());
        assertEquals("1 / 1", texts.get(texts.size() - 1));
    }

    @Test
    void groupsHaveTheirHeadersFootersAndTotals() {
        Navigator pages = open("connection.reportname=/sample/bydept.ozr\nconnection.server=" + url);
        List<String> texts = new ArrayList<String>();
        for (int p = 0; p < pages.getPageCount(false); p++)
            texts.addAll(texts(pages.getPage(p, false)));
        // each department's rows follow its header (with the group's row count) and end in its total
        int engineering = texts.indexOf("Engineering");
        assertEquals("12", texts.get(engineering + 1));
        int total = texts.indexOf("Department total");
        assertEquals("906,250", texts.get(total + 1));
        assertEquals("avg 75,521", texts.get(total + 2));
        assertEquals("Finance", texts.get(total + 3));
        assertEquals(5, texts.stream().filter("Department total"::equals).count());
        // the band after the data sums up the whole data set
        assertEquals("3,645,000", texts.get(texts.indexOf("All departments") + 1));
    }

    @Test
    void aLabelSheetPutsItsRowsSideBySide() {
        Navigator pages = open("connection.reportname=/sample/labels.ozr\nconnection.server=" + url);
        assertEquals(3, pages.getPageCount(false));
        // 3 labels across, 9 down: 27 a page; labels 1 to 3 share a row, label 4 starts the next
        List<Shape> names = new ArrayList<Shape>();
        Page first = pages.getPage(0, false);
        for (int i = 0; i < first.getShapeCount(); i++)
            if ("Name".equals(first.getShape(i).getName()))
                names.add(first.getShape(i));
        assertEquals(27, names.size());
        assertEquals("Umar Evans", ((ButtonElement) names.get(0)).getText());
        assertEquals(names.get(0).getY(), names.get(2).getY());
        assertEquals(names.get(0).getX() + 2 * 174, names.get(2).getX(), 0.001);
        assertEquals(names.get(0).getX(), names.get(3).getX(), 0.001);
        assertEquals(names.get(0).getY() + 84, names.get(3).getY(), 0.001);
    }

    @Test
    void aReportThatDoesNotExistLaysOutNoPages() {
        Navigator pages = open("connection.reportname=/sample/missing.ozr\nconnection.server=" + url);
        assertNull(pages);
    }
}
