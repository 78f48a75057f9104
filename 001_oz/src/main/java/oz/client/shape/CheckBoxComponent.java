package oz.client.shape;

/**
 * A check box with its check frame and mark styles.
 */
public class CheckBoxComponent extends CheckBoxShape {

    public CheckBoxComponent() {
        super();
    }

    public CheckBoxComponent(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCCheckBoxCmd";
    }
}
