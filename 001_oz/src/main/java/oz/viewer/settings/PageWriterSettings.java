package oz.viewer.settings;

import oz.viewer.model.ViewerOptions;

/**
 * Options of saving the viewed document itself (the document writer): what it holds, its
 * password and how pages are added.
 */
public class PageWriterSettings extends ViewerOptions {
   /**
    * Id the document is saved under.
    */
   public String getGuid() {
      return guid;
   }

   /**
    * True when the saved document is reloaded for the next save.
    */
   public boolean isReloading() {
      return reloading;
   }

   /**
    * True when every loaded report is saved, one after the other.
    */
   public boolean isEveryPage() {
      return everyPage;
   }

   /**
    * Configuration text applied to the saved document.
    */
   public String getConfig() {
      return config;
   }

   /**
    * True when pages are appended to a document already written.
    */
   public void setAppend(boolean append) {
      this.append = append;
   }

   /**
    * True for a save made by the viewer itself, not asked for by the user.
    */
   public void setInternal(boolean internal) {
      this.internal = internal;
   }

   /**
    * True when all reports of the document are saved.
    */
   public boolean isSaveAll() {
      return saveAll;
   }

   public boolean isMemoAllowed() {
      return memoAllowed;
   }

   public boolean isSaveLink() {
      return saveLink;
   }

   public String getPassword() {
      return password;
   }

   /**
    * True when the user's edits are saved with the document.
    */
   public boolean isIncludeEdits() {
      return includeEdits;
   }

   private String guid = "";
   private boolean reloading;
   private boolean everyPage;
   private String config = "";
   private boolean append;
   private boolean internal;
   private boolean saveAll;
   private boolean memoAllowed;
   private boolean saveLink;
   private String password = "";
   private boolean includeEdits;
}
