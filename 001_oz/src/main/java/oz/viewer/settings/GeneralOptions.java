package oz.viewer.settings;

import java.io.File;

/**
 * Options of a document that hold for all its exports and for the viewer: the formats to export,
 * where the output goes, zipping, confirmation and notification.
 */
public class GeneralOptions {
   /**
    * The formats to export, as the format texts of LayoutCache.FORMATS, e.g. "pdf,xls".
    */
   public String getFormat() {
      return format;
   }

   /**
    * Folder the output is written to.
    */
   public String getPath() {
      return path;
   }

   public void setPath(String path) {
      this.path = path;
   }

   public String getFileName() {
      return fileName;
   }

   public void setFileName(String fileName) {
      this.fileName = fileName;
   }

   /**
    * Folder and file name joined; a separator is put between them when the folder does not end
    * in one. Example: "C:\out" and "a.pdf" give "C:\out\a.pdf" on Windows.
    */
   public String getFilePath() {
      if (path.length() == 0 || path.endsWith("/") || path.endsWith("\\"))
         return path + fileName;
      return path + File.separator + fileName;
   }

   /**
    * With split, the text up to the last '/' or '\' becomes the folder and the rest the file
    * name; without it the whole text becomes the file name and the folder is cleared.
    */
   public void setFilePath(String filePath, boolean split) {
      if (filePath == null)
         filePath = "";
      int pos = Math.max(filePath.lastIndexOf('/'), filePath.lastIndexOf('\\'));
      if (split && pos >= 0) {
         path = filePath.substring(0, pos + 1);
         fileName = filePath.substring(pos + 1);
      } else {
         path = "";
         fileName = filePath;
      }
   }

   /**
    * Names of the export files set in advance, one per line; empty when none is set.
    */
   public String getPresetFileNames() {
      return presetFileNames;
   }

   public boolean hasPresetFileName() {
      return presetFileNames.length() != 0;
   }

   /**
    * Name of the library the exported files are passed through (barcode or encryption); empty for
    * none.
    */
   public String getLibrary() {
      return library;
   }

   /**
    * Path of the plugin run after the export; empty for none.
    */
   public String getPluginPath() {
      return pluginPath;
   }

   /**
    * How progress is shown: 1 a dialog when the application shows progress, 2 always a dialog, 3
    * no dialog and on the calling thread; other values a hidden dialog.
    */
   public int getProgressMode() {
      return progressMode;
   }

   /**
    * Where the output goes: 0 the disk, 1 or 2 mail.
    */
   public int getTarget() {
      return target;
   }

   /**
    * The run mode: 1 when it is "silent" (no confirmation), otherwise 0.
    */
   public int getMode() {
      return "silent".equals(mode) ? 1 : 0;
   }

   public void setMode(String mode) {
      this.mode = mode;
   }

   public boolean isZip() {
      return zip;
   }

   public String getZipPath() {
      return zipPath;
   }

   public String getZipFileName() {
      return zipFileName;
   }

   public String getZipPassword() {
      return zipPassword;
   }

   /**
    * 2 keeps the zip in the viewer's export streams instead of a file.
    */
   public int getZipMode() {
      return zipMode;
   }

   /**
    * True when an error was met before the export.
    */
   public boolean hasError() {
      return error;
   }

   /**
    * True when the output name is made from the report name when no path is set.
    */
   public boolean isAutoSave() {
      return autoSave;
   }

   /**
    * True when the user confirms the export first.
    */
   public boolean isConfirm() {
      return confirm;
   }

   /**
    * True when the user is asked before an existing file is overwritten.
    */
   public boolean isConfirmOverwrite() {
      return confirmOverwrite;
   }

   /**
    * True when the exported file is opened after the export.
    */
   public boolean isExecuteFile() {
      return executeFile;
   }

   public boolean isExtendedExport() {
      return extendedExport;
   }

   public boolean isExtendedFormat() {
      return extendedFormat;
   }

   /**
    * True when exporters stay open across calls and write once the last report is done.
    */
   public boolean isKeepOpen() {
      return keepOpen;
   }

   /**
    * True when the reports of the document are linked into one export.
    */
   public boolean isLinked() {
      return linked;
   }

   /**
    * True when each report of a multi-report document is exported on its own.
    */
   public boolean isMultiDoc() {
      return multiDoc;
   }

   public boolean isNotInitiate() {
      return notInitiate;
   }

   /**
    * True when the host is told about the export result.
    */
   public boolean isNotify() {
      return notify;
   }

   /**
    * True when the export is split over several runs.
    */
   public boolean isSplitMode() {
      return splitMode;
   }

   /**
    * True when a split export asks for confirmation only once.
    */
   public boolean isSplitConfirm() {
      return splitConfirm;
   }

   public void setShowDialog(boolean showDialog) {
      this.showDialog = showDialog;
   }

   /**
    * True when the document is loaded to be exported.
    */
   public void setExport(boolean export) {
      this.export = export;
   }

   /**
    * True when the document is loaded to be mailed.
    */
   public void setMail(boolean mail) {
      this.mail = mail;
   }

   private String format = "";
   private String path = "";
   private String fileName = "";
   private String presetFileNames = "";
   private String library = "";
   private String pluginPath = "";
   private int progressMode;
   private int target;
   private String mode = "";
   private boolean zip;
   private String zipPath = "";
   private String zipFileName = "";
   private String zipPassword = "";
   private int zipMode;
   private boolean error;
   private boolean autoSave;
   private boolean confirm;
   private boolean confirmOverwrite;
   private boolean executeFile;
   private boolean extendedExport;
   private boolean extendedFormat;
   private boolean keepOpen;
   private boolean linked;
   private boolean multiDoc;
   private boolean notInitiate;
   private boolean notify;
   private boolean splitMode;
   private boolean splitConfirm;
   private boolean showDialog;
   private boolean export;
   private boolean mail;
}
