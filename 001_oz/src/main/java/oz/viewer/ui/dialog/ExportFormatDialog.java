package oz.viewer.ui.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import oz.PropertyIterator;
import oz.viewer.options.ImageOptionPanel;
import oz.viewer.options.ImageSaveOptionPanel;
import oz.viewer.options.OptionDialog;
import oz.viewer.parser.ReportParser;
import oz.viewer.parser.input.ParseInput;
import oz.viewer.settings.DocSettings;
import oz.viewer.settings.ExportSettings;
import oz.viewer.settings.LayoutCache;

/**
 * The viewer's export dialog: the formats to export the report in, the folder and name of the
 * files, whether they go into one zip (its name and password) and whether they are mailed after
 * the export. The choices are applied to the report's settings through the parameter table, as
 * the items export.format, export.path, &lt;format&gt;.filename, export.zip, export.zipfilename,
 * export.zippassword and export.target (2: mail, with the mail options of the report). Its TIFF
 * options button shows the TIFF export's option panels, which set the report's TIFF settings.
 */
public class ExportFormatDialog extends JDialog {
   public ExportFormatDialog(Frame owner, DocSettings settings) {
      super(owner, "Export", true);
      this.settings = settings;
   }

   /**
    * Shows the dialog; true when the user chose Export (the settings then hold the choices),
    * false when cancelled.
    */
   public boolean showModal() {
      List<String> chosen = Arrays.asList(settings.getOptions().getFormat().split(","));
      JPanel formats = new JPanel(new GridLayout(0, 6, 4, 2));
      formats.setBorder(new TitledBorder("Formats"));
      final List<JCheckBox> boxes = new ArrayList<JCheckBox>();
      for (PropertyIterator it = LayoutCache.FORMATS.entries().iterator(); it.hasNext();) {
         String format = (String) LayoutCache.FORMATS.get(it.next().getKey());
         // the entries that are no file format of their own
         if (Arrays.asList("all", "mail", "bankbook", "combined").contains(format))
            continue;
         JCheckBox box = new JCheckBox(format, chosen.contains(format));
         boxes.add(box);
         formats.add(box);
      }
      String path = settings.getOptions().getPath().length() > 0 ? settings.getOptions().getPath()
            : settings.pdf().getPath().length() > 0 ? settings.pdf().getPath() : System.getProperty("user.dir");
      final JTextField folder = new JTextField(path, 30);
      JButton browse = new JButton("...");
      browse.addActionListener(e -> {
         JFileChooser chooser = new JFileChooser(folder.getText());
         chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
         if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
            folder.setText(chooser.getSelectedFile().getPath());
      });
      String report = new File(settings.getDefaultFileName()).getName();
      final JTextField name = new JTextField(report.lastIndexOf('.') > 0 ? report.substring(0, report.lastIndexOf('.')) : report, 20);
      final String reportName = name.getText();
      final JCheckBox zip = new JCheckBox("Zip the files", settings.getOptions().isZip());
      final JTextField zipName = new JTextField(settings.getOptions().getZipFileName(), 20);
      final JPasswordField zipPassword = new JPasswordField(settings.getOptions().getZipPassword(), 20);
      final JCheckBox mail = new JCheckBox("Mail the files", settings.getOptions().getTarget() != 0);
      JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
      fields.add(new JLabel("Folder"));
      JPanel folderRow = new JPanel(new BorderLayout(4, 0));
      folderRow.add(folder, BorderLayout.CENTER);
      folderRow.add(browse, BorderLayout.EAST);
      fields.add(folderRow);
      fields.add(new JLabel("File name"));
      fields.add(name);
      fields.add(zip);
      fields.add(new JLabel(""));
      fields.add(new JLabel("Zip file name"));
      fields.add(zipName);
      fields.add(new JLabel("Zip password"));
      fields.add(zipPassword);
      fields.add(mail);
      fields.add(new JLabel(""));
      JButton export = new JButton("Export");
      JButton cancel = new JButton("Cancel");
      export.addActionListener(e -> {
         StringBuilder items = new StringBuilder();
         StringBuilder list = new StringBuilder();
         for (JCheckBox box : boxes) {
            if (!box.isSelected())
               continue;
            list.append(list.length() > 0 ? "," : "").append(box.getText());
            // a format keeps the name its <format>.filename gave, unless the user typed another one
            Object[] own = ReportParser.groupObjects(settings, 0, box.getText());
            if (name.getText().equals(reportName) && own != null && ((ExportSettings) own[0]).getFileName().length() > 0)
               continue;
            items.append(box.getText()).append(".filename=").append(name.getText()).append(SEPARATOR);
         }
         items.append("export.format=").append(list).append(SEPARATOR);
         items.append("export.path=").append(folder.getText()).append(SEPARATOR);
         items.append("export.zip=").append(zip.isSelected()).append(SEPARATOR);
         items.append("export.zipfilename=").append(zipName.getText()).append(SEPARATOR);
         items.append("export.zippassword=").append(new String(zipPassword.getPassword())).append(SEPARATOR);
         items.append("export.target=").append(mail.isSelected() ? 2 : 0);
         ParseInput input = new ParseInput(null, "");
         input.setCommand(items.toString(), SEPARATOR);
         new ReportParser().parseInto(input, settings, 0).copyTo(settings);
         result = list.length() > 0;
         setVisible(false);
      });
      cancel.addActionListener(e -> setVisible(false));
      // the TIFF export's option panels: reports each on its own, encoding, one file, size
      JButton tiffOptions = new JButton("TIFF options");
      tiffOptions.addActionListener(e -> {
         OptionDialog options = new OptionDialog(this, "TIFF");
         options.addPanel(new ImageOptionPanel(settings.tiff()));
         options.addPanel(new ImageSaveOptionPanel(settings.tiff()));
         options.setSize(400, 450);
         options.setLocationRelativeTo(this);
         options.showDialog();
      });
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(tiffOptions);
      buttons.add(export);
      buttons.add(cancel);
      getContentPane().removeAll();
      getContentPane().add(formats, BorderLayout.NORTH);
      getContentPane().add(fields, BorderLayout.CENTER);
      getContentPane().add(buttons, BorderLayout.SOUTH);
      pack();
      setLocationRelativeTo(getOwner());
      result = false;
      setVisible(true);
      return result;
   }

   private static final String SEPARATOR = "^OZSEP^";
   private final DocSettings settings;
   private boolean result;
}
