package oz.client.shape;

/**
 * A drawn arrow added at run time.
 */
public class ArrowShape extends FilledShape {

    public ArrowShape(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCLineCmd";
    }
}
