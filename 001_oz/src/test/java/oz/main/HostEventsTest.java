package oz.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import oz.ApiContext;
import oz.cframework.cp.io.Environment;
import oz.client.shape.Marker;
import oz.client.shape.ReportTemplate;
import oz.client.shape.Shape;
import oz.server.standin.ReportServerFixture;
import oz.viewer.output.OutputHolder;
import oz.viewer.report.ReportViewer;

/**
 * The events the viewer sends its container: the desktop window's applet host hands them to its
 * listeners, MainWindow's listener writes them to standard output. An applet needs a display
 * (xvfb-run where there is none).
 */
class HostEventsTest {

    /**
     * Shared by both tests and stopped once in stop after all of them.
     */
    static Server server;
    static String url;

    @BeforeAll
    static void start() throws Exception {
        server = ReportServerFixture.start("hostevents");
        url = ReportServerFixture.url(server);
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    @Test
    void aScriptsExternalEventAndAUserEventReachTheWindowsListener() throws Exception {
        // An assumption skips the test on a headless machine rather than failing it.
        assumeFalse(GraphicsEnvironment.isHeadless(), "an applet host needs a display");
        ApiContext.begin();
        StringBuffer out = new StringBuffer();
        // Messages are captured into out; the finally block removes it so it does not outlive this
        // test.
        OutputHolder.MESSAGE.set(out);
        try {
            // the viewer as MainWindow builds it, its window not shown
            ViewerFactory factory = ViewerFactory.create(null, "", false,
                    "connection.reportname=/sample/sample.ozr\nconnection.server=" + url, new MainWindow("test"), false, "\n", "");
            OZReportApplet host = new OZReportApplet(null, null, null, null);
            // Synchronized because the user event is delivered from the window's queue while the
            // test thread polls the list.
            List<String> events = java.util.Collections.synchronizedList(new ArrayList<String>());
            host.addCommandListener((command, params) -> {
                events.add(command + params.get(0));
                return MainWindow.hostEvent(command, params);
            });
            ViewerFactory.attach(host, factory);
            java.util.concurrent.CountDownLatch loaded = new java.util.concurrent.CountDownLatch(1);
            // The load callback releases the latch; the test waits at most 30 seconds for it.
            ReportViewer viewer = ViewerFactory.open(factory, true, p -> loaded.countDown());
            assertTrue(loaded.await(30, java.util.concurrent.TimeUnit.SECONDS));
            Marker template = (Marker)viewer.getActivePage().getActivePage().pages.get(0);

            // the sample's greeting label sends the comment to the host when clicked
            ((oz.client.shape.BaseShape)template.findButton("Comment", true)).setInputValue("hello");
            Shape greeting = null;
            oz.client.shape.Page page = viewer.getActivePage().getNavigator().getPage(0, false);
            for (int i = 0; i < page.getShapeCount(); i++)
                if (page.getShape(i).getName().equals("Greeting"))
                    greeting = page.getShape(i);
            greeting.fireEventScript(Shape.ON_CLICK, 0);
            // The failure message is the whole captured output, so a mismatch shows what was
            // actually printed.
            assertTrue(out.toString().contains("<oz event OZExternalEvent>\nSigned\nGreeting\nhello\n\n</oz event>\n"), out.toString());

            // the container's answer comes back to the script
            host.addCommandListener((command, params) -> "accepted");
            // The script receives "accepted" from the listener just added.
            assertEquals("accepted", ((ReportTemplate)template).triggerExternalEvent("Ask", "", "", ""));

            // a user event is posted to the viewer, whose window hands it on from its queue
            events.clear();
            viewer.scriptHost.runScript(template, "test", "_TriggerOCXUserEvent('grid', 'row1', 'tag')");
            // Polls at most 50 times 100 ms, five seconds, for the queued event to arrive.
            for (int i = 0; i < 50 && events.isEmpty(); i++)
                Thread.sleep(100);
            // The recorded form is the command followed by its first parameter, "grid".
            assertEquals(List.of("OZUserEventgrid"), events);
            viewer.dispose();
        } finally {
            OutputHolder.MESSAGE.remove();
            ApiContext.end();
        }
    }

    @Test
    void anEFormsUpdatesRenderTheOpenReportAgain() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "a page holder needs a display");
        ApiContext.begin();
        // A static flag shared by every test; the finally block resets it so later tests do not
        // run in e-form mode.
        Environment.s_beForm = true;
        try {
            ViewerFactory factory = ViewerFactory.create(null, "", false,
                    "connection.reportname=/sample/sample.ozr\nconnection.server=" + url, new MainWindow("test"), false, "\n", "");
            java.util.concurrent.CountDownLatch loaded = new java.util.concurrent.CountDownLatch(1);
            ReportViewer viewer = ViewerFactory.open(factory, true, p -> loaded.countDown());
            assertTrue(loaded.await(30, java.util.concurrent.TimeUnit.SECONDS));
            oz.viewer.document.DocumentLoader report = viewer.getActivePage();
            // a revision relabels the open pages; the report and data updates (ReBind) lay them out again
            ((oz.client.shape.BaseShape) ((Marker) report.getActivePage().pages.get(0)).findButton("Comment", true))
                    .runEventScript("GetReportTemplate().AddRevision('Kim', '', '\\n');", Shape.ON_CLICK, -1);
            // The revision script must have run without a script error before the updates.
            assertFalse(report.getScriptFailed());
            viewer.updateReport(report.getIndex(), "report", "", "", true, false, 0);
            viewer.updateReport(report.getIndex(), "data", "", "", true, false, 0);
            // After both updates the sample still has its three pages.
            assertEquals(3, report.getNavigator().getDataSource(false).getPageCount());
            viewer.dispose();
        } finally {
            Environment.s_beForm = false;
            ApiContext.end();
        }
    }
}
