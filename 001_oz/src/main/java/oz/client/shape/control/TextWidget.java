package oz.client.shape.control;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;
import javax.swing.JTextField;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import oz.Bounds;
import oz.client.shape.KeyboardTypeUtil;
import oz.client.shape.Shape;
import oz.viewer.view.PageHolder;

/**
 * The widget of a text box (type 54): a text field for plain text or a text pane for styled
 * text, in a panel; textComponent is the one in use.
 */
public class TextWidget extends JPanel {
    private static final long serialVersionUID = 1L;

    public TextWidget(KeyboardTypeUtil shape, PageHolder holder, Bounds screen) {
        super(new BorderLayout());
        this.shape = shape;
        this.holder = holder;
        prepare();
        setContent(shape.getText());
    }

    /**
     * Puts the text component matching the shape (field for plain text, pane for styled text)
     * into the panel, replacing another kind.
     */
    public void prepare() {
        boolean plain = shape.isPlainText();
        if (textComponent != null && (textComponent instanceof JTextField) == plain) {
            return;
        }
        removeAll();
        if (plain) {
            textComponent = new JTextField();
            add(textComponent, BorderLayout.CENTER);
            // Enter takes the text and runs OnKeyReturn
            ((JTextField)textComponent).addActionListener(e -> {
                commit();
                shape.fireEventScript(Shape.ON_KEY_RETURN, 0);
            });
        } else {
            textComponent = new JTextPane();
            add(new JScrollPane(textComponent), BorderLayout.CENTER);
        }
        textComponent.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                shape.fireEventScript(Shape.ON_FOCUS, 0);
            }

            @Override
            public void focusLost(FocusEvent e) {
                commit();
                shape.fireEventScript(Shape.ON_KILL_FOCUS, 0);
            }
        });
        revalidate();
    }

    /**
     * Takes the typed text, through the box's text filter when it has one, as the shape's value
     * when it differs (OnValueChanged runs).
     */
    public void commit() {
        String text = getContent();
        oz.client.shape.filter.Offset filter = shape.getTextFilter();
        if (filter != null) {
            text = filter.apply(text, new oz.IntHolder(0), false, "", true);
            if (!text.equals(getContent()))
                setContent(text);
        }
        if (!text.equals(shape.getText())) {
            shape.setInputValue(text);
            ScriptEvents.changed(shape);
        }
    }

    public void setContent(String text) {
        if (textComponent != null) {
            textComponent.setText(text == null ? "" : text);
        }
    }

    public String getContent() {
        return textComponent == null ? "" : textComponent.getText();
    }

    public void setReadOnly(boolean readOnly) {
        if (textComponent != null) {
            textComponent.setEditable(!readOnly);
        }
    }

    public KeyboardTypeUtil getShape() {
        return shape;
    }

    /**
     * The text field or text pane in use.
     */
    public JTextComponent textComponent;

    private final KeyboardTypeUtil shape;
    private final PageHolder holder;
}
