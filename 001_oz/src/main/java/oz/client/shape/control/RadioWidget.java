package oz.client.shape.control;

import javax.swing.JRadioButton;

import oz.Bounds;
import oz.client.shape.ChildComponent;
import oz.client.shape.PageComponent;
import oz.viewer.view.PageHolder;

/**
 * The widget of a radio button (type 52); selecting it checks the shape and unchecks the others of
 * its group.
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
            PageComponent group = shape.getPageComponent();
            // a click on the checked button leaves it checked, unless its group may be left unchecked
            if (!isSelected() && group != null && !group.isUnCheckable())
                setSelected(true);
            if (shape.isChecked() != isSelected()) {
                shape.setChecked(isSelected());
                // checking it unchecks the others of its group, as SetChecked(true) does
                for (int i = 0; isSelected() && group != null && !group.isMultiSelectable() && i < group.getChildren().size(); i++) {
                    if (group.getChildren().get(i) != shape)
                        ((ChildComponent)group.getChildren().get(i)).setChecked(false);
                }
                ScriptEvents.changed(shape);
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
