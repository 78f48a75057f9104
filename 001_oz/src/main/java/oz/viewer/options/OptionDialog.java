package oz.viewer.options;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import oz.viewer.gui.toolbar.Labels;

/**
 * Modal dialog with one tab per OptionTabPanel. Showing it loads every panel from its settings;
 * OK applies every panel and closes, unless a panel refuses.
 */
public class OptionDialog extends JDialog {
    public OptionDialog(Window owner, String title) {
        super(owner, title, ModalityType.APPLICATION_MODAL);
        getContentPane().add(tabs, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(Labels.get("ok"));
        ok.addActionListener(e -> {
            if (applyAll()) {
                confirmed = true;
                setVisible(false);
            }
        });
        JButton cancel = new JButton(Labels.get("cancel"));
        cancel.addActionListener(e -> setVisible(false));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Adds panel as the next tab; panels are numbered from 0 in the order added.
     */
    public void addPanel(OptionTabPanel panel) {
        panel.dialog = this;
        panels.add(panel);
        tabs.addTab(panel.getTabTitle(), panel);
    }

    public OptionTabPanel getPanel(int index) {
        return panels.get(index);
    }

    /**
     * Loads the panels, shows the dialog and waits; true when it was closed with OK.
     */
    public boolean showDialog() {
        for (OptionTabPanel p : panels)
            p.initFromSettings();
        confirmed = false;
        setVisible(true);
        return confirmed;
    }

    private boolean applyAll() {
        for (OptionTabPanel p : panels)
            if (!p.applySettings())
                return false;
        return true;
    }

    private final JTabbedPane tabs = new JTabbedPane();
    private final ArrayList<OptionTabPanel> panels = new ArrayList<OptionTabPanel>();
    private boolean confirmed;
}
