package oz.client.shape.control;

import javax.swing.JButton;

import oz.Bounds;
import oz.client.shape.ImageShape;
import oz.viewer.view.PageHolder;

/**
 * The widget of an image picker (type 82): a button showing the shape's display text; a click
 * opens the image choice.
 */
public class PanelWidget extends JButton {
    private static final long serialVersionUID = 1L;

    public PanelWidget(ImageShape shape, PageHolder holder, Bounds screen) {
        this.shape = shape;
        this.holder = holder;
        setFocusPainted(false);
        ScriptEvents.click(this, shape);
        ScriptEvents.focus(this, shape);
        updateState();
    }

    public void updateState() {
        setText(shape.getDisplayText());
    }

    public void syncValue() {
        setText(shape.getDisplayText());
        repaint();
    }

    public ImageShape getShape() {
        return shape;
    }

    private final ImageShape shape;
    private final PageHolder holder;
}
