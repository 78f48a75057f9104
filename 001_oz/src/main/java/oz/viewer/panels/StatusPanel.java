package oz.viewer.panels;

import javax.swing.JPanel;
import java.awt.FlowLayout;
import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * The status bar of the viewer window.
 */
public class StatusPanel extends JPanel {

    public StatusPanel() {
        super(new FlowLayout(FlowLayout.LEFT, 8, 1));
        setBorder(BorderFactory.createEtchedBorder());
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new JLabel(" ");
            add(fields[i]);
        }
    }

    /**
     * Shows text in field index: 0 the message, 1 the loading state, 2 the page.
     */
    public void setText(int index, String text) {
        if (index < 0 || index >= fields.length)
            return;
        fields[index].setText(text == null || text.length() == 0 ? " " : text);
    }

    public String getText(int index) {
        return fields[index].getText().trim();
    }

    /**
     * The report is ready (all pages built): the loading field is cleared.
     */
    public void setReady(boolean ready) {
        this.ready = ready;
        if (ready)
            setText(1, "");
    }

    public boolean isReady() {
        return ready;
    }

    private final JLabel[] fields = new JLabel[3];
    private boolean ready;
}
