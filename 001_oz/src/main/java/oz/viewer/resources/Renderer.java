package oz.viewer.resources;

/**
 * Resource loader of the viewer.
 */
public class Renderer {
}
