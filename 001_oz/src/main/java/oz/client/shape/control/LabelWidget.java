package oz.client.shape.control;

import javax.swing.JToggleButton;

import oz.Bounds;
import oz.client.shape.LabelShape;
import oz.viewer.view.PageHolder;

/**
 * The widget of a toggle button (type 87).
 */
public class LabelWidget extends JToggleButton {
    private static final long serialVersionUID = 1L;

    public LabelWidget(LabelShape shape, PageHolder holder, Bounds screen) {
        this.shape = shape;
        this.holder = holder;
        setFocusPainted(false);
        updateState();
        // a click moves the button to its next item and runs OnClick
        addActionListener(e -> {
            shape.performClick(shape.marker == null ? null : shape.marker.getScreenContext(), 0);
            updateState();
        });
        ScriptEvents.focus(this, shape);
    }

    /**
     * Takes over the shape's pressed state: pressed while its value is "true".
     */
    public void updateState() {
        setSelected("true".equalsIgnoreCase(shape.getText()));
    }

    public LabelShape getShape() {
        return shape;
    }

    private final LabelShape shape;
    private final PageHolder holder;
}
