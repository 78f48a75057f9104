package oz.client.shape;

/**
 * A drawn rectangle added at run time.
 */
public class RectangleShape extends FilledShape {

    public RectangleShape(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCRectCmd";
    }
}
