package core.util.browser;

/**
 * Opens a URL in the desktop's browser.
 */
public class BrowserLauncher {
}
