/*
 * Opens the sample report in a shown window through open and drives the viewer controller from the
 * test thread. Zoom commands run on the event thread through zoom, which then reads back the
 * rounded zoom factor. Another test swaps a combo box's value-change script and checks the other
 * widgets. The export test finds the export dialog among the open windows and uses press to tick
 * boxes and click Export. The test thread polls with sleeps wherever the window works
 * asynchronously: widgets appearing, the dialog showing, files being written. Each test is skipped
 * without a display and runs between ApiContext.begin and end.
 */
package oz.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import oz.ApiContext;
import oz.client.shape.Shape;
import oz.client.shape.control.CheckBoxWidget;
import oz.client.shape.control.ComboWidget;
import oz.client.shape.control.TextWidget;
import oz.server.standin.ReportServerFixture;
import oz.viewer.document.DocumentLoader;
import oz.viewer.report.ViewerController;
import oz.viewer.ui.dialog.ExportFormatDialog;

/**
 * The viewer window's zoom commands and its export dialog, on the sample report in a shown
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
        // parameters is appended straight after the server address, so a caller adding settings
        // must start them with "\n". The sixth argument is true here, where HostEventsTest passes
        // false and does not show its window.
        ViewerFactory factory = ViewerFactory.create(null, "", false, "connection.reportname=/sample/sample.ozr\nconnection.server="
                + url + parameters, new MainWindow("test"), true, "\n", "");
        CountDownLatch loaded = new CountDownLatch(1);
        ViewerFactory.open(factory, true, p -> loaded.countDown());
        assertTrue(loaded.await(30, TimeUnit.SECONDS));
        // The controller the factory built is the handle the tests drive.
        return factory.context;
    }

    static long zoom(ViewerController controller, Runnable command) throws Exception {
        // invokeAndWait runs the command on the event thread and returns only after it has
        // finished, so the zoom read next reflects it.
        SwingUtilities.invokeAndWait(command);
        return Math.round(controller.viewer.getActivePage().getZoomFactor());
    }

    @Test
    void actualSizeIsAHundredAndAStepOrAPercentageLeavesAFit() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "a window needs a display");
        ApiContext.begin();
        try {
            ViewerController c = open("");
            // The fit to width is kept to compare against the continuous view and to check that
            // single-page mode measures it again.
            long fit = zoom(c, () -> c.viewFitToWidth(false));
            assertTrue(fit > 100, "fit to width of the 1024 wide window: " + fit);
            assertEquals(100, zoom(c, () -> c.viewNormal(false)));
            long frame = zoom(c, () -> c.viewFitToFrame(false));
            assertTrue(zoom(c, c::zoomIn) > frame);
            DocumentLoader report = c.viewer.getActivePage();
            // After zoomIn the pending job's zoom mode is 100, which the test name calls leaving
            // the fit.
            assertEquals(100, report.peekPendingJob().getViewSettings().getZoomMode());
            zoom(c, () -> c.viewFitToWidth(false));
            assertEquals(150, zoom(c, () -> c.setZoom(150, false)));
            zoom(c, () -> c.continuous(false));
            long rows = zoom(c, () -> c.viewFitToWidth(false));
            // With two pages in a row, fitting the width needs a smaller zoom than the single-page
            // fit, but still more than zero.
            assertTrue(rows > 0 && rows < fit, "two pages a row fit the width at less than one page: " + rows);
            // the fit is measured again in the new view mode
            assertEquals(fit, zoom(c, () -> c.singlePage(false)));
            c.viewer.dispose();
        } finally {
            ApiContext.end();
        }
    }

    @Test
    void whatAValueChangeScriptSetsShowsInTheOtherInputWidgets() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "a window needs a display");
        ApiContext.begin();
        try {
            ViewerController c = open("");
            java.awt.Container canvas = c.viewer.getActivePage().getViewListener().canvas;
            // Widgets are added to the canvas after loading; polls up to 100 times 100 ms for the
            // first combo box.
            for (int i = 0; i < 100 && widgets(canvas, ComboWidget.class).isEmpty(); i++)
                Thread.sleep(100);
            ComboWidget team = widgets(canvas, ComboWidget.class).get(0);
            Shape shape = team.getShape();
            // with returns new properties that must be assigned back for the new OnValueChanged
            // script to take effect.
            shape.properties = shape.properties.with(Shape.ON_VALUE_CHANGED, "Email.SetText('kim@example.com'); Agree.SetChecked(true)");
            // the user picks a team: its script sets the e-mail box and ticks the check box
            SwingUtilities.invokeAndWait(() -> team.setSelectedIndex(2));
            // get throws if no text widget belongs to the Email shape.
            TextWidget email = widgets(canvas, TextWidget.class).stream().filter(w -> w.getShape().getName().equals("Email")).findFirst().get();
            assertEquals("kim@example.com", email.getContent());
            // The first check box on the canvas is taken to be the one the script ticks.
            assertTrue(widgets(canvas, CheckBoxWidget.class).get(0).isSelected());
            c.viewer.dispose();
        } finally {
            ApiContext.end();
        }
    }

    /** the widgets of type over the pages */
    private static <T> List<T> widgets(java.awt.Container canvas, Class<T> type) {
        // Looks only at the canvas's direct children, unlike press, which descends into nested
        // containers.
        List<T> found = new ArrayList<T>();
        for (java.awt.Component child : canvas.getComponents())
            if (type.isInstance(child))
                found.add(type.cast(child));
        return found;
    }

    @Test
    void theExportDialogKeepsEachFormatsFileName() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "a window needs a display");
        File folder = Files.createTempDirectory("viewerwindow").toFile();
        ApiContext.begin();
        try {
            ViewerController c = open("\nozd.filename=staff.ozd\nexport.path=" + folder);
            // invokeLater leaves the test thread free to look for the dialog that save shows.
            SwingUtilities.invokeLater(c::save);
            ExportFormatDialog dialog = null;
            // Polls up to 100 times 100 ms for a showing export dialog among all windows.
            for (int i = 0; i < 100 && dialog == null; i++) {
                Thread.sleep(100);
                for (Window w : Window.getWindows())
                    if (w instanceof ExportFormatDialog && w.isShowing())
                        dialog = (ExportFormatDialog) w;
            }
            // Copied into a variable that never changes so the lambda below can use it.
            ExportFormatDialog shown = dialog;
            // ozd (named by ozd.filename) and pdf (named by nothing: the File name field) chosen
            SwingUtilities.invokeAndWait(() -> press(shown.getContentPane()));
            // The ozd file takes its name from ozd.filename and the pdf from the report's name.
            File ozd = new File(folder, "staff.ozd"), pdf = new File(folder, "sample.pdf");
            // Waits up to 300 times 100 ms until both files exist with content.
            for (int i = 0; i < 300 && !(ozd.length() > 0 && pdf.length() > 0); i++)
                Thread.sleep(100);
            // The failure message lists what the folder does hold.
            assertTrue(ozd.length() > 0 && pdf.length() > 0, String.join(",", folder.list()));
            assertEquals(2, folder.list().length);
            c.viewer.dispose();
        } finally {
            ApiContext.end();
        }
    }

    /** Ticks ozd and pdf alone (no zip, no mail) and presses Export. */
    private static void press(java.awt.Container parent) {
        // Every check box is set, not just ticked: matches needs the whole text to be ozd or pdf,
        // so all other formats are cleared.
        for (java.awt.Component child : parent.getComponents()) {
            if (child instanceof JCheckBox)
                ((JCheckBox) child).setSelected(((JCheckBox) child).getText().matches("ozd|pdf"));
            else if (child instanceof JButton && ((JButton) child).getText().equals("Export"))
                ((JButton) child).doClick();
            else if (child instanceof java.awt.Container)
                press((java.awt.Container) child);
        }
    }
}
