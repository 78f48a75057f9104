package oz.client.shape;

/**
 * An input component that belongs to a group (a radio button of a radio-button group).
 */
public class ChildComponent extends BaseShape {

    public ChildComponent() {
        super();
    }

    public ChildComponent(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCRadioButtonCmd";
    }

    /**
     * True when this button is the checked one of its group.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    private boolean selected;
}
