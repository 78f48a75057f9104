package oz.client.shape.control;

import javax.swing.JRadioButton;

import oz.Bounds;
import oz.client.shape.ChildComponent;
import oz.viewer.view.PageHolder;

/**
 * The widget of a radio button (type 52); selecting it checks the shape.
 */
public class RadioWidget extends JRadioButton {
    private static final long serialVersionUID = 1L;

    public RadioWidget(ChildComponent shape, PageHolder holder, Bounds screen) {
        this.shape = shape;
        this.holder = holder;
        setOpaque(false);
        setText(shape.getText());
        setSelected(shape.isChecked());
        addActionListener(e -> {
            if (shape.isChecked() != isSelected()) {
                shape.setChecked(isSelected());
                // the value is the group's when the button belongs to one
                ScriptEvents.changed(shape.getPageComponent() != null ? shape.getPageComponent() : shape);
            }
        });
        ScriptEvents.focus(this, shape);
    }

    public ChildComponent getShape() {
        return shape;
    }

    private final ChildComponent shape;
    private final PageHolder holder;
}
