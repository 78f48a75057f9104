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

   /**
    * Saving a document: it is kept on the server.
    */
   public boolean isServerStored() {
      return serverStored;
   }

   /**
    * Every page is fetched before the document is saved.
    */
   public boolean isFetchAll() {
      return fetchAll;
   }

   /**
    * The viewer's custom configuration, saved with documents that have none.
    */
   public String getCustomConfig() {
      return customConfig;
   }

   /**
    * Parameters and history are saved per report page.
    */
   public boolean isPerPage() {
      return perPage;
   }

   /**
    * The document's stored parameters are not used when it is opened again.
    */
   public boolean isOmitParameters() {
      return omitParameters;
   }

   /**
    * A history of revisions is kept.
    */
   public boolean isKeepHistory() {
      return keepHistory;
   }

   /**
    * The input components' meta data is saved.
    */
   public boolean isIncludeInputMeta() {
      return includeInputMeta;
   }

   /**
    * Which inputs are saved: their keys and options.
    */
   public String getInputKeys() {
      return inputKeys;
   }

   public String getInputOptions() {
      return inputOptions;
   }

   /**
    * External script functions and their path, and the path of replacement scripts.
    */
   public String getExternalFunctions() {
      return externalFunctions;
   }

   public String getExternalFunctionsPath() {
      return externalFunctionsPath;
   }

   public String getExternalReplaceScriptPath() {
      return externalReplaceScriptPath;
   }

   /**
    * Margins of the pages, and margins added to them.
    */
   public int getMarginLeft() {
      return marginLeft;
   }

   public int getMarginTop() {
      return marginTop;
   }

   public int getMarginRight() {
      return marginRight;
   }

   public int getMarginBottom() {
      return marginBottom;
   }

   public int getAddMarginLeft() {
      return addMarginLeft;
   }

   public int getAddMarginTop() {
      return addMarginTop;
   }

   public int getAddMarginRight() {
      return addMarginRight;
   }

   public int getAddMarginBottom() {
      return addMarginBottom;
   }

   /**
    * Margins are adjusted to the printer.
    */
   public boolean isAutoAdjustMargin() {
      return autoAdjustMargin;
   }

   /**
    * Orientation of the paper.
    */
   public String getPaperOrientation() {
      return paperOrientation;
   }

   /**
    * Extended Hangul characters are shown.
    */
   public boolean isExtendHangul() {
      return extendHangul;
   }

   /**
    * Script and data operation errors are not reported.
    */
   public boolean isLabelDataOprSilent() {
      return labelDataOprSilent;
   }

   public boolean isScriptStrOprSilent() {
      return scriptStrOprSilent;
   }

   public boolean isScriptDateOprSilent() {
      return scriptDateOprSilent;
   }

   public boolean isScriptNoDatasetOprSilent() {
      return scriptNoDatasetOprSilent;
   }

   /**
    * Adding a text to a number adds its value.
    */
   public boolean isAddStringToNumber() {
      return addStringToNumber;
   }

   /**
    * Compatibility options, comma separated.
    */
   public String getCompatibility() {
      return compatibility;
   }

   /**
    * Numbers turned into text are trimmed.
    */
   public boolean isNumberToStringTrim() {
      return numberToStringTrim;
   }

   /**
    * Background and foreground bands and background transparency are ignored.
    */
   public boolean isIgnoreBackgroundBand() {
      return ignoreBackgroundBand;
   }

   public boolean isIgnoreForegroundBand() {
      return ignoreForegroundBand;
   }

   public boolean isIgnoreBackgroundAlpha() {
      return ignoreBackgroundAlpha;
   }

   /**
    * The image drawn over every page: URL, alignment, export option, and whether it is shown and printed.
    */
   public String getForegroundImageUrl() {
      return foregroundImageUrl;
   }

   public int getForegroundImageAlign() {
      return foregroundImageAlign;
   }

   public int getForegroundImageExportOption() {
      return foregroundImageExportOption;
   }

   public boolean isForegroundImageVisible() {
      return foregroundImageVisible;
   }

   public boolean isForegroundImagePrintable() {
      return foregroundImagePrintable;
   }

   /**
    * Spacing of plain fonts: 0 none, 1 all, 2 one-byte, 3 two-byte characters.
    */
   public int getPlainFontSpacing() {
      return plainFontSpacing;
   }

   /**
    * Antialiasing: above 0 on, below 0 off, 0 the default.
    */
   public int getAntialiasing() {
      return antialiasing;
   }

   /**
    * Resolution of fonts, -1 for the default, and of the display (0 for the default).
    */
   public int getFontDpi() {
      return fontDpi;
   }

   public int getDisplayDpi() {
      return displayDpi;
   }

   /**
    * Offsets of the page numbers and the page count.
    */
   public int getOffsetStartPage() {
      return offsetStartPage;
   }

   public int getOffsetTotalPage() {
      return offsetTotalPage;
   }

   /**
    * Fixed master bands are used with horizontal binding.
    */
   public boolean isUseFixMasterAtHorizontalBinding() {
      return useFixMasterAtHorizontalBinding;
   }

   /**
    * Styles as JSON.
    */
   public String getStyleJson() {
      return styleJson;
   }

   /**
    * The participant the document is shown to.
    */
   public String getParticipant() {
      return participant;
   }

   /**
    * Formats the user defined, or null.
    */
   public oz.base.json.JsonValue getUserDefinedFormat() {
      return userDefinedFormat;
   }

   private boolean serverStored;
   private boolean fetchAll;
   private String customConfig = "";
   private boolean perPage;
   private boolean omitParameters;
   private boolean keepHistory;
   private boolean includeInputMeta;
   private String inputKeys = "";
   private String inputOptions = "";
   private String externalFunctions = "";
   private String externalFunctionsPath = "";
   private String externalReplaceScriptPath = "";
   private int marginLeft;
   private int marginTop;
   private int marginRight;
   private int marginBottom;
   private int addMarginLeft;
   private int addMarginTop;
   private int addMarginRight;
   private int addMarginBottom;
   private boolean autoAdjustMargin;
   private String paperOrientation = "";
   private boolean extendHangul;
   private boolean labelDataOprSilent;
   private boolean scriptStrOprSilent;
   private boolean scriptDateOprSilent;
   private boolean scriptNoDatasetOprSilent;
   private boolean addStringToNumber;
   private String compatibility = "";
   private boolean numberToStringTrim;
   private boolean ignoreBackgroundBand;
   private boolean ignoreForegroundBand;
   private boolean ignoreBackgroundAlpha;
   private String foregroundImageUrl = "";
   private int foregroundImageAlign;
   private int foregroundImageExportOption;
   private boolean foregroundImageVisible;
   private boolean foregroundImagePrintable;
   private int plainFontSpacing;
   private int antialiasing;
   private int fontDpi;
   private int displayDpi;
   private int offsetStartPage;
   private int offsetTotalPage;
   private boolean useFixMasterAtHorizontalBinding;
   private String styleJson = "";
   private String participant = "";
   private oz.base.json.JsonValue userDefinedFormat;

   /**
    * Base folder of the document's relative paths, and of its resources.
    */
   public String getBasePath() {
      return basePath;
   }

   public String getResourcePath() {
      return resourcePath;
   }

   /**
    * Which checks run after loading: "all" also reports script failures.
    */
   public String getCheckMode() {
      return checkMode;
   }

   private String basePath = "";
   private String resourcePath = "";
   private String checkMode = "";

    public String getDefaultFontName() {
        return defaultFontName;
    }

    public int getDepth() {
        return depth;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public double getDisplayZoom() {
        return displayZoom;
    }

    public void setDisplayZoom(double displayZoom) {
        this.displayZoom = displayZoom;
    }

    public String getErrorTarget() {
        return errorTarget;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getPageCount() {
        return pageCount;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    public String getPageWidth() {
        return pageWidth;
    }

    public void setPageWidth(String pageWidth) {
        this.pageWidth = pageWidth;
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isAsync() {
        return async;
    }

    public boolean isAsyncLoad() {
        return asyncLoad;
    }

    public boolean isBackgroundLoad() {
        return backgroundLoad;
    }

    public boolean isBindingEnabled() {
        return bindingEnabled;
    }

    public void setBindingEnabled(boolean bindingEnabled) {
        this.bindingEnabled = bindingEnabled;
    }

    public boolean isErrorDialogEnabled() {
        return errorDialogEnabled;
    }

    public boolean isExportOnLoad() {
        return exportOnLoad;
    }

    public boolean isFireChangeEvent() {
        return fireChangeEvent;
    }

    public boolean isForceRender() {
        return forceRender;
    }

    public boolean isLazyLoad() {
        return lazyLoad;
    }

    public boolean isNotifyLoaded() {
        return notifyLoaded;
    }

    public boolean isPopup() {
        return popup;
    }

    public boolean isPrefixTitle() {
        return prefixTitle;
    }

    public boolean isPrintOnLoad() {
        return printOnLoad;
    }

    public boolean isReportLoadError() {
        return reportLoadError;
    }

    public boolean isRequestEventEnabled() {
        return requestEventEnabled;
    }

    public boolean isRequestFocus() {
        return requestFocus;
    }

    public boolean isShowTree() {
        return showTree;
    }

    public boolean isSinglePass() {
        return singlePass;
    }

    public boolean isSmoothScroll() {
        return smoothScroll;
    }

    public boolean isWaitForComplete() {
        return waitForComplete;
    }

    public boolean isMultiDocument() {
        return multiDocument;
    }

    public void setMultiDocument(boolean multiDocument) {
        this.multiDocument = multiDocument;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Options of the program the viewer runs in.
     */
    public oz.viewer.settings.AppOptions getAppOptions() {
        return appOptions;
    }

    private oz.viewer.settings.AppOptions appOptions = new oz.viewer.settings.AppOptions();

    private String defaultFontName = "";
    private int depth;
    private int displayMode;
    private double displayZoom = 100.0;
    private String errorTarget = "";
    private String groupIcon = "";
    private String groupName = "";
    private int left = -1;
    private int top = -1;
    private String pageCount = "";
    private String pageWidth = "";
    private int parentIndex = -1;
    private String statusText = "";
    private String title = "";
    private boolean async;
    private boolean asyncLoad;
    private boolean backgroundLoad;
    private boolean bindingEnabled;
    private boolean errorDialogEnabled = true;
    private boolean exportOnLoad;
    private boolean fireChangeEvent;
    private boolean forceRender;
    private boolean lazyLoad;
    private boolean notifyLoaded;
    private boolean popup;
    private boolean prefixTitle;
    private boolean printOnLoad;
    private boolean reportLoadError;
    private boolean requestEventEnabled;
    private boolean requestFocus;
    private boolean showTree;
    private boolean singlePass;
    private boolean smoothScroll;
    private boolean waitForComplete;
    private boolean multiDocument;
    private int pageIndex;

    /**
     * Which script errors are shown: "all" shows each error, others only record them.
     */
    public String getErrorMode() {
        return errorMode;
    }

    private String errorMode = "";

    public ViewMode getViewMode() {
        return viewMode;
    }

    private final ViewMode viewMode = new ViewMode();

    /**
     * The viewer sends its status (the page number event) to the host after pages were added.
     */
    public boolean isStatusEnabled() {
        return statusEnabled;
    }

    private boolean statusEnabled;
}
