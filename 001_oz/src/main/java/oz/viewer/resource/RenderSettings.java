package oz.viewer.resource;

/**
 * Render settings received from the server.
 */
public class RenderSettings {
}
