package oz.client.shape;

/**
 * A video player (shape type 88).
 */
public class ButtonShape extends FormField {

    public ButtonShape() {
        super();
    }

    public ButtonShape(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCVideoPlayerCmd";
    }
}
