package oz.client.shape;

/**
 * A radio-button group: the input component whose value is the checked button among its children.
 */
public class PageComponent extends BaseShape {

    public PageComponent() {
        super();
    }

    public PageComponent(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCRadioButtonGroupCmd";
    }
}
