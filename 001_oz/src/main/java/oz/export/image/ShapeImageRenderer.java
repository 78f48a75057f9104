package oz.export.image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import oz.client.shape.Shape;
import oz.export.util.ExportUtil;

/**
 * Rasterises a shape for exports that take images: the shape drawn by ExportUtil.renderImage,
 * as an image.
 */
public class ShapeImageRenderer {
    private ShapeImageRenderer() {
    }

    /**
     * The shape drawn at resolution dots per inch; clip, interlaced and transparent as
     * ExportUtil.renderImage takes them. null when nothing was drawn.
     */
    public static BufferedImage render(Shape shape, int resolution, boolean clip, boolean interlaced, boolean transparent) throws IOException {
        byte[] bytes = ExportUtil.renderImage(shape, resolution, clip, interlaced, transparent);
        if (bytes == null)
            return null;
        return ImageIO.read(new ByteArrayInputStream(bytes));
    }
}
