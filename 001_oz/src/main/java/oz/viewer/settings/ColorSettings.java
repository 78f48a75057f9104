package oz.viewer.settings;

/**
 * Colors of the viewer's panels.
 */
public class ColorSettings {
    /**
     * bit 0: the view must be redrawn
     */
    public int getChangeFlags() {
        return changeFlags;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public int getForeground() {
        return foreground;
    }

    public void setForeground(int foreground) {
        this.foreground = foreground;
    }

    /**
     * Takes the colors of defaults where these are not set.
     */
    public void setDefaults(ColorSettings defaults) {
        if (defaults == null || defaults == this)
            return;
        if (background == 0xffffff)
            background = defaults.background;
        if (foreground == 0)
            foreground = defaults.foreground;
    }

    private int changeFlags;
    private int background = 0xffffff;
    private int foreground;
}
