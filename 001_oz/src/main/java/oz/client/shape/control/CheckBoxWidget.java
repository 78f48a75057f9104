/*
 * A Swing check box standing for a CheckBoxShape. It starts with the shape's checked state, writes
 * each user toggle back to the shape, and runs its focus scripts through ScriptEvents.
 */
package oz.client.shape.control;

import javax.swing.JCheckBox;

import oz.Bounds;
import oz.client.shape.CheckBoxShape;
import oz.viewer.view.PageHolder;

/**
 * The widget of a check box (type 53); toggling it sets the shape's checked or unchecked value.
 */
public class CheckBoxWidget extends JCheckBox {
    private static final long serialVersionUID = 1L;

    public CheckBoxWidget(CheckBoxShape shape, PageHolder holder, Bounds screen) {
        this.shape = shape;
        this.holder = holder;
        setOpaque(false);
        setSelected(shape.isChecked());
        addActionListener(e -> {
            // The write and the change notification (page modified, OnValueChanged) happen only
            // when the box now differs from the shape, so an action that leaves the state as it
            // was changes nothing.
            if (shape.isChecked() != isSelected()) {
                shape.setChecked(isSelected());
                ScriptEvents.changed(shape);
            }
        });
        ScriptEvents.focus(this, shape);
    }

    public CheckBoxShape getShape() {
        return shape;
    }

    private final CheckBoxShape shape;
    private final PageHolder holder;
}
