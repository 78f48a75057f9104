package oz.viewer.panels;

import javax.swing.JPanel;

/**
 * The form input panel beside the page view.
 */
public class ExportPanel extends JPanel {
}
