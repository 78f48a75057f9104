package oz.viewer.ui.panels;

import javax.swing.JPanel;

/**
 * Navigator panel.
 */
public class ExportOptions extends JPanel {

    /**
     * Which export formats the panel offers (bits of the view settings' export flags).
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    private int flags;
}
