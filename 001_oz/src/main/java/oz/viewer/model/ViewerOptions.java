package oz.viewer.model;

import oz.viewer.settings.ExportSettings;

/**
 * Options of the viewer that shows a document: how it is embedded, the command it runs and how
 * it reports; as an export target it keeps the options of the document writer.
 */
public class ViewerOptions extends ExportSettings {
   /**
    * True when the viewer runs inside a host page or program.
    */
   public boolean isEmbedded() {
      return embedded;
   }

   /**
    * True when the host is told about mail results.
    */
   public boolean isMailNotify() {
      return mailNotify;
   }

   /**
    * True when the viewer runs to export, not to show.
    */
   public void setExportMode(boolean exportMode) {
      this.exportMode = exportMode;
   }

   /**
    * The command the viewer runs after loading, e.g. "export".
    */
   public void setCommand(String command) {
      this.command = command;
   }

   private boolean embedded;
   private boolean mailNotify;
   private boolean exportMode;
   private String command = "";
}
