package oz.client.util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;

/**
 * The shapes selected in a document's view.
 */
public class Selection {
    public Selection() {
    }

    /**
     * The bytes of an image as stored: a BufferedImage encoded as PNG, encoded bytes as they
     * are; null for anything else or when encoding fails.
     */
    public byte[] encode(Object image) {
        if (image instanceof byte[])
            return (byte[]) image;
        if (!(image instanceof BufferedImage))
            return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write((BufferedImage) image, "png", out);
            return out.toByteArray();
        }
        catch (java.io.IOException e) {
            return null;
        }
    }

    /**
     * The format encode gives for image: "png" for a BufferedImage; for encoded bytes the format
     * their signature shows ("jpg", "png", "gif", "bmp"), "" when unknown.
     */
    public String getFormat(Object image) {
        if (image instanceof BufferedImage)
            return "png";
        if (!(image instanceof byte[]))
            return "";
        byte[] b = (byte[]) image;
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8)
            return "jpg";
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G')
            return "png";
        if (b.length > 2 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F')
            return "gif";
        if (b.length > 1 && b[0] == 'B' && b[1] == 'M')
            return "bmp";
        return "";
    }
}
