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

    @Override
    public String getScriptClassName() {
        return "OZCOneICCmd";
    }
}
