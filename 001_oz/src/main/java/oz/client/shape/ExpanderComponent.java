package oz.client.shape;

/**
 * An expander: a group that grows with its content inside its container.
 */
public class ExpanderComponent extends GroupComponent {

    public ExpanderComponent() {
        super();
    }

    public ExpanderComponent(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCExpanderCmd";
    }
}
