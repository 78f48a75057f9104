/*
 * Shows at most one report view, in the center: selecting a view swaps it in for the shown one,
 * adding shows nothing, and removing clears the area only when the shown view goes.
 */
package oz.viewer.gui.toolbar;

import oz.viewer.list.ReportList;
import java.awt.BorderLayout;
import oz.viewer.report.ViewerController;
import oz.viewer.view.PageHolder;

/**
 * Page list that shows only the current report.
 */
public class BasicViewer extends ReportList {

    public BasicViewer(ViewerController controller) {
        super(controller);
    }

    @Override
    protected void viewAdded(PageHolder view) {
    }

    @Override
    protected void viewRemoved(PageHolder view) {
        if (shown == view) {
            remove(view);
            shown = null;
        }
    }

    @Override
    protected void viewSelected(PageHolder view) {
        // Reselecting the shown view returns early, so it is not removed and added again.
        if (shown == view)
            return;
        if (shown != null)
            remove(shown);
        add(view, BorderLayout.CENTER);
        shown = view;
    }

    private PageHolder shown;
}
