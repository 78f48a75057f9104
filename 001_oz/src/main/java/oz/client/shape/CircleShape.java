package oz.client.shape;

/**
 * A drawn circle or ellipse.
 */
public class CircleShape extends FilledShape {

    public CircleShape(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCCircleCmd";
    }
}
