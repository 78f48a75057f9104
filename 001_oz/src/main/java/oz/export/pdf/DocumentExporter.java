package oz.export.pdf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import common.io.file.FileOutput;
import oz.ObjectList;
import oz.client.shape.DataBinding;
import oz.client.shape.LayoutDocument;
import oz.client.shape.Marker;
import oz.engine.data.DataColumn;
import oz.engine.data.DataModule;
import oz.export.FileExporter;
import oz.viewer.error.ErrorReporter;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ExportSettings;

/**
 * Exports the document of code 9 in one call.
 * <p>
 * The document is the data of the report: the data sets its templates were filled with, as XML
 * (&lt;data report&gt;, an &lt;odi name&gt; per data definition, a &lt;dataset name&gt; per data
 * set, a &lt;row&gt; per record holding a &lt;field name&gt; per value), in UTF-8.
 */
public class DocumentExporter extends FileExporter {
   public DocumentExporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList) {
      super(settings, navigator, path, viewer, fileList);
   }

   /**
    * Writes the output; extension is the one the output path was given. True when it succeeded.
    */
   public boolean export(String extension) {
      LayoutDocument document = navigator.getLayoutDocument();
      if (document == null) {
         ErrorReporter.report(1020040000, 1020220001);
         return false;
      }
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         XMLStreamWriter xml = XMLOutputFactory.newFactory().createXMLStreamWriter(bytes, "UTF-8");
         xml.writeStartDocument("UTF-8", "1.0");
         xml.writeCharacters("\n");
         xml.writeStartElement("data");
         if (navigator.getName().length() > 0)
            xml.writeAttribute("report", navigator.getName());
         xml.writeCharacters("\n");
         for (int m = 0; m < document.pages.size(); m++) {
            Marker template = (Marker) document.pages.get(m);
            // the modules are kept by the position of their data binding
            for (int i = 0; i < template.dataModules.size() && i < template.getDataBindings().size(); i++)
               writeModule(xml, ((DataBinding) template.getDataBindings().get(i)).getName(), (DataModule) template.dataModules.get(i));
         }
         xml.writeEndElement();
         xml.writeCharacters("\n");
         xml.writeEndDocument();
         xml.close();
         try (OutputStream out = new FileOutput(path, viewer == null ? null : viewer.getExportStreams())) {
            out.write(bytes.toByteArray());
         }
      } catch (IOException | XMLStreamException e) {
         ErrorReporter.report(1020090000, 1020090003, path);
         return false;
      }
      fileList.add(path);
      return true;
   }

   private static void writeModule(XMLStreamWriter xml, String odi, DataModule module) throws XMLStreamException {
      xml.writeCharacters(" ");
      xml.writeStartElement("odi");
      xml.writeAttribute("name", odi);
      xml.writeCharacters("\n");
      ObjectList names = new ObjectList(String.class);
      module.getDataSetNames(names);
      for (int n = 0; n < names.size(); n++) {
         DataColumn set = module.getColumn((String) names.get(n));
         xml.writeCharacters("  ");
         xml.writeStartElement("dataset");
         xml.writeAttribute("name", set.getName());
         xml.writeCharacters("\n");
         for (int r = 0; r < set.getRowCount(); r++) {
            String[] values = set.getRowValues(r);
            xml.writeCharacters("   ");
            xml.writeStartElement("row");
            for (int f = 0; f < set.getFieldCount(); f++) {
               xml.writeStartElement("field");
               xml.writeAttribute("name", set.getFieldName(f));
               xml.writeCharacters(f < values.length && values[f] != null ? values[f] : "");
               xml.writeEndElement();
            }
            xml.writeEndElement();
            xml.writeCharacters("\n");
         }
         xml.writeCharacters("  ");
         xml.writeEndElement();
         xml.writeCharacters("\n");
      }
      xml.writeCharacters(" ");
      xml.writeEndElement();
      xml.writeCharacters("\n");
   }
}
