package oz.export.braille;

import oz.ObjectList;
import oz.export.text.TextExporter;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.TextSettings;

/**
 * Exports the text of the pages as braille text ("BRL").
 */
public class BrailleTextExporter extends TextExporter {
   public BrailleTextExporter(TextSettings settings, Navigator navigator, String path, String type, ReportViewer viewer, ObjectList fileList) {
      super(settings, navigator, path, type, viewer, fileList);
   }

   /**
    * Writes the text; true when it succeeded.
    */
   @Override
   public boolean export() {
      throw new UnsupportedOperationException("GAP: write the text of the pages as braille text to path and add it to fileList");
   }
}
