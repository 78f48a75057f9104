package oz.client.shape;

/**
 * A pivot (cross-tab) shape.
 */
public class PivotComponent extends ButtonElement {

    public PivotComponent() {
        super();
    }

    public PivotComponent(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCVShapeCmd";
    }
}
