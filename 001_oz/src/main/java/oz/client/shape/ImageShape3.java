package oz.client.shape;

/**
 * An attachment button (shape type 89).
 */
public class ImageShape3 extends BaseShape {

    public ImageShape3() {
        super();
    }

    public ImageShape3(GroupComponent owner) {
        super(owner);
    }

    /**
     * A attachment button read from a report stream, as writeTo wrote it.
     */
    public ImageShape3(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        super(owner, reader, version, lookup);
    }

    @Override
    public String getScriptClassName() {
        return "OZCOneICCmd";
    }
}
