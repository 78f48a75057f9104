package oz.client;

/**
 * Services a viewer shares with the shapes it shows.
 */
public class ClientRuntime {
    public final ImageCache imageCache = new ImageCache();
}
