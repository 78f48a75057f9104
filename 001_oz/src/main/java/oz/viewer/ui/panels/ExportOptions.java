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

    /**
     * The panel works for controller; linked and multiDoc tell how the reports belong together.
     */
    public void configure(oz.viewer.report.ViewerController controller, boolean linked, boolean multiDoc) {
        this.controller = controller;
        this.linked = linked;
        this.multiDoc = multiDoc;
    }

    private oz.viewer.report.ViewerController controller;
    private boolean linked;
    private boolean multiDoc;
}
