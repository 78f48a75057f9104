package oz.viewer.options;

import javax.swing.JPanel;
import oz.viewer.document.DocumentLoader;
import oz.viewer.layout.DrawHelper;

/**
 * Panel laid over the page view.
 */
public class Overlay extends JPanel {

    public Overlay() {
        setOpaque(false);
    }

    /**
     * The draw helper whose pages the overlay follows.
     */
    public void setDrawHelper(DrawHelper helper) {
        this.helper = helper;
        repaint();
    }

    public DrawHelper getDrawHelper() {
        return helper;
    }

    /**
     * The report the overlay belongs to (null: none).
     */
    public void setTarget(DocumentLoader target) {
        this.target = target;
        if (target == null)
            helper = null;
        repaint();
    }

    public DocumentLoader getTarget() {
        return target;
    }

    private DrawHelper helper;
    private DocumentLoader target;
}
