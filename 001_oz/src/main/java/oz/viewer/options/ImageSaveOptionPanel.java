/*
 * Option tab for image export that edits an ExportSettings object: an encoding choice, a one-file
 * flag, a zoom ratio, width and height, and a resolution. initFromSettings copies the settings
 * into the controls, passing sizes through the int fields m_nWidth, m_nHeight and m_nResolution
 * and then syncFields(false). applySettings runs the reverse path, reading the text fields with
 * syncFields(true) before writing everything back. The zoom, size and resolution check boxes act
 * as one exclusive choice: actionPerformed routes each click to setEncodingMode, which checks one
 * box and enables the spinner or the width and height fields to match.
 */
package oz.viewer.options;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import oz.OZ;
import oz.viewer.gui.toolbar.Labels;
import oz.viewer.ui.event.KeyHandler;
import oz.viewer.lang.LangUtil;
import oz.viewer.text.Messages;
import oz.viewer.settings.ExportSettings;
import oz.viewer.util.NumberFormatter;

/*-----------------------------------------------------------------------------
 *   Class: ImageSaveOptionPanel (CLASS)
 *
 *    Role: Allows the user to enter in the options for the image
 *          on export.
 *
 *----------------------------------------------------------------------------*/
public class ImageSaveOptionPanel extends OptionTabPanel implements ActionListener{

    /**
     * Read by initFromSettings and written by applySettings.
     */
    private ExportSettings m_exportOptions;

    /** 倍率入力 */
    JSpinner            m_spinRatio;
    /** G4指定ラジオボタン */
    JRadioButton        m_btnG4;
    /** G3指定ラジオボタン */
    JRadioButton        m_btnG3;
    /** JPEG圧縮ラジオボタン */
    JRadioButton        m_btnJpg;
    /** 1ファイル保存 チェックボックス */
    public JCheckBox            m_boxOneFile;
    /** ズーム出力チェックボックス*/
    JCheckBox           m_boxZoom;
    /** サイズ指定チェックボックス*/
    JCheckBox           m_boxSize;
    /** 幅入力 */
    JTextField          m_edtWidth;
    /** 高さ入力 */
    JTextField          m_edtHeight;
    /** 解像度入力 */
    JTextField          m_edtResolution;
    /** 解像度指定チェックボックス */
    JCheckBox           m_boxDpi;

    /** 幅*/
    int                 m_nWidth;
    /** 高さ*/
    int                 m_nHeight;
    /** 解像度*/
    int                 m_nResolution;

    /** ja_JPの場合に配置をずらす補正値*/
    int labelMarginX=0;


    public ImageSaveOptionPanel(ExportSettings exportOptions) {

        super(8);

        m_exportOptions = exportOptions;

        // For the ja_JP locale every bordered panel is widened by 130 pixels.
        if(LangUtil.locale.equalsIgnoreCase("ja_JP"))
            labelMarginX=130;
        else
            labelMarginX=0;


        // One key handler is shared by the width, height and resolution fields.
        KeyHandler keyh = new KeyHandler(this);

        JPanel panel = new JPanel();

        // With a null layout every control is placed by absolute bounds.
        panel.setLayout(null);
        panel.setBorder(BorderFactory.createTitledBorder(Labels.border, Labels.get("tiff.save.option.encoding.type")));
        panel.setBounds(7, 5, 360+labelMarginX, 50);
        add(panel);

        // The group makes the three encoding buttons mutually exclusive; applySettings maps them
        // to 3, 4 and 5.
        ButtonGroup g5 = new ButtonGroup();
        m_btnG3 = new JRadioButton();
        m_btnG3.setText(Labels.get("tiff.save.option.encoding.G3"));
        m_btnG3.setBounds(30, 22, 70, 20);
        panel.add(m_btnG3);
        g5.add(m_btnG3);

        m_btnG4 = new JRadioButton();
        m_btnG4.setText(Labels.get("tiff.save.option.encoding.G4"));
        m_btnG4.setBounds(150, 22, 70, 20);
        panel.add(m_btnG4);
        g5.add(m_btnG4);

        m_btnJpg = new JRadioButton();
        m_btnJpg.setText(Labels.get("tiff.save.option.encoding.JPG"));
        m_btnJpg.setBounds(270, 22, 70, 20);
        panel.add(m_btnJpg);
        g5.add(m_btnJpg);

        panel = new JPanel();

        panel.setLayout(null);
        panel.setBorder(BorderFactory.createTitledBorder(Labels.border, Labels.get("excel.option.dlg.label1")));
        panel.setBounds(7, 65, 360+labelMarginX, 50);
        add(panel);
        m_boxOneFile = new JCheckBox();
        m_boxOneFile.setText(Labels.get("tiff.save.option.save.one.file"));
        m_boxOneFile.setBounds(30, 22, 200, 20);
        panel.add(m_boxOneFile);

        {/* Zoom */
            m_boxZoom = new JCheckBox();
            // Each mode box notifies actionPerformed, which applies the exclusive choice again.
            m_boxZoom.addActionListener(this);

            m_boxZoom.setText(Labels.get("chart.format.change.bar.ratio.label-1"));
            m_boxZoom.setBounds(10, 125, 100, 20);
            add(m_boxZoom);

            panel = new JPanel();

            panel.setLayout(null);
            panel.setBorder(Labels.border);
            panel.setBounds(9, 145, 356+labelMarginX, 45);
            add(panel);

            m_spinRatio = new JSpinner();
            m_spinRatio.setBounds(150, 12, 120, 20);
            panel.add(m_spinRatio);

            JLabel lb =new JLabel();

            lb.setText(Labels.get("jpg.option.dlg.ratio.label"));
            lb.setLabelFor(m_spinRatio);

            lb.setBounds(30, 12, 120, 20);
            panel.add(lb);

            lb = new JLabel();
            lb.setText(Labels.get("%"));
            lb.setBounds(275, 12, 50, 20);
            panel.add(lb);
        }

        {/* Size */
            m_boxSize = new JCheckBox();
            m_boxSize.addActionListener(this);

            m_boxSize.setText(Labels.get("excel.option.dlg.labe130-1"));
            m_boxSize.setBounds(10, 200, 100, 20);
            add(m_boxSize);

            panel = new JPanel();

            panel.setLayout(null);
            panel.setBorder(Labels.border);
            panel.setBounds(9, 220, 356+labelMarginX, 45);
            add(panel);

            m_edtWidth = new JTextField();
            m_edtWidth.addKeyListener(keyh);
            m_edtWidth.setBounds(67, 12, 100, 20);
            panel.add(m_edtWidth);

            JLabel lb =new JLabel();

            lb.setText(Labels.get("excel.option.dlg.label23-1"));
            lb.setLabelFor(m_edtWidth);
            lb.setBounds(17, 12, 50, 20);
            panel.add(lb);

            m_edtHeight = new JTextField();
            m_edtHeight.addKeyListener(keyh);
            m_edtHeight.setBounds(237, 12, 100, 20);
            panel.add(m_edtHeight);

            lb =new JLabel();

            lb.setText(Labels.get("excel.option.dlg.label24-1"));
            lb.setLabelFor(m_edtHeight);
            lb.setBounds(187, 12, 50, 20);
            panel.add(lb);

        }
        {/* Resolution */
            m_boxDpi = new JCheckBox();
            m_boxDpi.addActionListener(this);

            m_boxDpi.setText(Messages.get("1307"));
            m_boxDpi.setBounds(10, 275, 210, 20);
            add(m_boxDpi);

            panel = new JPanel();

            panel.setLayout(null);
            panel.setBorder(Labels.border);
            panel.setBounds(9, 295, 356+labelMarginX, 45);
            add(panel);

            m_edtResolution = new JTextField();
            m_edtResolution.addKeyListener(keyh);
            m_edtResolution.setBounds(67, 12, 100, 20);
            panel.add(m_edtResolution);

            JLabel lb =new JLabel();

            lb.setText(Labels.get("tiff.save.option.save.resolution"));
            lb.setLabelFor(m_edtResolution);
            lb.setBounds(17, 12, 50, 20);
            panel.add(lb);



        }

    }

    @Override
    public boolean applySettings() {
        // Must run first so that m_nWidth, m_nHeight and m_nResolution reflect the text currently
        // typed.
        syncFields(true);

        // With no button selected, the stored encoding is left unchanged.
        if (m_btnG3.isSelected()) {
            m_exportOptions.setEncoding(3);
        } else if (m_btnG4.isSelected()) {
            m_exportOptions.setEncoding(4);
        }else if (m_btnJpg.isSelected()) {
            m_exportOptions.setEncoding(5);
        }
        if (m_boxOneFile.isSelected()) {
            m_exportOptions.setOneFile(true);
        } else {
            m_exportOptions.setOneFile(false);
        }

        // The spinner value is converted through its text form; an empty string skips the ratio.
        final String str= String.valueOf( m_spinRatio.getValue());
        if(!OZ.isEmpty(str)) {
            int num = NumberFormatter.parseInt(str);
            m_exportOptions.setRatio(num);
        }
        // Zoom takes priority over dpi, and width and height are written only in size mode; the
        // resolution is written in every mode.
        if (m_boxZoom.isSelected()) {
            m_exportOptions.setSizeMode("zoom");
        } else if (m_boxDpi.isSelected()) {
            m_exportOptions.setSizeMode("dpi");
        } else {
            m_exportOptions.setSizeMode("size");
            m_exportOptions.setWidth(m_nWidth);
            m_exportOptions.setHeight(m_nHeight);
        }
        m_exportOptions.setResolution(m_nResolution);


        return true;
    }

    public void syncFields(boolean saveToOptions) {
        // true copies the text fields into the int fields; false shows the int fields in the text
        // fields.
        if (saveToOptions) {
            m_nWidth = OZ.toInt(m_edtWidth.getText(), false);
            m_nHeight = OZ.toInt(m_edtHeight.getText(), false);
            m_nResolution = OZ.toInt(m_edtResolution.getText(), false);
        } else {
            m_edtWidth .setText(String.valueOf(m_nWidth));
            m_edtHeight.setText(String.valueOf(m_nHeight));
            m_edtResolution.setText(String.valueOf(m_nResolution));
        }
    }

    @Override
    protected String getTabTitle() {
        return Labels.get("tiff.save.option.tab.title");
    }

    @Override
    protected void initFromSettings() {
        // Values other than 3, 4 or 5 select no button here, leaving the group as it was.
        final int encodingMode = m_exportOptions.getEncoding();

        if (encodingMode == 3) {
            m_btnG3.setSelected(true);
        } else if (encodingMode == 4) {
            m_btnG4.setSelected(true);
        } else if (encodingMode == 5) {
            m_btnJpg.setSelected(true);
        }


       // The one-file box is disabled while the check box on the dialog's first panel, read as an
       // ImageOptionPanel, is selected.
       final boolean mdiMode=((ImageOptionPanel)super.getOptionDialog().getPanel(0)).mdiBox.isSelected();
        this.m_boxOneFile.setEnabled(!mdiMode);
        // Only a true setting touches the box; false leaves its current state.
        if (m_exportOptions.isOneFile()) {
            m_boxOneFile.setSelected(true);
        }

        // The model limits the ratio to 10 through 1000, and the stored ratio is applied only
        // after the model is installed.
        final SpinnerNumberModel spm =new SpinnerNumberModel();
        spm.setMaximum(1000);
        spm.setMinimum(10);
        spm.setValue(0);

        this.m_spinRatio.setModel(spm);
        ((JSpinner.DefaultEditor)m_spinRatio.getEditor()).getTextField().setHorizontalAlignment(JTextField.LEFT);
        this.m_spinRatio.updateUI();
        this.m_spinRatio.setValue(m_exportOptions.getRatio());


        // A stored size mode of 0 means zoom and 2 means dpi; any other value falls back to size.
        final int selectMode = m_exportOptions.getSizeMode();

        if (selectMode == 0) {
            useZoomMode();
        } else if (selectMode == 2) {
            useDpiMode();
        } else {
            useSizeMode();
        }
        // Loaded after the mode is applied; syncFields(false) then overwrites the text fields, so
        // blanks filled with "0" by zoom mode give way to the stored values.
        m_nWidth = m_exportOptions.getWidth();
        m_nHeight = m_exportOptions.getHeight();
        m_nResolution = m_exportOptions.getResolution();

        syncFields(false);
    }


    /**
     * Sets the size mode, not the encoding: 0 is zoom, 1 is size and 2 is dpi, and any other value
     * unchecks all three boxes.
     */
    void setEncodingMode(int encodingMode) {
        boolean zoom = false;
        boolean size = false;
        boolean dpi = false;


        // Zoom mode fills blank width and height fields with "0" before they are disabled.
        if (encodingMode == 0) {
            zoom = true;
            String height = "";
            String width = "";
            width = m_edtWidth.getText();
            height = m_edtHeight.getText();
            if (OZ.isEmpty(width)) {
                width = "0";
            }
            if (OZ.isEmpty(height)) {
                height = "0";
            }
            m_edtWidth.setText(width);
            m_edtHeight.setText(height);
        }else if (encodingMode == 1) {
            size = true;
        } else if (encodingMode == 2) {
            dpi = true;
        }

        // Checks the chosen box and clears the others; the resolution field's enabled state is not
        // changed here.
        m_boxZoom.setSelected(zoom);
        m_spinRatio.setEnabled(zoom);

        m_boxSize.setSelected(size);
        m_edtWidth.setEnabled(size);
        m_edtHeight.setEnabled(size);

        m_boxDpi.setSelected(dpi);
    }

    void useZoomMode() {
        setEncodingMode(0);
    }

    void useSizeMode() {
        setEncodingMode(1);
    }

    void useDpiMode() {
        setEncodingMode(2);
    }

    /**
     * Clicking a box that is already checked keeps it checked, because the mode method selects it
     * again.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == m_boxZoom) {
            useZoomMode();
        } else if (e.getSource() == m_boxSize){
            useSizeMode();
        } else if (e.getSource() == m_boxDpi) {
            useDpiMode();
        }
    }
}
