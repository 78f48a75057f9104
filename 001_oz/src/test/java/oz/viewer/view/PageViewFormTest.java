/*
 * Runs against the sample report served by a fixture server that is started once for the class and
 * stopped after all its tests. Before each test an API context is opened, and a viewer is created
 * in API mode on the report at the fixture's URL. Its active loader and that loader's view
 * listener give the pages and the page view. After each test the viewer is disposed and the
 * context ended, so changes a test makes to shapes do not reach the next one.
 */
package oz.viewer.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oz.ApiContext;
import oz.Point2i;
import oz.client.shape.BaseShape;
import oz.client.shape.HitResult;
import oz.client.shape.InputShape;
import oz.client.shape.Page;
import oz.client.shape.Shape;
import oz.main.ViewerFactory;
import oz.server.standin.ReportServerFixture;
import oz.viewer.document.DocumentLoader;
import oz.viewer.report.ReportViewer;

/**
 * The form side of the page view on the sample report: the tab order of its input components,
 * the input component under a position of the view, and the link a label follows.
 */
class PageViewFormTest {

    /**
     * Shared by all tests; set in start and stopped in stop.
     */
    static Server server;
    static String url;

    /**
     * Rebuilt for every test by open.
     */
    ReportViewer viewer;
    DocumentLoader report;
    PageHolder view;

    @BeforeAll
    static void start() throws Exception {
        server = ReportServerFixture.start("pageview");
        url = ReportServerFixture.url(server);
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    @BeforeEach
    void open() {
        // The context is begun before the viewer is created and ended only after it is disposed in
        // close.
        ApiContext.begin();
        ApiContext.current().apiMode = true;
        // The connection.server key points the viewer at the fixture, so the report is loaded from
        // it.
        viewer = ViewerFactory.open(ViewerFactory.create(null, "", true,
                "connection.reportname=/sample/sample.ozr\nconnection.server=" + url, null, false, "\n", ""), true, null);
        report = viewer.getActivePage();
        view = report.getViewListener();
    }

    @AfterEach
    void close() {
        viewer.dispose();
        ApiContext.end();
    }

    /**
     * A from of null starts the search at the end selected by forward. The result is the name of
     * the found input, or null when there is none.
     */
    private String next(Shape from, boolean forward, boolean wrap) {
        BaseShape next = view.findInput(from, forward, 0, wrap);
        return next == null ? null : next.getName();
    }

    private Shape named(String name) {
        return named(0, name);
    }

    /**
     * Looks through the page's shapes in order and returns the first with that name, or null.
     */
    private Shape named(int pageIndex, String name) {
        Page page = report.getNavigator().getPage(pageIndex, false);
        for (int i = 0; i < page.getShapeCount(); i++)
            if (page.getShape(i).getName().equals(name))
                return page.getShape(i);
        return null;
    }

    @Test
    void tabGoesFromInputToInputTopToBottomThenLeftToRight() {
        // the comment box is above the row of the check box, combo box, e-mail box and sign pad
        String[] order = { "Comment", "Agree", "Team", "Email", "Signature" };
        // Starting from null, the first forward step gives the first input in tab order.
        Shape at = null;
        for (String name : order) {
            assertEquals(name, next(at, true, false));
            at = named(name);
        }
        // Past the last input, no wrap gives null and wrap starts again at Comment. Going back
        // from Signature gives Email, going back from Comment gives null, and going back from null
        // gives the last input.
        assertNull(next(at, true, false));
        assertEquals("Comment", next(at, true, true));
        assertEquals("Email", next(at, false, false));
        assertNull(next(named("Comment"), false, false));
        assertEquals("Signature", next(null, false, false));
        // a read-only or hidden input takes no input, so tab passes it by
        named("Team").setReadOnly(true);
        named("Email").setHiddenDirections(1);
        assertEquals("Signature", next(named("Agree"), true, false));
    }

    @Test
    void thePositionOfAnInputOnTheViewFindsItAndItsReport() {
        Page page = report.getNavigator().getPage(0, false);
        Shape email = named("Email");
        Point2i origin = view.getPageOrigin(page);
        double scale = report.getNavigator().getScale();
        // A page point becomes a view point as origin plus the point times the scale. With
        // origin.x 10, x 100 and scale 2, the point 5 inside the shape is 10 + 105 * 2 = 220. The
        // int cast truncates.
        InputShape found = view.getShapeIndex(true).findShape((int)(origin.x + (email.getX() + 5) * scale),
                (int)(origin.y + (email.getY() + 5) * scale));
        assertSame(email, found.shape);
        // The hit also names the loader its page belongs to, here the one under test.
        assertSame(report, found.owner.getLoader());
        // a label is no input
        Shape title = named("Title");
        assertNull(view.getShapeIndex(true).findShape((int)(origin.x + (title.getX() + 5) * scale), (int)(origin.y + (title.getY() + 5) * scale)));
    }

    @Test
    void aLaidOutLabelKeepsTheUrlLinkOfItsTemplate() {
        // the page header, and its link, is on every page
        for (int p = 0; p < report.getNavigator().getPageCount(false); p++) {
            HitResult link = named(p, "Handbook").getLink();
            assertEquals(17, link.getKind());
            assertEquals("https://example.com/staff-handbook", link.getTarget());
        }
        assertNull(named("Title").getLink());
    }
}
