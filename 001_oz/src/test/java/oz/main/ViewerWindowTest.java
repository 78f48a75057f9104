package oz.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import oz.ApiContext;
import oz.server.standin.ReportServerFixture;
import oz.viewer.document.DocumentLoader;
import oz.viewer.report.ViewerController;

/**
 * The viewer window's zoom commands, on the sample report in a shown
 * window as MainWindow opens it (a display is needed: xvfb-run where there is none).
 */
class ViewerWindowTest {

    static Server server;
    static String url;

    @BeforeAll
    static void start() throws Exception {
        server = ReportServerFixture.start("viewerwindow");
        url = ReportServerFixture.url(server);
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    /** The controller of the sample opened in a shown window with the extra parameters. */
    static ViewerController open(String parameters) throws Exception {
        ViewerFactory factory = ViewerFactory.create(null, "", false, "connection.reportname=/sample/sample.ozr\nconnection.server="
                + url + parameters, new MainWindow("test"), true, "\n", "");
        CountDownLatch loaded = new CountDownLatch(1);
        ViewerFactory.open(factory, true, p -> loaded.countDown());
        assertTrue(loaded.await(30, TimeUnit.SECONDS));
        return factory.context;
    }

    static long zoom(ViewerController controller, Runnable command) throws Exception {
        SwingUtilities.invokeAndWait(command);
        return Math.round(controller.viewer.getActivePage().getZoomFactor());
    }

    @Test
    void actualSizeIsAHundredAndAStepOrAPercentageLeavesAFit() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "a window needs a display");
        ApiContext.begin();
        try {
            ViewerController c = open("");
            long fit = zoom(c, () -> c.viewFitToWidth(false));
            assertTrue(fit > 100, "fit to width of the 1024 wide window: " + fit);
            assertEquals(100, zoom(c, () -> c.viewNormal(false)));
            long frame = zoom(c, () -> c.viewFitToFrame(false));
            assertTrue(zoom(c, c::zoomIn) > frame);
            DocumentLoader report = c.viewer.getActivePage();
            assertEquals(100, report.peekPendingJob().getViewSettings().getZoomMode());
            zoom(c, () -> c.viewFitToWidth(false));
            assertEquals(150, zoom(c, () -> c.setZoom(150, false)));
            c.viewer.dispose();
        } finally {
            ApiContext.end();
        }
    }
}
