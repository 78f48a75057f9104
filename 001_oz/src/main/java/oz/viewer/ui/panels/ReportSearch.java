package oz.viewer.ui.panels;

import javax.swing.JPanel;
import java.awt.BorderLayout;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import oz.viewer.report.ViewerController;

/**
 * Second page navigation panel.
 */
public class ReportSearch extends JPanel {

    public ReportSearch(ViewerController controller) {
        super(new BorderLayout());
        this.controller = controller;
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
        add(panel, BorderLayout.CENTER);
        list.addListSelectionListener(e -> {
            if (e.getValueIsAdjusting() || updating || list.getSelectedIndex() < 0)
                return;
            goToPage(list.getSelectedIndex() + 1);
        });
    }

    /** the page list, and the window it floats in when shown apart from the viewer */
    public final JPanel panel = new JPanel(new BorderLayout());
    public final JDialog dialog = new JDialog();

    /**
     * Shows page (from 1) of the active report in the viewer.
     */
    public void goToPage(int page) {
        if (controller != null)
            controller.viewer.goToPage(page);
        setCurrentPage(page);
    }

    /**
     * The report has pageCount pages.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        dirty = true;
        rebuild();
    }

    /**
     * Marks the list as out of date; reload builds it again.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void reload() {
        if (dirty)
            rebuild();
    }

    /**
     * Builds the list of pages again.
     */
    public void rebuild() {
        boolean was = updating;
        updating = true;
        pages.clear();
        for (int i = 1; i <= pageCount; i++)
            pages.addElement(String.valueOf(i));
        dirty = false;
        updating = was;
    }

    /**
     * Shows page (from 1) as the current page without moving the viewer.
     */
    public void setCurrentPage(int page) {
        boolean was = updating;
        updating = true;
        if (page >= 1 && page <= pages.size()) {
            list.setSelectedIndex(page - 1);
            list.ensureIndexIsVisible(page - 1);
        }
        updating = was;
    }

    /**
     * While updating, selections in the list do not move the viewer.
     */
    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public void refresh() {
        list.repaint();
    }

    private final ViewerController controller;
    private final DefaultListModel<String> pages = new DefaultListModel<String>();
    private final JList<String> list = new JList<String>(pages);
    private int pageCount;
    private boolean dirty;
    private boolean updating;
}
