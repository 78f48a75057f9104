package oz.viewer.resources;

/**
 * Texts of the viewer's tool bar and dialogs, and the window title.
 */
public class PageBar {
}
