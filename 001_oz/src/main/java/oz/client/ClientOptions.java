package oz.client;

/**
 * The viewer options shapes read.
 */
public class ClientOptions {
    public ImageOptions getImageOptions() {
        return imageOptions;
    }

    private final ImageOptions imageOptions = new ImageOptions();
}
