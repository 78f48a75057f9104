package oz.viewer.layout;

/**
 * Arrangement of the page views in the viewer window.
 */
public class PageLayout {
}
