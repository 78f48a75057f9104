package oz.viewer.options;

import javax.swing.JDialog;
import java.awt.GridLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import oz.Dimension2D;
import oz.viewer.document.DocumentLoader;
import oz.viewer.gui.toolbar.Labels;
import oz.viewer.report.ViewerController;

/**
 * Dialog with the page sizes of the active report.
 */
public class PageMetrics extends JDialog {

    public PageMetrics(ViewerController controller) {
        super(controller == null || controller.viewer == null ? null : controller.viewer.frame, Labels.get("pagemetrics.title"));
        JPanel content = new JPanel(new GridLayout(0, 2, 6, 2));
        content.add(new JLabel(Labels.get("pagemetrics.pages")));
        content.add(pages);
        content.add(new JLabel(Labels.get("pagemetrics.size")));
        content.add(size);
        getContentPane().add(content);
        pack();
    }

    /**
     * Shows the metrics of document.
     */
    public void setDocument(DocumentLoader document) {
        this.document = document;
        if (document == null || document.getViewListener() == null) {
            reset();
            return;
        }
        pages.setText(String.valueOf(document.getPageCount()));
        Dimension2D s = document.getViewListener().getPageSize();
        size.setText(s.width + " x " + s.height);
        pack();
    }

    /**
     * Clears the shown metrics.
     */
    public void reset() {
        document = null;
        pages.setText("");
        size.setText("");
    }

    /**
     * Hides the dialog; it is kept for the next report.
     */
    public void dismiss() {
        setVisible(false);
    }

    private final JLabel pages = new JLabel();
    private final JLabel size = new JLabel();
    private DocumentLoader document;
}
