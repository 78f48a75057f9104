package oz.base.vector;

import oz.ObjectList;

/**
 * A parsed vector (signature) image.
 */
public class VectorImage {

    /**
     * The image parsed into result: its header is result's attributes, its body the commands.
     */
    public VectorImage(ShapeResult result) {
        header = result.getAttributes();
        body = result.commands;
    }

    /**
     * The attribute header, or null when the image has none.
     */
    public VectorAttributes getHeader() {
        return header;
    }

    /**
     * The drawing commands (VectorCommand), in order; play them with VectorPlayer.play.
     */
    public final ObjectList body;

    private final VectorAttributes header;
}
