package oz.export.html;

import oz.ObjectList;
import oz.export.FileExporter;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ExportSettings;

/**
 * Exports pages to XML: the text and position of each shape.
 */
public class XmlExporter extends FileExporter {
   public XmlExporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList) {
      super(settings, navigator, path, viewer, fileList);
   }

   /**
    * True when s holds text, i.e. is neither null nor empty.
    */
   public static boolean hasText(String s) {
      return s != null && s.length() != 0;
   }

   /**
    * Writes the pages; true when it succeeded.
    */
   public boolean export() {
      throw new UnsupportedOperationException("GAP: write the pages as XML to path and add it to fileList");
   }
}
