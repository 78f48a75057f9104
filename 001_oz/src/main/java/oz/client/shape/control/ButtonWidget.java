/*
 * A Swing button standing for a ButtonShape: it shows the shape's text, and its clicks and focus
 * changes run the shape's OnClick, OnFocus and OnKillFocus scripts through ScriptEvents.
 */
package oz.client.shape.control;

import javax.swing.JButton;

import oz.Bounds;
import oz.client.shape.ButtonShape;
import oz.viewer.view.PageHolder;

/**
 * The widget of a video player (type 88): a button that starts the video.
 */
public class ButtonWidget extends JButton {
    private static final long serialVersionUID = 1L;

    public ButtonWidget(ButtonShape shape, PageHolder holder, Bounds screen) {
        this.shape = shape;
        this.holder = holder;
        setFocusPainted(false);
        ScriptEvents.click(this, shape);
        ScriptEvents.focus(this, shape);
        updateState();
    }

    /**
     * Called once by the constructor; calling it again after the shape's text changes brings the
     * label up to date.
     */
    public void updateState() {
        setText(shape.getText());
    }

    public ButtonShape getShape() {
        return shape;
    }

    private final ButtonShape shape;
    private final PageHolder holder;
}
