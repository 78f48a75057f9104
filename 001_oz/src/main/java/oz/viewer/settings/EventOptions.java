package oz.viewer.settings;

/**
 * Which events the viewer sends to its host.
 */
public class EventOptions {
    public boolean isShowHideEventEnabled() {
        return showHideEventEnabled;
    }

    public boolean isViewAreaEventEnabled() {
        return viewAreaEventEnabled;
    }

    private boolean showHideEventEnabled;
    private boolean viewAreaEventEnabled;
}
