package oz.viewer.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Asks for one text, such as the name of a report inside a document or its password: a modal
 * dialog with a message, a label and an input field, OK and Cancel. showModal answers 0 for OK
 * and 1 for Cancel or closing.
 */
public class InputDialog {
    /**
     * @param owner the window (or a component in it) the dialog belongs to; may be null
     */
    public InputDialog(Object owner) {
        this.owner = owner;
    }

    /**
     * The plain form: a single input field without prompt texts.
     */
    public void setSimple(boolean simple) {
        this.simple = simple;
    }

    /**
     * Sets the prompt: title, style ("password" hides the input), message, icon (not shown),
     * label of the field, mask the input must match (a regular expression, "" for any), hint
     * shown as the field's tool tip, and the longest input allowed (0: no limit).
     */
    public void configure(String title, String style, String message, String icon, String label, String mask,
            String hint, int limit) {
        this.title = title;
        this.style = style;
        this.message = message;
        this.label = label;
        this.mask = mask;
        this.hint = hint;
        this.limit = limit;
    }

    /**
     * Shows the dialog until it is closed: 0 when OK was chosen, 1 otherwise.
     */
    public int showModal() {
        Window parent = owner instanceof Component ? SwingUtilities.getWindowAncestor((Component) owner) : null;
        if (owner instanceof Window)
            parent = (Window) owner;
        final JDialog dialog = new JDialog(parent, title == null ? "" : title, JDialog.ModalityType.APPLICATION_MODAL);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        final JTextComponent field = !simple && "password".equalsIgnoreCase(style) ? new JPasswordField(20) : new JTextField(20);
        if (!simple && hint != null && hint.length() > 0)
            field.setToolTipText(hint);
        JPanel center = new JPanel(new GridLayout(0, 1));
        if (!simple && message != null && message.length() > 0)
            center.add(new JLabel(message));
        if (!simple && label != null && label.length() > 0)
            center.add(new JLabel(label));
        center.add(field);
        final int[] result = {1};
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            result[0] = 0;
            dialog.dispose();
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(center, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        input = field.getText();
        if (limit > 0 && input.length() > limit)
            input = input.substring(0, limit);
        return result[0];
    }

    /**
     * The text entered when the dialog was last closed.
     */
    public String getInput() {
        return input;
    }

    /**
     * Whether the input matches the mask (always true without one).
     */
    public boolean verify() {
        return mask == null || mask.length() == 0 || input.matches(mask);
    }

    private final Object owner;
    private boolean simple;
    private String title = "";
    private String style = "";
    private String message = "";
    private String label = "";
    private String mask = "";
    private String hint = "";
    private int limit;
    private String input = "";
}
