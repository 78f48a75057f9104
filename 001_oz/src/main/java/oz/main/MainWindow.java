package oz.main;

import javax.swing.JFrame;
import core.util.browser.BrowserLauncher;

/**
 * The desktop window of the viewer.
 */
public class MainWindow extends JFrame {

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
