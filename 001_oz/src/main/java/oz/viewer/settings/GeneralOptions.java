package oz.viewer.settings;

import java.io.File;

/**
 * Options of a document that hold for all its exports and for the viewer: the formats to export,
 * where the output goes, zipping, confirmation and notification. They are the document's view
 * settings too (DocSettings.getViewSettings), so the zoom and its mode are one value.
 */
public class GeneralOptions extends ViewSettings {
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
    * Class name of the plugin called before and after the export (static OZ_PrepareExport,
    * OZ_Get2DCodeDataType, OZ_EndExport); empty for none.
    */
   public String getPluginClass() {
      return pluginClass;
   }

   /**
    * The plugin class used instead of getPluginClass when the export runs on a server.
    */
   public String getServerPluginClass() {
      return serverPluginClass;
   }

   /**
    * True when the report is left out of the exports of a multi-report document.
    */
   public boolean isExcluded() {
      return excluded;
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
   private String pluginClass = "";
   private String serverPluginClass = "";
   private boolean excluded;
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
   private boolean notInitiate;
   private boolean notify;
   private boolean splitMode;
   private boolean splitConfirm;
   private boolean showDialog;
   private boolean export;
   private boolean mail;

   /**
    * Name of the application that made the document.
    */
   public String getApplicationName() {
      return applicationName;
   }

   /**
    * How the document fits its shapes on load (0: not).
    */
   public int getAutoFitMode() {
      return autoFitMode;
   }

   /**
    * Size the shapes are fitted to, -1 for none.
    */
   public int getAutoFitSize() {
      return autoFitSize;
   }

   /**
    * Caption of the document.
    */
   public String getCaption() {
      return caption;
   }

   public void setCaption(String caption) {
      this.caption = caption;
   }

   /**
    * How errors are reported.
    */
   public int getErrorOption() {
      return errorOption;
   }

   /**
    * How facing pages are shown.
    */
   public int getFacingMode() {
      return facingMode;
   }

   /**
    * Border of the input component with the focus.
    */
   public int getFocusBorder() {
      return focusBorder;
   }

   /**
    * Colour of the input component with the focus.
    */
   public int getFocusColor() {
      return focusColor;
   }

   /**
    * Source the footer text is fetched from.
    */
   public String getFooterSource() {
      return footerSource;
   }

   /**
    * Sources the header text is fetched from, separated by '|'.
    */
   public String getHeaderSources() {
      return headerSources;
   }

   /**
    * Header text given inline.
    */
   public String getHeaderText() {
      return headerText;
   }

   /**
    * Height of the document.
    */
   public int getHeight() {
      return height;
   }

   public void setHeight(int height) {
      this.height = height;
   }

   /**
    * Width of the document.
    */
   public int getWidth() {
      return width;
   }

   public void setWidth(int width) {
      this.width = width;
   }

   /**
    * Border of highlighted input components.
    */
   public int getHighlightBorder() {
      return highlightBorder;
   }

   /**
    * Colour of highlighted input components.
    */
   public int getHighlightColor() {
      return highlightColor;
   }

   /**
    * Horizontal alignment of the pages in the view.
    */
   public int getHorizontalAlign() {
      return horizontalAlign;
   }

   /**
    * Vertical alignment of the pages in the view.
    */
   public int getVerticalAlign() {
      return verticalAlign;
   }

   /**
    * Horizontal offset of the pages.
    */
   public double getHorizontalOffset() {
      return horizontalOffset;
   }

   /**
    * Vertical offset of the pages.
    */
   public double getVerticalOffset() {
      return verticalOffset;
   }

   /**
    * Input mode of the document.
    */
   public int getInputMode() {
      return inputMode;
   }

   /**
    * Keywords of the document.
    */
   public String getKeywords() {
      return keywords;
   }

   /**
    * Subject of the document.
    */
   public String getSubject() {
      return subject;
   }

   /**
    * Page margins.
    */
   public double getMarginLeft() {
      return marginLeft;
   }

   public double getMarginTop() {
      return marginTop;
   }

   public double getMarginRight() {
      return marginRight;
   }

   public double getMarginBottom() {
      return marginBottom;
   }

   /**
    * Orientation of the document.
    */
   public int getOrientation() {
      return orientation;
   }

   public void setOrientation(int orientation) {
      this.orientation = orientation;
   }

   /**
    * Page count stored with the document.
    */
   public int getPageCount() {
      return pageCount;
   }

   public void setPageCount(int pageCount) {
      this.pageCount = pageCount;
   }

   /**
    * How the page size follows the orientation.
    */
   public String getPageOrientation() {
      return pageOrientation;
   }

   /**
    * Border of required input components.
    */
   public int getRequiredBorder() {
      return requiredBorder;
   }

   /**
    * Colour of required input components.
    */
   public int getRequiredColor() {
      return requiredColor;
   }

   /**
    * State texts saved with the document.
    */
   public String getSavedExtra() {
      return savedExtra;
   }

   public void setSavedExtra(String savedExtra) {
      this.savedExtra = savedExtra;
   }

   public String getSavedInfo() {
      return savedInfo;
   }

   public void setSavedInfo(String savedInfo) {
      this.savedInfo = savedInfo;
   }

   public String getSavedState() {
      return savedState;
   }

   public void setSavedState(String savedState) {
      this.savedState = savedState;
   }

   /**
    * How tool tips are shown.
    */
   public int getTooltipMode() {
      return tooltipMode;
   }

   /**
    * Size of the view, -1 for the default.
    */
   public int getViewHeight() {
      return viewHeight;
   }

   public int getViewWidth() {
      return viewWidth;
   }

   /**
    * How pages are shown (single, continuous, ...).
    */
   public int getViewMode() {
      return viewMode;
   }

   /**
    * The document is processed without a view.
    */
   public boolean isBatchMode() {
      return batchMode;
   }

   /**
    * Header and footer cells keep their size.
    */
   public boolean isCellSizeOption() {
      return cellSizeOption;
   }

   public void setCellSizeOption(boolean cellSizeOption) {
      this.cellSizeOption = cellSizeOption;
   }

   /**
    * Header and footer labels fit their text.
    */
   public boolean isLabelFitOption() {
      return labelFitOption;
   }

   public void setLabelFitOption(boolean labelFitOption) {
      this.labelFitOption = labelFitOption;
   }

   /**
    * Pages are built when shown.
    */
   public boolean isDeferred() {
      return deferred;
   }

   /**
    * The document may be edited.
    */
   public boolean isEditable() {
      return editable;
   }

   /**
    * Shapes are fitted to their pages.
    */
   public boolean isFitShapes() {
      return fitShapes;
   }

   /**
    * Pages fit the view's width.
    */
   public boolean isFitWidth() {
      return fitWidth;
   }

   /**
    * The layout is fixed.
    */
   public boolean isFixed() {
      return fixed;
   }

   public void setFixed(boolean fixed) {
      this.fixed = fixed;
   }

   /**
    * Margins are fixed.
    */
   public boolean isFixedMargin() {
      return fixedMargin;
   }

   /**
    * The navigator may be shown.
    */
   public boolean isNavigatorEnabled() {
      return navigatorEnabled;
   }

   public boolean isNavigatorHidden() {
      return navigatorHidden;
   }

   public boolean isNavigatorVisible() {
      return navigatorVisible;
   }

   /**
    * Pages are padded in the view.
    */
   public boolean isPaddingEnabled() {
      return paddingEnabled;
   }

   /**
    * The document may be printed.
    */
   public boolean isPrintAllowed() {
      return printAllowed;
   }

   public boolean isPrintable() {
      return printable;
   }

   /**
    * The document was printed.
    */
   public boolean isPrinted() {
      return printed;
   }

   public void setPrinted(boolean printed) {
      this.printed = printed;
   }

   /**
    * Input is not allowed.
    */
   public boolean isReadOnly() {
      return readOnly;
   }

   /**
    * The view is refreshed after loading.
    */
   public boolean isRefreshOnLoad() {
      return refreshOnLoad;
   }

   /**
    * The document is scaled.
    */
   public boolean isScaled() {
      return scaled;
   }

   public void setScaled(boolean scaled) {
      this.scaled = scaled;
   }

   /**
    * The document is shown.
    */
   public boolean isShown() {
      return shown;
   }

   public void setShown(boolean shown) {
      this.shown = shown;
   }

   /**
    * The zoom may be changed.
    */
   public boolean isZoomEnabled() {
      return zoomEnabled;
   }

   /**
    * Errors are shown in a dialog.
    */
   public boolean showsErrorDialog() {
      return showsErrorDialog;
   }

   private String applicationName = "";
   private int autoFitMode;
   private int autoFitSize;
   private String caption = "";
   private int errorOption;
   private int facingMode;
   private int focusBorder;
   private int focusColor;
   private String footerSource = "";
   private String headerSources = "";
   private String headerText = "";
   private int height;
   private int width;
   private int highlightBorder;
   private int highlightColor;
   private int horizontalAlign;
   private int verticalAlign;
   private double horizontalOffset;
   private double verticalOffset;
   private int inputMode;
   private String keywords = "";
   private String subject = "";
   private double marginLeft;
   private double marginTop;
   private double marginRight;
   private double marginBottom;
   private int orientation;
   private int pageCount;
   private String pageOrientation = "";
   private int requiredBorder;
   private int requiredColor;
   private String savedExtra = "";
   private String savedInfo = "";
   private String savedState = "";
   private int tooltipMode;
   private int viewHeight;
   private int viewWidth;
   private int viewMode;
   private boolean batchMode;
   private boolean cellSizeOption;
   private boolean labelFitOption;
   private boolean deferred;
   private boolean editable;
   private boolean fitShapes;
   private boolean fitWidth;
   private boolean fixed;
   private boolean fixedMargin;
   private boolean navigatorEnabled;
   private boolean navigatorHidden;
   private boolean navigatorVisible;
   private boolean paddingEnabled;
   private boolean printAllowed;
   private boolean printable;
   private boolean printed;
   private boolean readOnly;
   private boolean refreshOnLoad;
   private boolean scaled;
   private boolean shown;
   private boolean zoomEnabled;
   private boolean showsErrorDialog;

    public int getDelay() {
        return delay;
    }

    public int getDisplayType() {
        return displayType;
    }

    public String getFindType() {
        return findType;
    }

    public String getHistoryFile() {
        return historyFile;
    }

    public String getIndexXml() {
        return indexXml;
    }

    public void setIndexXml(String indexXml) {
        this.indexXml = indexXml;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public oz.base.json.JsonObject getMetadata() {
        return metadata;
    }

    public void setMetadata(oz.base.json.JsonObject metadata) {
        this.metadata = metadata;
    }

    public int getRebuildMode() {
        return rebuildMode;
    }

    public int getRebuildOption() {
        return rebuildOption;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isAutoLayout() {
        return autoLayout;
    }

    public boolean isAutoReport() {
        return autoReport;
    }

    public boolean isCommentable() {
        return commentable;
    }

    public boolean isDialogEnabled() {
        return dialogEnabled;
    }

    /**
    * The report's progress events also go to a web host (as events), not only to the notify
    * command.
    */
   public boolean isWebEventEnabled() {
      return webEventEnabled;
   }

   private boolean webEventEnabled;

   public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    public boolean isObjectMode() {
        return objectMode;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isStrict() {
        return strict;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setHorizontalScrollHidden(boolean horizontalScrollHidden) {
        this.horizontalScrollHidden = horizontalScrollHidden;
    }

    public String getParticipant() {
        return participant;
    }

    public void setParticipant(String participant) {
        this.participant = participant;
    }

    public void setZoomByDoubleTap(boolean zoomByDoubleTap) {
        this.zoomByDoubleTap = zoomByDoubleTap;
    }

    public void setZoomByMouse(boolean zoomByMouse) {
        this.zoomByMouse = zoomByMouse;
    }

    public boolean isExportOnly() {
        return exportOnly;
    }

    public boolean isSaveOnly() {
        return saveOnly;
    }

    public boolean isExportRequested() {
        return exportRequested;
    }

    /**
     * Index of the report to jump to once the reports are loaded (-1: none).
     */
    public int getPendingIndex() {
        return pendingIndex;
    }

    /**
     * Sets the pending index from its text; text that is no number clears it (-1).
     */
    public void setPendingIndex(String index) {
        try {
            pendingIndex = Integer.parseInt(index.trim());
        } catch (NumberFormatException e) {
            pendingIndex = -1;
        }
    }

    private int pendingIndex = -1;

    /**
     * Makes the export ready to run: a request made for this document counts as handled.
     */
    public void prepare() {
        exportRequested = false;
    }

    private int delay;
    private int displayType;
    private String findType = "text";
    private String historyFile = "";
    private String indexXml = "";
    private String language = "";
    private oz.base.json.JsonObject metadata = null;
    private int rebuildMode;
    private int rebuildOption;
    private String title = "";
    private boolean autoLayout;
    private boolean autoReport;
    private boolean commentable;
    private boolean dialogEnabled = true;
    private boolean notifyEnabled;
    private boolean objectMode;
    private boolean selectable;
    private boolean strict;
    private String deviceType = "";
    private boolean horizontalScrollHidden;
    private String participant = "";
    private boolean zoomByDoubleTap;
    private boolean zoomByMouse;
    private boolean exportOnly;
    private boolean saveOnly;
    private boolean exportRequested;

   public void setFormat(String format) {
      this.format = format;
   }

   public void setLinked(boolean linked) {
      this.linked = linked;
   }

   public void setViewMode(int viewMode) {
      this.viewMode = viewMode;
   }

   /**
    * Group of reports shown together ("true": the report is shown with its group).
    */
   public String getVisibleGroup() {
      return visibleGroup;
   }

   /**
    * The report takes no input.
    */
   public boolean isDisabled() {
      return disabled;
   }

   private String visibleGroup = "";
   private boolean disabled;
}
