package oz.viewer.settings;

/**
 * Options the viewer was started with: whether link commands go to the hosting page
 * (OZLinkCommand) instead of the viewer's own event handling.
 */
public class InitOptions {

    public boolean isLinkCommandEnabled() {
        return linkCommandEnabled;
    }

    private boolean linkCommandEnabled;
}
