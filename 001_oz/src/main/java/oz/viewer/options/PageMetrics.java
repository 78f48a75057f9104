package oz.viewer.options;

import javax.swing.JPanel;
import java.awt.GridLayout;
import javax.swing.JLabel;
import oz.Dimension2D;
import oz.viewer.document.DocumentLoader;
import oz.viewer.gui.toolbar.Labels;
import oz.viewer.report.ViewerController;

/**
 * Panel attached to a report's view that shows the report's page count and page size.
 */
public class PageMetrics extends JPanel {

    public PageMetrics(ViewerController controller) {
        super(new GridLayout(0, 2, 6, 2));
        JPanel content = this;
        content.add(new JLabel(Labels.get("pagemetrics.pages")));
        content.add(pages);
        content.add(new JLabel(Labels.get("pagemetrics.size")));
        content.add(size);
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
        revalidate();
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

    /**
     * The panel is no longer used.
     */
    public void dispose() {
        reset();
        setVisible(false);
    }

    private final JLabel pages = new JLabel();
    private final JLabel size = new JLabel();
    private DocumentLoader document;
}
