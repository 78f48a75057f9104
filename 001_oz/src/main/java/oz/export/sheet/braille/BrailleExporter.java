package oz.export.sheet.braille;

import oz.ObjectList;
import oz.export.braille.Braille;
import oz.export.sheet.SpreadsheetExporter;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ExportSettings;

/**
 * Exports the text of the pages as braille in a spreadsheet layout.
 * <p>
 * The spreadsheet is the one SpreadsheetExporter writes, each cell's text in uncontracted braille
 * (Braille) as Unicode braille patterns.
 */
public class BrailleExporter extends SpreadsheetExporter {
   public BrailleExporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList, boolean secure) {
      super(settings, navigator, path, viewer, fileList, secure);
   }

   /**
    * Takes new options and pages for the next export, keeping the output open.
    */
   public void setContext(ExportSettings settings, Navigator navigator) {
      setSource(settings, navigator);
   }

   /**
    * Writes the pages; true when it succeeded.
    */
   public boolean exportDocument() {
      return export();
   }

   @Override
   protected int exportCode() {
      return 31;
   }

   @Override
   protected String cellText(String text) {
      return Braille.unicode(text);
   }

   /**
    * Ends the export: drops the pages and options it holds.
    */
   public void close() {
      dispose();
   }
}
