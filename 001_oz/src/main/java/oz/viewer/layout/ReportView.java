package oz.viewer.layout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import oz.viewer.document.DocumentLoader;
import oz.viewer.navigation.Navigator;

/**
 * The view of one report in the page list.
 */
public class ReportView extends JPanel {

    public ReportView() {
        super(new BorderLayout());
        scroller = new JScrollPane(canvas);
        add(scroller, BorderLayout.CENTER);
    }

    /**
     * The component the pages are drawn on, inside the view's scroll pane.
     */
    public final JComponent canvas = new JComponent() {
        @Override
        protected void paintComponent(Graphics g) {
            ReportView.this.paintPages((Graphics2D)g);
        }
    };

    /**
     * The report shown, or null.
     */
    public DocumentLoader getDocument() {
        return document;
    }

    public void setDocument(DocumentLoader document) {
        this.document = document;
    }

    /**
     * Paints the pages of the report into g, as seen in the view.
     */
    public void paint(Graphics2D g) {
        paintPages(g);
    }

    private void paintPages(Graphics2D g) {
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        Navigator navigator = document == null ? null : document.getNavigator();
        if (navigator != null && navigator.isLoaded())
            navigator.paint(g, canvas.getVisibleRect());
    }

    /**
     * Sets the size of the drawing (all pages laid out at the current zoom) in pixels.
     */
    public void setContentSize(int width, int height) {
        canvas.setPreferredSize(new Dimension(width, height));
        canvas.revalidate();
    }

    /**
     * Redraws the pages.
     */
    public void refresh() {
        canvas.repaint();
    }

    /**
     * Lays the view out again and redraws it.
     */
    public void updateView() {
        revalidate();
        canvas.revalidate();
        canvas.repaint();
    }

    public void scrollToTop() {
        scroller.getVerticalScrollBar().setValue(0);
        scroller.getHorizontalScrollBar().setValue(0);
    }

    /**
     * The active view gets the keyboard focus.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (active)
            canvas.requestFocusInWindow();
    }

    public boolean isActive() {
        return active;
    }

    protected final JScrollPane scroller;
    protected DocumentLoader document;
    private boolean active;
}
