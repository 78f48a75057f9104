package oz.client.shape;

/**
 * The link of a shape: its kind (server, servlet, URL, POST URL, TOC, repository, execute, event) and settings.
 */
public class HitResult {
}
