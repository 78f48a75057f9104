/*
 * Builds a find dialog with a text field, whole-word and match-case check boxes and up/down
 * direction buttons. Clicking Find or pressing Enter in the text field calls the viewer's findText
 * with the typed text and the flags that getFlags packs from the current choices. The dialog also
 * holds three objects that callers share across searches: findRequest, pageState and results.
 * reset clears the request and the results so that the next search starts over.
 */
package oz.viewer.options;

import javax.swing.JDialog;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import oz.ObjectList;
import oz.viewer.gui.toolbar.Labels;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.FindRequest;

/**
 * The find dialog: text, direction and match options, and the last result.
 */
public class FindDialog extends JDialog {

    /**
     * Row and column of the page the search starts on.
     */
    public static class PageState {
        public void setRow(int row) {
            this.row = row;
        }

        public int getRow() {
            return row;
        }

        public void setColumn(int column) {
            this.column = column;
        }

        public int getColumn() {
            return column;
        }

        private int row;
        private int column;
    }

    public FindDialog(Window owner, final ReportViewer viewer) {
        super(owner, Labels.get("find.dlg.title"));
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel(Labels.get("find.dlg.text.label")));
        top.add(text);
        JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT));
        options.add(wholeWord);
        options.add(matchCase);
        // The ButtonGroup lets only one direction be selected at a time, so getFlags sees either
        // upward or downward, never both.
        ButtonGroup direction = new ButtonGroup();
        direction.add(up);
        direction.add(down);
        // Downward is preselected, so the flags leave bit 0 unset until the user picks up.
        down.setSelected(true);
        options.add(up);
        options.add(down);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton find = new JButton(Labels.get("find.dlg.find"));
        JButton close = new JButton(Labels.get("find.dlg.close"));
        buttons.add(find);
        buttons.add(close);
        // The Find button and Enter in the text field run the same call, each reading the text and
        // flags at that moment.
        find.addActionListener(e -> viewer.findText(true, text.getText(), getFlags()));
        text.addActionListener(e -> viewer.findText(true, text.getText(), getFlags()));
        close.addActionListener(e -> setVisible(false));
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(options, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Making Find the default button lets Enter start a search when another control has focus.
        getRootPane().setDefaultButton(find);
        pack();
    }

    /** the running search, the page it began on, and its hits */
    public final FindRequest findRequest = new FindRequest();
    public final PageState pageState = new PageState();
    public final ObjectList results = new ObjectList(Object.class);

    /**
     * Search flags of the choices: bit 0 upward, bit 1 not whole words only, bit 2 not case
     * sensitive.
     */
    public int getFlags() {
        // Each unchecked option sets its bit, so a plain downward search with neither box checked
        // gives 2 | 4 = 6, and an upward search with both boxes checked gives 1.
        int flags = 0;
        if (up.isSelected())
            flags |= 1;
        if (!wholeWord.isSelected())
            flags |= 2;
        if (!matchCase.isSelected())
            flags |= 4;
        return flags;
    }

    /**
     * Starts over: the next search begins at the current page.
     */
    public void reset() {
        // pageState is not touched here; only the request and the collected hits are discarded.
        findRequest.clear();
        results.clear();
    }

    private final JTextField text = new JTextField(24);
    private final JCheckBox wholeWord = new JCheckBox(Labels.get("find.dlg.wholeword"));
    private final JCheckBox matchCase = new JCheckBox(Labels.get("find.dlg.matchcase"));
    private final JRadioButton up = new JRadioButton(Labels.get("find.dlg.up"));
    private final JRadioButton down = new JRadioButton(Labels.get("find.dlg.down"));
}
