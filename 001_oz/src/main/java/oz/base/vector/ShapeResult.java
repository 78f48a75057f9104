package oz.base.vector;

import oz.ObjectList;

/**
 * A parsed vector (signature) image: its drawing commands (VectorCommand, in order) and its
 * attribute header, which is null when the image has none.
 */
public class ShapeResult {
    /**
     * An empty image; withAttributes gives it an (empty) attribute header at once.
     */
    public ShapeResult(boolean withAttributes) {
        commands = new ObjectList(VectorCommand.class);
        if (withAttributes) {
            attributes = new VectorAttributes();
        }
    }

    /**
     * The attribute header, or null.
     */
    public VectorAttributes getAttributes() {
        return attributes;
    }

    /**
     * The attribute header, made empty first when there is none.
     */
    public VectorAttributes ensureAttributes() {
        if (attributes == null) {
            attributes = new VectorAttributes();
        }
        return attributes;
    }

    /**
     * The drawing commands (VectorCommand), in order.
     */
    public final ObjectList commands;

    private VectorAttributes attributes;
}
