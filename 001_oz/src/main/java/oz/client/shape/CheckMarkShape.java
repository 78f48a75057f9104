package oz.client.shape;

/**
 * A drawn check mark added at run time.
 */
public class CheckMarkShape extends FilledShape {

    public CheckMarkShape(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCShapeCmd";
    }
}
