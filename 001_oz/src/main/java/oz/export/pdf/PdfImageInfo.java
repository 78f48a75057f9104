package oz.export.pdf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

/**
 * An image resource of a document: the decoded image, the encoded bytes it came from (if any),
 * its size in pixels and the JPEG quality (1-100) it is written with.
 */
public class PdfImageInfo {
    public BufferedImage image;
    public byte[] data;
    public int width;
    public int height;
    public int quality;

    /**
     * Object number of the image XObject, 0 until written.
     */
    public int objectNumber;

    public PdfImageInfo(BufferedImage image, int quality) {
        this.image = image;
        this.quality = quality;
        if (image != null) {
            width = image.getWidth();
            height = image.getHeight();
        }
    }

    /**
     * An image from encoded bytes (JPEG, PNG, GIF, BMP); not loaded when they cannot be read.
     */
    public PdfImageInfo(byte[] data, int quality) {
        this(PdfImageInfo.decode(data), quality);
        this.data = data;
    }

    private static BufferedImage decode(byte[] data) {
        if (data == null)
            return null;
        try {
            return ImageIO.read(new ByteArrayInputStream(data));
        }
        catch (Exception e) {
            return null;
        }
    }

    public boolean isLoaded() {
        return image != null;
    }

    /**
     * Lists the image among the resources of the page content is drawn on. The placement
     * itself is written by the content stream.
     */
    public void drawTo(PdfContentStream content, double left, double top, double right, double bottom, double templateScale) {
        content.getPage().addImage(this);
    }
}
