package oz.client.shape;

/**
 * A dividing (M-) shape.
 */
public class DividingLineComponent extends ButtonElement {

    public DividingLineComponent() {
        super();
    }

    public DividingLineComponent(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCMShapeCmd";
    }
}
