/*
 * Both methods write through ImageIO and throw IOException when no writer for the format is
 * registered.
 */
package oz.util;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes images as JPEG or PNG.
 */
public class ImageEncoder {

    /**
     * Writes image to out as JPEG at quality (0 to 100).
     */
    public static void writeJpeg(OutputStream out, BufferedImage image, int quality) throws IOException {
        // The first JPEG writer ImageIO offers is used.
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");
        if (!writers.hasNext()) {
            throw new IOException("no JPEG writer");
        }
        ImageWriter writer = writers.next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        // Quality is clamped, then scaled to 0 to 1: 75 gives 0.75f, 150 gives 1.0f, -5 gives
        // 0.0f.
        param.setCompressionQuality(Math.max(0, Math.min(100, quality)) / 100f);
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        try {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(image, null, null), param);
        } finally {
            // Runs even if write fails, so the writer's resources are released and the stream is
            // closed.
            writer.dispose();
            ios.close();
        }
    }

    public static void writePng(OutputStream out, BufferedImage image) throws IOException {
        // ImageIO.write returns false rather than throwing when it finds no PNG writer.
        if (!ImageIO.write(image, "png", out)) {
            throw new IOException("no PNG writer");
        }
    }
}
