package oz.export.braille;

import oz.ObjectList;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.TextSettings;

/**
 * Exports the text of the pages as braille text ("BRL").
 */
public class BrailleTextExporter {
   public BrailleTextExporter(TextSettings settings, Navigator navigator, String path, String type, ReportViewer viewer, ObjectList fileList) {
      this.settings = settings;
      this.navigator = navigator;
      this.path = path;
      this.type = type;
      this.viewer = viewer;
      this.fileList = fileList;
   }

   /**
    * Writes the text; true when it succeeded.
    */
   public boolean export() {
      throw new UnsupportedOperationException("GAP: write the text of the pages as braille text to path and add it to fileList");
   }

   /** the options of this export */
   private TextSettings settings;
   /** the pages to export */
   private Navigator navigator;
   /** the output path */
   private String path;
   private ReportViewer viewer;
   /** paths of the written files are appended here */
   private ObjectList fileList;
   /** "TXT", "CSV" or "BRL" */
   private String type;
}
