package oz.client.shape;

/**
 * A check box (shape type 53).
 */
public class CheckBoxShape extends BaseShape {

    public CheckBoxShape() {
        super();
    }

    public CheckBoxShape(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCCheckBoxCmd";
    }

    /**
     * True when the value is the checked value.
     */
    public boolean isChecked() {
        return getText().equals(getCheckedValue());
    }

    /**
     * Sets the value to the checked or the unchecked value.
     */
    public void setChecked(boolean checked) {
        setText(checked ? getCheckedValue() : getUnCheckedValue());
    }

    /**
     * The value the checked state stands for; "true" when none is set.
     */
    public String getCheckedValue() {
        return properties.contains(1114133) ? properties.getString(1114133) : "true";
    }

    public void setCheckedValue(String value) {
        properties = properties.with(1114133, (Object)value);
    }

    /**
     * The value the unchecked state stands for; "false" when none is set.
     */
    public String getUnCheckedValue() {
        return properties.contains(1114134) ? properties.getString(1114134) : "false";
    }

    public void setUnCheckedValue(String value) {
        properties = properties.with(1114134, (Object)value);
    }
}
