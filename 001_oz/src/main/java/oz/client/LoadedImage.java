package oz.client;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * An image read for display, with its natural size in pixels. A missing image has size 0 x 0.
 * An image made with a resource loader is empty until load reads its source: a data URL
 * (data:...;base64,...), plain base64 image data, or a location the loader resolves.
 */
public class LoadedImage {
    private BufferedImage image;

    public LoadedImage(Image image) {
        this.image = toBuffered(image);
    }

    /**
     * An empty image whose source load resolves with resources against base. sized tells that
     * the caller gives the display size itself; dpi is the resolution the natural size is taken
     * at; cached keeps the read image in the viewer's image cache.
     */
    public LoadedImage(ResourceLoader resources, URL base, boolean sized, int dpi, boolean cached) {
        this.resources = resources;
        this.base = base;
        this.sized = sized;
        this.dpi = dpi;
    }

    /**
     * An empty image whose source load resolves with resources and reads through cache.
     */
    public LoadedImage(ResourceLoader resources, ImageCache cache, boolean sized, int dpi, boolean cached) {
        this.resources = resources;
        this.cache = cache;
        this.sized = sized;
        this.dpi = dpi;
    }

    /**
     * Reads the image of src. An image that cannot be read stays missing.
     */
    public void load(String src) {
        image = null;
        if (src == null || src.length() == 0) {
            return;
        }
        try {
            int comma = src.indexOf(',');
            if (src.startsWith("data:") && comma > 0) {
                image = readImage(new ByteArrayInputStream(Base64.getMimeDecoder().decode(src.substring(comma + 1))));
                return;
            }
            if (src.indexOf(':') < 0 && src.indexOf('/') < 0 && src.indexOf('\\') < 0 && src.length() > 64) {
                image = readImage(new ByteArrayInputStream(Base64.getMimeDecoder().decode(src)));
                return;
            }
        } catch (IllegalArgumentException | IOException e) {
            image = null;
            return;
        }
        String location = resources != null ? resources.resolveUrl(src, "image") : src;
        if (cache != null) {
            image = cache.load(location, sized, base).image;
        } else {
            image = new ImageCache().load(location, sized, base).image;
        }
    }

    /**
     * Decodes the image data in stream; null when it holds no image ImageIO can read.
     */
    public static BufferedImage readImage(InputStream stream) throws IOException {
        return ImageIO.read(stream);
    }

    private static BufferedImage toBuffered(Image image) {
        if (image == null || image instanceof BufferedImage) {
            return (BufferedImage)image;
        }
        int w = Math.max(1, image.getWidth(null));
        int h = Math.max(1, image.getHeight(null));
        BufferedImage copy = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        copy.getGraphics().drawImage(image, 0, 0, null);
        return copy;
    }

    /**
     * The image, or null when it could not be read.
     */
    public BufferedImage getImage() {
        return image;
    }

    public int getWidth() {
        return image == null ? 0 : Math.max(0, image.getWidth());
    }

    public int getHeight() {
        return image == null ? 0 : Math.max(0, image.getHeight());
    }

    /**
     * The resolution the natural size is taken at.
     */
    public int getDpi() {
        return dpi;
    }

    private ResourceLoader resources;
    private URL base;
    private ImageCache cache;
    private boolean sized;
    private int dpi = 72;

    // ---- members the exporters use ----
    /**
     * Decodes the image data in data; null when it holds no image ImageIO can read.
     */
    public static BufferedImage read(byte[] data) throws IOException {
        return readImage(new ByteArrayInputStream(data));
    }

}
