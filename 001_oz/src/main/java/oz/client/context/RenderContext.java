package oz.client.context;

/**
 * What a shape is drawn or measured for (screen, print, export); null for the screen.
 */
public class RenderContext {
}
