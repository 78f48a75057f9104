package oz.client.shape.control;

import javax.swing.JButton;

import oz.Bounds;
import oz.client.shape.ImageShape2;
import oz.viewer.view.PageHolder;

/**
 * The widget of a sign pad (type 57): a button showing the shape's display text; a click opens
 * the signing.
 */
public class PushButtonWidget extends JButton {
    private static final long serialVersionUID = 1L;

    public PushButtonWidget(ImageShape2 shape, PageHolder holder, Bounds screen) {
        this.shape = shape;
        this.holder = holder;
        setFocusPainted(false);
        // the pad's signature is drawn on the page under the button
        setContentAreaFilled(false);
        addActionListener(e -> {
            SignDialog.sign(this, shape);
            syncValue();
            holder.redraw();
        });
        ScriptEvents.click(this, shape);
        ScriptEvents.focus(this, shape);
        updateState();
    }

    public void updateState() {
        setText(shape.isBlankSign() ? shape.getToolTipText() : "");
    }

    /**
     * Shows the shape's current value.
     */
    public void syncValue() {
        updateState();
        repaint();
    }

    public ImageShape2 getShape() {
        return shape;
    }

    private final ImageShape2 shape;
    private final PageHolder holder;
}
