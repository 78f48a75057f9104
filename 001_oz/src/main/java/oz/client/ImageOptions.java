package oz.client;

/**
 * How images put into a report are stored: the largest resolution in dpi they are reduced to
 * (0 keeps them as they are) and the JPEG quality, 0 to 100.
 */
public class ImageOptions {
    public int getMaxResolution() {
        return maxResolution;
    }

    public int getQuality() {
        return quality;
    }

    private int maxResolution;
    private int quality = 80;
}
