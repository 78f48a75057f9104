package oz.client.shape;

/**
 * A toggle button (shape type 87).
 */
public class LabelShape extends BaseShape {

    public LabelShape() {
        super();
    }

    public LabelShape(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCToggleButtonCmd";
    }
}
