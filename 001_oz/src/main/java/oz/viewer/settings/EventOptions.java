package oz.viewer.settings;

/**
 * Which events the viewer sends to its host.
 */
public class EventOptions {
    public boolean isShowHideEventEnabled() {
        return showHideEventEnabled;
    }

    public void setShowHideEventEnabled(boolean showHideEventEnabled) {
        this.showHideEventEnabled = showHideEventEnabled;
    }

    public boolean isViewAreaEventEnabled() {
        return viewAreaEventEnabled;
    }

    public void setViewAreaEventEnabled(boolean viewAreaEventEnabled) {
        this.viewAreaEventEnabled = viewAreaEventEnabled;
    }

    private boolean showHideEventEnabled;
    private boolean viewAreaEventEnabled;
}
