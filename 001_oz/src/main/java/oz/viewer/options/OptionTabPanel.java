package oz.viewer.options;

import javax.swing.JPanel;

/**
 * One tab of an OptionDialog. Controls are placed by absolute bounds. The dialog calls
 * initFromSettings before it is shown and applySettings when the user confirms.
 */
public abstract class OptionTabPanel extends JPanel {
    protected OptionTabPanel(int kind) {
        super(null);
        this.kind = kind;
    }

    /**
     * Writes the controls' values to the settings; false keeps the dialog open.
     */
    public abstract boolean applySettings();

    protected abstract String getTabTitle();

    protected abstract void initFromSettings();

    /**
     * The dialog this panel was added to, or null before that.
     */
    protected OptionDialog getOptionDialog() {
        return dialog;
    }

    /** kind of options shown (export format code) */
    final int kind;
    OptionDialog dialog;
}
