package oz.util;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Writes images as a GIF: start names the output, addFrame adds an image, finish writes the
 * first frame added.
 */
public class GifWriter {

    public void start(OutputStream out) {
        this.out = out;
        frames.clear();
    }

    public void addFrame(BufferedImage image) {
        frames.add(image);
    }

    public void finish() throws IOException {
        if (out == null || frames.isEmpty()) {
            return;
        }
        if (!ImageIO.write(frames.get(0), "gif", out)) {
            throw new IOException("no GIF writer");
        }
        out.flush();
    }

    private OutputStream out;
    private final List<BufferedImage> frames = new ArrayList<BufferedImage>();
}
