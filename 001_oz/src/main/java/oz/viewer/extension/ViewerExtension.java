package oz.viewer.extension;

/**
 * Hook of a viewer extension.
 */
public class ViewerExtension {
}
