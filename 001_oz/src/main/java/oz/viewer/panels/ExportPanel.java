package oz.viewer.panels;

import javax.swing.JPanel;
import java.awt.BorderLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The form input panel beside the page view.
 */
public class ExportPanel extends JPanel {

    public ExportPanel() {
        super(new BorderLayout());
        table.setFillsViewportHeight(true);
        add(title, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * Builds the panel's rows again from the form fields it was given.
     */
    public void rebuild() {
        model.setRowCount(0);
        for (int i = 0; i < names.size(); i++)
            model.addRow(new Object[] { names.get(i), values.get(i) });
    }

    /**
     * Redraws the panel.
     */
    public void refresh() {
        table.repaint();
    }

    private final JLabel title = new JLabel(oz.viewer.gui.toolbar.Labels.get("inputpanel.title"));
    private final DefaultTableModel model = new DefaultTableModel(new Object[] { oz.viewer.gui.toolbar.Labels.get("inputpanel.name"), oz.viewer.gui.toolbar.Labels.get("inputpanel.value") }, 0);
    private final JTable table = new JTable(model);
    private final java.util.ArrayList<String> names = new java.util.ArrayList<String>();
    private final java.util.ArrayList<String> values = new java.util.ArrayList<String>();

    /**
     * While busy the panel takes no input.
     */
    public void setBusy(boolean busy) {
        this.busy = busy;
        table.setEnabled(!busy && editable);
    }

    public boolean isBusy() {
        return busy;
    }

    private boolean busy;

    private boolean editable = true;

    /**
     * The environment (colors) the panel is shown with.
     */
    public void setEnvironment(oz.viewer.settings.EnvironmentSettings environment) {
        this.environment = environment;
        if (environment != null && environment.getDefaults() != null)
            setBackground(new java.awt.Color(environment.getDefaults().getBackground()));
    }

    /**
     * The form state: while it is locked or not being edited the fields cannot be changed.
     */
    public void update(oz.viewer.settings.FormState state) {
        editable = state != null && !state.isLocked() && state.isEditing();
        table.setEnabled(!busy && editable);
    }

    private oz.viewer.settings.EnvironmentSettings environment;

    /**
     * The panel's rows no longer match the form; the next refresh builds them again.
     */
    public void setDirty(boolean dirty) {
        if (dirty)
            rebuild();
    }
}
