package oz.client.shape;

/**
 * An attachment button (shape type 89): an image component whose value is the list of the files
 * attached to it (ImageShape.getAttachments reads it).
 */
public class ImageShape3 extends ImageShape {

    public ImageShape3(GroupComponent owner) {
        super(owner);
    }

    public ImageShape3(ImageShape3 original, GroupComponent owner) {
        super(original, owner);
    }

    /**
     * A attachment button read from a report stream, as writeTo wrote it.
     */
    public ImageShape3(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        super(owner, reader, version, lookup);
    }

    @Override
    public Shape copy(GroupComponent owner) {
        prepareCopy();
        return new ImageShape3(this, owner);
    }

    /**
     * The button's value: the list of the files attached to it.
     */
    @Override
    public String getAttachmentSource() {
        return getValue();
    }

    @Override
    public String getScriptClassName() {
        return "OZCOneICCmd";
    }
}
