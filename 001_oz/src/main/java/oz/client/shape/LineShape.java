package oz.client.shape;

/**
 * A drawn line added at run time.
 */
public class LineShape extends FilledShape {

    public LineShape(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCLineCmd";
    }
}
