package oz.export.text;

import oz.ObjectList;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.TextSettings;

/**
 * Exports the text of the pages as plain text ("TXT") or CSV ("CSV").
 */
public class TextExporter {
   public TextExporter(TextSettings settings, Navigator navigator, String path, String type, ReportViewer viewer, ObjectList fileList) {
      this.settings = settings;
      this.navigator = navigator;
      this.path = path;
      this.type = type;
      this.viewer = viewer;
      this.fileList = fileList;
   }

   /**
    * Writes the text of one page to out at once, as the export type ("TXT"): dataStore holds
    * the form data of the report; addSeparator and indent as the text options name them;
    * removeCount the lines left out at the start; trim drops the blanks around each value.
    */
   public TextExporter(oz.Accessor dataStore, oz.client.shape.Page page, java.io.Writer out, boolean addSeparator, boolean indent, int removeCount, String type, boolean trim) {
      throw new UnsupportedOperationException("GAP: write the text of the page as the export type to out");
   }

   /**
    * Takes new options and pages for the next export, keeping the output open.
    */
   public void setSource(TextSettings settings, Navigator navigator) {
      this.settings = settings;
      this.navigator = navigator;
   }

   /**
    * Writes the text; true when it succeeded.
    */
   public boolean export() {
      throw new UnsupportedOperationException("GAP: write the text of the pages as the export type to path and add it to fileList");
   }

   /**
    * Writes the text and returns its bytes.
    */
   public byte[] exportBytes() {
      throw new UnsupportedOperationException("GAP: write the text of the pages as the export type and return the bytes written");
   }

   /**
    * Ends the export: drops the pages and options it holds.
    */
   public void dispose() {
      settings = null;
      navigator = null;
      viewer = null;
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
