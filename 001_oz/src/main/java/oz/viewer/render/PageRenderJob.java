package oz.viewer.render;

/**
 * Renders the pages of a loaded document.
 */
public class PageRenderJob {
}
