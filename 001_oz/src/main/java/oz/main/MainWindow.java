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
        ViewerFactory.open(factory, true, null);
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
