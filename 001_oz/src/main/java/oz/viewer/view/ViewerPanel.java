package oz.viewer.view;

import javax.swing.JPanel;

import oz.viewer.settings.DocSettings;

/**
 * The panel a report is shown on in the viewer; the input widgets of the page's shapes are laid
 * over it.
 */
public class ViewerPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Gives the tooltip text of the page shown, or null.
     */
    public ToolTipSource toolTipSource = new ToolTipSource();

    /**
     * A panel showing document at zoom percent.
     */
    public ViewerPanel(DocSettings document, int zoom) {
        this.document = document;
        this.zoom = zoom;
    }

    public DocSettings getDocument() {
        return document;
    }

    public int getZoom() {
        return zoom;
    }

    private DocSettings document;
    private int zoom;
}
