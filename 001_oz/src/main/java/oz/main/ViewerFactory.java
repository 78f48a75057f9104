package oz.main;

import java.io.IOException;
import javax.swing.JApplet;
import javax.swing.JFrame;
import oz.OZ;
import oz.api.OZReportAPI;
import oz.notify.OZNotifyListener;
import oz.viewer.app.AppContext;
import oz.viewer.error.ErrorReporter;
import oz.viewer.lang.LangUtil;
import oz.viewer.report.ReportViewer;
import oz.viewer.report.ViewerController;

/**
 * Builds a viewer with its controller, and the host around it (a window, or nothing in a
 * headless run).
 */
public class ViewerFactory {

    /**
     * A viewer for the parameter text parameters (items split by separator). applet: the applet
     * it runs in (null: none); language: the language of its texts ("" or null: as it is);
     * batch: it runs for a program, not a user, so no window parts are built; frame: the window
     * it is shown in (null: none); showWindow: the frame is shown; locale: the locale of its
     * data ("" or null: the language's).
     */
    public static ViewerFactory create(JApplet applet, String language, boolean batch, String parameters,
            JFrame frame, boolean showWindow, String separator, String locale) {
        ViewerFactory factory = new ViewerFactory();
        factory.parameters = parameters == null ? "" : parameters;
        factory.separator = separator;
        factory.frame = frame;
        factory.showWindow = showWindow;
        if (!OZ.isEmpty(language))
            LangUtil.setLanguage(language);

        ReportViewer viewer = new ReportViewer();
        factory.context = new ViewerController(viewer);
        AppContext app = new AppContext();
        app.setInteractive(!batch);
        if (OZReportAPI.isSchedulerAPI()) {
            // a scheduler run: export and print results go to the launching process as text blocks
            app.runMode = 2;
            app.mode = 2;
        }
        if (OZReportAPI.isMemFileAPI())
            // a memory run: the exported files go into the run's table (MemoryOutput.RESULT)
            viewer.setExportStreams(common.io.memory.MemoryOutput.files());
        viewer.frame = frame;
        viewer.initViewer(!batch && (frame != null || applet != null));
        viewer.attachReport(viewer.settings, 0);
        viewer.attachApplication(app);
        // a viewer with a window handles the events it posts to itself on the event thread
        if (!batch && frame != null) {
            javax.swing.Timer timer = new javax.swing.Timer(100, e -> viewer.processQueue());
            frame.addWindowListener(new java.awt.event.WindowAdapter() {
                @Override
                public void windowOpened(java.awt.event.WindowEvent e) {
                    if (!timer.isRunning())
                        timer.start();
                }

                @Override
                public void windowActivated(java.awt.event.WindowEvent e) {
                    if (!timer.isRunning())
                        timer.start();
                }

                @Override
                public void windowClosed(java.awt.event.WindowEvent e) {
                    timer.stop();
                }
            });
            timer.start();
        }
        return factory;
    }

    /**
     * Lets the viewer send its commands through applet (null: no applet).
     */
    public static void attach(JApplet applet, ViewerFactory factory) {
        if (applet != null)
            factory.context.viewer.setApplet(applet);
    }

    /**
     * Opens the reports the parameter text names: with run the viewer runs the parameters (and
     * with them the commands they hold) before this returns. listener (may be null) is told when
     * the loading ends.
     */
    public static ReportViewer open(ViewerFactory factory, boolean run, OZNotifyListener listener) {
        ReportViewer viewer = factory.context.viewer;
        viewer.notifyListener = listener;
        if (factory.frame != null && factory.showWindow) {
            if (factory.frame.getWidth() == 0 || factory.frame.getHeight() == 0)
                factory.frame.setSize(1024, 768);
            factory.frame.setVisible(true);
        }
        if (run) {
            try {
                viewer.runCommandWith(factory.parameters, factory.separator);
            } catch (IOException e) {
                ErrorReporter.report(1020040000, 1020040011, ErrorReporter.describe(e));
            }
        }
        return viewer;
    }

    /** the controller of the viewer made */
    public ViewerController context;

    private String parameters;
    private String separator;
    private JFrame frame;
    private boolean showWindow;
}
