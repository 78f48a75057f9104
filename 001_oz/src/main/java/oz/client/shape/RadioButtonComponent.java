package oz.client.shape;

/**
 * A radio button (shape type 52).
 */
public class RadioButtonComponent extends ChildComponent {

    public RadioButtonComponent() {
        super();
    }

    public RadioButtonComponent(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCRadioButtonCmd";
    }
}
