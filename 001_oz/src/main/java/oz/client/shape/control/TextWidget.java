package oz.client.shape.control;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;
import javax.swing.JTextField;

import oz.Bounds;
import oz.client.shape.KeyboardTypeUtil;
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
        } else {
            textComponent = new JTextPane();
            add(new JScrollPane(textComponent), BorderLayout.CENTER);
        }
        revalidate();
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
