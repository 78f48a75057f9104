package core.util.browser;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens a URL in the desktop's browser.
 */
public class BrowserLauncher {

    /**
     * Opens url in the desktop's default browser; nothing happens where there is no desktop or
     * the URL is not valid.
     */
    public static void open(String url) {
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
            return;
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
