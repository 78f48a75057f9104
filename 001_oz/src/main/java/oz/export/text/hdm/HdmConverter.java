package oz.export.text.hdm;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import common.io.file.FileOutput;
import oz.OZ;
import oz.ObjectList;
import oz.client.shape.DataBinding;
import oz.client.shape.LayoutDocument;
import oz.client.shape.Marker;
import oz.engine.data.DataColumn;
import oz.engine.data.DataModule;
import oz.export.text.TextExporter;
import oz.viewer.error.ErrorReporter;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.TextSettings;

/**
 * Converts the layout document of a report into an HDM text file.
 * <p>
 * The file holds the data of the report's templates as delimited text: for each data set of each
 * data definition a line naming them ("odi/dataset"), a line of its field names and a line per
 * record, the values separated by the options' separator (a comma when the file is .csv, a tab
 * otherwise) and quoted where they hold it; with indent, the lines under a data set's name are
 * indented by a tab. The file is written in the options' charset (UTF-8 when they name none).
 */
public class HdmConverter {
   public HdmConverter(TextSettings settings, String path, String type, LayoutDocument document, ObjectList fileList) {
      this.settings = settings;
      this.path = path;
      this.type = type;
      this.document = document;
      this.fileList = fileList;
   }

   public void setViewer(ReportViewer viewer) {
      this.viewer = viewer;
   }

   /**
    * Writes the file; true when it succeeded.
    */
   public boolean convert() {
      String separator = settings.getSeparator();
      if (OZ.isEmpty(separator))
         separator = path.toLowerCase().endsWith(".csv") ? "," : "\t";
      String indent = settings.isIndent() ? "\t" : "";
      StringBuilder text = new StringBuilder();
      for (int m = 0; m < document.pages.size(); m++) {
         Marker template = (Marker) document.pages.get(m);
         for (int i = 0; i < template.dataModules.size() && i < template.getDataBindings().size(); i++) {
            String odi = ((DataBinding) template.getDataBindings().get(i)).getName();
            DataModule module = (DataModule) template.dataModules.get(i);
            ObjectList names = new ObjectList(String.class);
            module.getDataSetNames(names);
            for (int n = 0; n < names.size(); n++) {
               DataColumn set = module.getColumn((String) names.get(n));
               text.append(odi).append('/').append(set.getName()).append("\r\n");
               String[] fields = new String[set.getFieldCount()];
               for (int f = 0; f < fields.length; f++)
                  fields[f] = set.getFieldName(f);
               text.append(indent).append(line(fields, separator)).append("\r\n");
               for (int r = 0; r < set.getRowCount(); r++)
                  text.append(indent).append(line(set.getRowValues(r), separator)).append("\r\n");
            }
         }
      }
      try {
         byte[] bytes = text.toString().getBytes(OZ.isEmpty(settings.getCharset()) ? "UTF-8" : settings.getCharset());
         OutputStream out = new FileOutput(path, viewer == null ? null : viewer.getExportStreams());
         try {
            out.write(bytes);
         } finally {
            out.close();
         }
      } catch (UnsupportedEncodingException e) {
         ErrorReporter.report(1020090000, 1020090003, settings.getCharset());
         return false;
      } catch (IOException e) {
         ErrorReporter.report(1020090000, 1020090003, path);
         return false;
      }
      fileList.add(path);
      return true;
   }

   private static String line(String[] values, String separator) {
      StringBuilder line = new StringBuilder();
      for (int i = 0; i < values.length; i++) {
         if (i > 0)
            line.append(separator);
         line.append(TextExporter.quote(values[i] == null ? "" : values[i], separator));
      }
      return line.toString();
   }

   /** the options of this export */
   private TextSettings settings;
   /** the output path */
   private String path;
   /** the export type, "HDM" */
   private String type;
   /** the layout document to convert */
   private LayoutDocument document;
   /** paths of the written files are appended here */
   private ObjectList fileList;
   private ReportViewer viewer;
}
