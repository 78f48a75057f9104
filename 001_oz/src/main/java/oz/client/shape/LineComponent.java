package oz.client.shape;

/**
 * A line of a report template.
 */
public class LineComponent extends FilledShape {

    public LineComponent(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCLineCmd";
    }
}
