package oz.main;

/**
 * Builds a viewer with its controller, and the host around it (a window, or nothing in a
 * headless run).
 */
public class ViewerFactory {
}
