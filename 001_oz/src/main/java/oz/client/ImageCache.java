package oz.client;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import javax.imageio.ImageIO;

/**
 * Images a viewer has read, by source text, so a source used several times is read once.
 */
public class ImageCache {
    private final HashMap<String, LoadedImage> images = new HashMap<String, LoadedImage>();

    /**
     * The image for src, read on first use. src is a URL, resolved against base when relative,
     * or a file path when base is null and src is no URL. An image that cannot be read is kept
     * as a missing image (size 0 x 0). sized tells that the caller gives the display size
     * itself; the image is read all the same.
     */
    public LoadedImage load(String src, boolean sized, URL base) {
        LoadedImage image = images.get(src);
        if (image == null) {
            image = new LoadedImage(read(src, base));
            images.put(src, image);
        }
        return image;
    }

    private static java.awt.image.BufferedImage read(String src, URL base) {
        try {
            URL url;
            try {
                url = base == null ? new URL(src) : new URL(base, src);
            } catch (MalformedURLException e) {
                url = new java.io.File(src).toURI().toURL();
            }
            return ImageIO.read(url);
        } catch (IOException e) {
            return null;
        }
    }
}
