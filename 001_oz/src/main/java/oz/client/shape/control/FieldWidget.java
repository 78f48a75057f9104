package oz.client.shape.control;

import javax.swing.JButton;

import oz.Bounds;
import oz.client.shape.BaseShape;
import oz.viewer.view.PageHolder;

/**
 * The widget of a field input (types 51, 58, 89): a flat button showing the field's text; a click
 * starts input into the field.
 */
public class FieldWidget extends JButton {
    private static final long serialVersionUID = 1L;

    public FieldWidget(BaseShape shape, PageHolder holder, Bounds screen) {
        this.shape = shape;
        this.holder = holder;
        setFocusPainted(false);
        ScriptEvents.click(this, shape);
        ScriptEvents.focus(this, shape);
        setContentAreaFilled(true);
        updateState();
    }

    /**
     * Takes over the shape's text.
     */
    public void updateState() {
        setText(shape.getText());
    }

    public BaseShape getShape() {
        return shape;
    }

    public PageHolder getHolder() {
        return holder;
    }

    private final BaseShape shape;
    private final PageHolder holder;
}
