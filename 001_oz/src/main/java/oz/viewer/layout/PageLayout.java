package oz.viewer.layout;

/**
 * Arrangement of the page views in the viewer window.
 */
public class PageLayout {

    /** the commands a click on the active page runs, tried in this order (null: none) */
    public Runnable overlayPrimary;
    public Runnable overlaySecondary;
    public Runnable overlayTertiary;
}
