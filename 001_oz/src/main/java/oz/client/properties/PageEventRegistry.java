package oz.client.properties;

/**
 * The page events registered with a viewer's pages.
 */
public class PageEventRegistry {
}
