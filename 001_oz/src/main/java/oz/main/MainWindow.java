package oz.main;

import javax.swing.JFrame;
import core.util.browser.BrowserLauncher;

/**
 * The desktop window of the viewer. Its main opens the report named on the command line:
 * java oz.main.MainWindow &lt;report&gt; [more viewer parameters as key=value ...]
 */
public class MainWindow extends JFrame {

    public static void main(String[] args) {
        StringBuilder parameters = new StringBuilder("connection.reportname=" + (args.length > 0 ? args[0] : ""));
        for (int i = 1; i < args.length; i++)
            parameters.append('\n').append(args[i]);
        MainWindow window = new MainWindow("Report viewer");
        window.setDefaultCloseOperation(EXIT_ON_CLOSE);
        ViewerFactory factory = ViewerFactory.create(null, "", false, parameters.toString(), window, true, "\n", "");
        // the window is the viewer's container: the events the viewer sends its host come here
        OZReportApplet host = new OZReportApplet(null, null, window, null);
        host.addCommandListener(MainWindow::hostEvent);
        ViewerFactory.attach(host, factory);
        ViewerFactory.open(factory, true, null);
    }

    /**
     * An event the viewer sends its container (command and its values): with no page script to
     * handle it, it goes to standard output as a block, the command on the opening line and one
     * value a line; no answer.
     */
    static String hostEvent(String command, oz.ObjectList params) {
        StringBuilder block = new StringBuilder("<oz event ").append(command).append(">\n");
        for (int i = 0; params != null && i < params.size(); i++)
            block.append(params.get(i)).append('\n');
        oz.viewer.output.OutputHolder.write(block.append("</oz event>\n").toString());
        return null;
    }

    public MainWindow(String title) {
        super(title);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /**
     * Opens url in the browser; target names the browser window (the desktop browser chooses
     * its own).
     */
    public void openUrl(String url, String target) {
        BrowserLauncher.open(url);
    }
}
