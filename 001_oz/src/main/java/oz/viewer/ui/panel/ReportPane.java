package oz.viewer.ui.panel;

import javax.swing.JSplitPane;
import javax.swing.JComponent;

/**
 * The viewer's split pane: the report tree on the left, the page list on the right.
 */
public class ReportPane extends JSplitPane {

    /**
     * A split pane with left on the left (the report tree) and right on the right (the page
     * list).
     */
    public ReportPane(JComponent left, JComponent right) {
        super(HORIZONTAL_SPLIT, left, right);
        setOneTouchExpandable(true);
        lastDivider = 200;
        setDividerLocation(lastDivider);
    }

    /**
     * Puts the divider at location pixels from the left; 0 or less closes the left side.
     */
    public void setDivider(int location) {
        if (location <= 0) {
            close();
            return;
        }
        lastDivider = location;
        setDividerLocation(location);
    }

    /**
     * The left side is shown.
     */
    public boolean isOpen() {
        return getDividerLocation() > 0 && getLeftComponent() != null && getLeftComponent().isVisible();
    }

    /**
     * Closes the left side; the page list takes the whole pane.
     */
    public void close() {
        if (getDividerLocation() > 0)
            lastDivider = getDividerLocation();
        setDividerLocation(0);
    }

    /**
     * Opens the left side where it was last.
     */
    public void open() {
        setDividerLocation(lastDivider);
    }

    private int lastDivider;
}
