package oz.viewer.view;

import javax.swing.JPanel;

/**
 * The panel a report page is shown on; the input widgets of the page's shapes are laid over it.
 */
public class ViewerPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Gives the tooltip text of the page shown, or null.
     */
    public ToolTipSource toolTipSource = new ToolTipSource();
}
