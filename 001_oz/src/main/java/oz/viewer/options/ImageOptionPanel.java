package oz.viewer.options;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import oz.viewer.gui.toolbar.Labels;
import oz.viewer.settings.ExportSettings;

/**
 * First tab of the image export options: whether each report of a multi-report document is
 * saved on its own (MDI). The save tab reads mdiBox to decide whether one-file saving is allowed.
 */
public class ImageOptionPanel extends OptionTabPanel {
    public ImageOptionPanel(ExportSettings exportOptions) {
        super(8);
        m_exportOptions = exportOptions;

        JPanel panel = new JPanel();
        panel.setLayout(null);
        panel.setBorder(BorderFactory.createTitledBorder(Labels.border, Labels.get("image.option.mdi.group")));
        panel.setBounds(7, 5, 360, 50);
        add(panel);

        mdiBox = new JCheckBox();
        mdiBox.setText(Labels.get("image.option.mdi"));
        mdiBox.setBounds(30, 22, 200, 20);
        panel.add(mdiBox);
    }

    @Override
    public boolean applySettings() {
        m_exportOptions.setMdi(mdiBox.isSelected());
        return true;
    }

    @Override
    protected String getTabTitle() {
        return Labels.get("image.option.tab.title");
    }

    @Override
    protected void initFromSettings() {
        mdiBox.setSelected(m_exportOptions.isMdi());
    }

    private final ExportSettings m_exportOptions;
    public JCheckBox mdiBox;
}
