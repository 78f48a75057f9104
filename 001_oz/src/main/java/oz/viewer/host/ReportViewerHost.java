package oz.viewer.host;

import oz.viewer.settings.ExportSettings;

/**
 * Options of the word-processor (HWPML) export, besides the options every export format has.
 */
public class ReportViewerHost extends ExportSettings {
   /**
    * True when the document is written as text with its images inside (otherwise in its binary form).
    */
   public boolean hasLinks() {
      return links;
   }

   /**
    * True when each report starts a section of its own.
    */
   public boolean isSectionMode() {
      return sectionMode;
   }

   /**
    * True when the background of the pages is written as a master page.
    */
   public boolean usesMasterPage() {
      return masterPage;
   }

   /**
    * True when the files of all reports go into one folder.
    */
   public boolean isSingleFolder() {
      return singleFolder;
   }

   private boolean links;
   private boolean sectionMode;
   private boolean masterPage;
   private boolean singleFolder;
}
