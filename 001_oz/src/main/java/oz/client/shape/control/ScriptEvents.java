package oz.client.shape.control;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractButton;

import oz.client.shape.BaseShape;
import oz.client.shape.Shape;

/**
 * Joins a widget's user events to its shape's event scripts (on the main screen, index 0).
 */
final class ScriptEvents {
    private ScriptEvents() {
    }

    /**
     * OnFocus and OnKillFocus of shape when c gains and loses the focus.
     */
    static void focus(Component c, Shape shape) {
        c.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                shape.fireEventScript(Shape.ON_FOCUS, 0);
            }

            @Override
            public void focusLost(FocusEvent e) {
                shape.fireEventScript(Shape.ON_KILL_FOCUS, 0);
            }
        });
    }

    /**
     * OnClick of shape when button is pressed.
     */
    static void click(AbstractButton button, Shape shape) {
        button.addActionListener(e -> {
            shape.fireEventScript(Shape.ON_CLICK, 0);
            redraw(shape);
        });
    }

    /**
     * The user changed the value of shape: its page is modified and the change is notified,
     * which runs OnValueChanged.
     */
    static void changed(BaseShape shape) {
        if (shape.page != null) {
            shape.page.setModified(true);
        }
        shape.notifyChanged(0);
        redraw(shape);
    }

    /**
     * Redraws the view of shape's document, showing what its scripts changed.
     */
    private static void redraw(Shape shape) {
        oz.viewer.document.DocumentLoader loader = shape.marker == null ? null : shape.marker.getDocumentLoader();
        if (loader != null && loader.getViewListener() != null)
            loader.getViewListener().redraw();
    }
}
