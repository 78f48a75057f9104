package oz.viewer.layout;

/**
 * One laid-out item (page) of a report with its place in the view.
 */
public class LayoutItem {
}
