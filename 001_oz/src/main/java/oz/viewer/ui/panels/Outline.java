package oz.viewer.ui.panels;

import javax.swing.JToolBar;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import oz.ObjectList;
import oz.viewer.report.ViewerController;
import oz.viewer.view.FieldBinding;

/**
 * The viewer's tool bar with the page field, the page total and the zoom control.
 */
public class Outline extends JToolBar {

    /**
     * The page number field of the tool bar.
     */
    public static class PageField extends JTextField {
        public PageField() {
            super(4);
            setHorizontalAlignment(RIGHT);
        }

        /**
         * Shows page number page (counted from 1).
         */
        public void setPage(int page) {
            setText(String.valueOf(page));
        }
    }

    /**
     * The zoom choice of the tool bar: zoom percentages and the fit modes.
     */
    public static class ZoomControl extends JComboBox<String> {
        public ZoomControl() {
            super(new String[] { "50", "75", "100", "125", "150", "200", "400" });
            setEditable(true);
            setSelectedItem("100");
        }

        /**
         * The width of the page list's pages in pixels, for the fit-to-width entry.
         */
        public void setPageWidth(int width) {
            pageWidth = width;
        }

        public int getPageWidth() {
            return pageWidth;
        }

        private int pageWidth;
    }

    /**
     * The form fields bound to data set fields (FieldBinding), shown in the binding bar.
     */
    public static class Bindings {
        public final ObjectList items = new ObjectList(FieldBinding.class);
    }

    public Outline(ViewerController controller) {
        this.controller = controller;
        setFloatable(false);
        add(pageField);
        add(new JLabel(" / "));
        add(totalField);
        addSeparator();
        add(zoomControl);
        totalField.setEditable(false);
        pageField.addActionListener(e -> {
            try {
                controller.viewer.goToPage(Integer.parseInt(pageField.getText().trim()));
            } catch (NumberFormatException ex) {
                refresh();
            }
        });
        zoomControl.addActionListener(e -> {
            if (showing)
                return;
            Object item = zoomControl.getSelectedItem();
            try {
                controller.setZoom(Integer.parseInt(String.valueOf(item).trim()), false);
            } catch (NumberFormatException ex) {
                // a name that is not a number leaves the zoom as it is
            }
        });
    }

    /** page number and page total */
    public final PageField pageField = new PageField();
    public final JTextField totalField = new JTextField(4);
    public final ZoomControl zoomControl = new ZoomControl();

    /** form field bindings of the active report, or null */
    public Bindings bindings;

    /** the page field is being edited by the user */
    public boolean editing;

    /** the page total is shown next to the page field */
    public boolean showTotal = true;

    /** the tree selection that led to the current report, or null */
    public Object selection;

    /** bit 0: the page field shows the page counted over all reports */
    public int flags;

    /**
     * Shows the page, total and zoom of the active report.
     */
    public void refresh() {
        if (controller == null || controller.viewer == null)
            return;
        int current = controller.viewer.getPageTotal(false);
        int total = controller.viewer.getPageTotal(true);
        if (!editing && current >= 0)
            pageField.setPage(current + 1);
        if (showTotal && total >= 0)
            totalField.setText(String.valueOf(total));
        oz.viewer.document.DocumentLoader active = controller.viewer.getActivePage();
        if (active != null && active.peekPendingJob() != null) {
            String zoom = String.valueOf(Math.round(active.peekPendingJob().getViewSettings().getZoom()));
            if (!zoom.equals(zoomControl.getSelectedItem())) {
                showing = true;
                zoomControl.setSelectedItem(zoom);
                showing = false;
            }
        }
        repaint();
    }

    /** the zoom choice shows the active report's zoom; it is not a choice of the user */
    private boolean showing;

    /**
     * The short tool bar shows only the page field.
     */
    public void setSimple(boolean simple) {
        totalField.setVisible(!simple);
        zoomControl.setVisible(!simple);
    }

    private final ViewerController controller;

    /**
     * The colors the tool bar takes; applyColors shows them.
     */
    public void setColors(oz.viewer.settings.ColorSettings colors) {
        this.colors = colors;
    }

    public void applyColors(oz.viewer.settings.ColorSettings colors) {
        if (colors == null)
            return;
        setBackground(new java.awt.Color(colors.getBackground()));
        setForeground(new java.awt.Color(colors.getForeground()));
        repaint();
    }

    /**
     * The data sources of the active report; the binding bar lists their fields.
     */
    public void update(oz.viewer.settings.DataSources sources) {
        this.sources = sources;
        refresh();
    }

    private oz.viewer.settings.ColorSettings colors;
    private oz.viewer.settings.DataSources sources;
}
