package oz.viewer.panel;

/**
 * The panel that shows a report in the viewer.
 */
public class ViewerPanel {
}
