/*
 * Shows each report view on a tab of its own: an added view gets a tab titled with its document's
 * title, removing drops its tab, and selecting brings its tab forward.
 */
package oz.viewer.gui.toolbar;

import oz.viewer.list.ReportList;
import java.awt.BorderLayout;
import javax.swing.JTabbedPane;
import oz.viewer.report.ViewerController;
import oz.viewer.view.PageHolder;

/**
 * Page list that shows each open report on a tab of its own.
 */
public class ModernViewer extends ReportList {

    public ModernViewer(ViewerController controller) {
        super(controller);
        add(tabs, BorderLayout.CENTER);
    }

    @Override
    protected void viewAdded(PageHolder view) {
        // A view without a document, or a document without a title, gets an empty tab title.
        String title = view.getDocument() == null ? "" : view.getDocument().getTitle();
        tabs.addTab(title == null ? "" : title, view);
    }

    @Override
    protected void viewRemoved(PageHolder view) {
        tabs.remove(view);
    }

    @Override
    protected void viewSelected(PageHolder view) {
        // Only views that already have a tab are selected; others are ignored.
        if (tabs.indexOfComponent(view) >= 0)
            tabs.setSelectedComponent(view);
    }

    private final JTabbedPane tabs = new JTabbedPane();
}
