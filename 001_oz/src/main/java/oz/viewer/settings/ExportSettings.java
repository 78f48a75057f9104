package oz.viewer.settings;

/**
 * Options of one export format, as the option dialogs show and set them: where the output goes,
 * which pages and shapes it holds, and the options of the format.
 */
public class ExportSettings {
   /**
    * Image encoding: 3 for CCITT G3, 4 for CCITT G4, 5 for JPEG.
    */
   public int getEncoding() {
      return encoding;
   }

   public void setEncoding(int encoding) {
      this.encoding = encoding;
   }

   /**
    * True when all pages go into one file.
    */
   public boolean isOneFile() {
      return oneFile;
   }

   public void setOneFile(boolean oneFile) {
      this.oneFile = oneFile;
   }

   /**
    * True when each report of a multi-report document is exported on its own.
    */
   public boolean isMdi() {
      return mdi;
   }

   public void setMdi(boolean mdi) {
      this.mdi = mdi;
   }

   /**
    * Zoom ratio in percent, used in zoom size mode.
    */
   public int getRatio() {
      return ratio;
   }

   public void setRatio(int ratio) {
      this.ratio = ratio;
   }

   /**
    * How the output size is given: 0 for "zoom" (ratio), 1 for "size" (width and height), 2 for
    * "dpi" (resolution). A mode name other than these counts as "size".
    */
   public int getSizeMode() {
      if ("zoom".equals(sizeMode))
         return 0;
      if ("dpi".equals(sizeMode))
         return 2;
      return 1;
   }

   public void setSizeMode(String sizeMode) {
      this.sizeMode = sizeMode;
   }

   public int getWidth() {
      return width;
   }

   public void setWidth(int width) {
      this.width = width;
   }

   public int getHeight() {
      return height;
   }

   public void setHeight(int height) {
      this.height = height;
   }

   /**
    * Resolution in dots per inch.
    */
   public int getResolution() {
      return resolution;
   }

   public void setResolution(int resolution) {
      this.resolution = resolution;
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

   /**
    * Name of the output file.
    */
   public String getFileName() {
      return fileName;
   }

   public void setFileName(String fileName) {
      this.fileName = fileName;
   }

   /**
    * Title written into the output.
    */
   public String getTitle() {
      return title;
   }

   /**
    * Which pages are exported: 1 all, 2 the current page, 3 the selected pages, 4 the page range.
    */
   public int getPageMode() {
      return pageMode;
   }

   /**
    * Page range text used in page mode 4, e.g. "1-3,5".
    */
   public String getPageRange() {
      return pageRange;
   }

   public boolean isLargeBundle() {
      return largeBundle;
   }

   /**
    * True when each page is exported as a file of its own.
    */
   public boolean isExportByPage() {
      return exportByPage;
   }

   /**
    * True when images are converted to the resolution of the output.
    */
   public boolean getConvertedImageDpi() {
      return convertedImageDpi;
   }

   /**
    * True when labels are exported.
    */
   public boolean isSaveLabel() {
      return saveLabel;
   }

   /**
    * True when images are exported.
    */
   public boolean isSaveImage() {
      return saveImage;
   }

   /**
    * True when barcodes are exported.
    */
   public boolean isSaveBarcode() {
      return saveBarcode;
   }

   /**
    * True when PDF417 codes are exported.
    */
   public boolean isSavePdf417() {
      return savePdf417;
   }

   /**
    * True when QR codes are exported.
    */
   public boolean isSaveQrBarcode() {
      return saveQrBarcode;
   }

   /**
    * True when Data Matrix codes are exported.
    */
   public boolean isSaveDataMatrixBarcode() {
      return saveDataMatrixBarcode;
   }

   /**
    * True when HTML text is exported.
    */
   public boolean isSaveHtml() {
      return saveHtml;
   }

   /**
    * True when charts are exported.
    */
   public boolean isSaveChart() {
      return saveChart;
   }

   /**
    * True when lines are exported.
    */
   public boolean isSaveLine() {
      return saveLine;
   }

   /**
    * True when circles are exported.
    */
   public boolean isSaveCircle() {
      return saveCircle;
   }

   /**
    * True when arrows are exported.
    */
   public boolean isSaveArrow() {
      return saveArrow;
   }

   /**
    * True when rectangles are exported.
    */
   public boolean isSaveRect() {
      return saveRect;
   }

   /**
    * True when check marks are exported.
    */
   public boolean isSaveCheckmark() {
      return saveCheckmark;
   }

   /**
    * True when hyperlinks are kept in the output.
    */
   public boolean isSaveLinkUrl() {
      return saveLinkUrl;
   }

   /**
    * True when bookmark links are kept in the output.
    */
   public boolean isSaveLinkToc() {
      return saveLinkToc;
   }

   /**
    * True when shapes are laid out as a table.
    */
   public boolean isSaveAsTable() {
      return saveAsTable;
   }

   public boolean isSaveAsXml() {
      return saveAsXml;
   }

   public boolean isSaveByHtml() {
      return saveByHtml;
   }

   /**
    * True when page headers and footers go into the header and footer of the output.
    */
   public boolean isSaveToHeaderFooter() {
      return saveToHeaderFooter;
   }

   public boolean isSaveToBackground() {
      return saveToBackground;
   }

   public boolean isKeepLabelSize() {
      return keepLabelSize;
   }

   /**
    * True when vertical text becomes paragraphs.
    */
   public boolean isVertToParagraph() {
      return vertToParagraph;
   }

   /**
    * True when saveFont replaces the fonts of the report.
    */
   public boolean isUseSaveFont() {
      return useSaveFont;
   }

   /**
    * Font name used when useSaveFont is set.
    */
   public String getSaveFont() {
      return saveFont;
   }

   /**
    * Font size used when useSaveFont is set.
    */
   public int getSaveFontSize() {
      return saveFontSize;
   }

   /**
    * Spreadsheet save mode: 1 keep the form, 2 ignore properties, 3 ignore blanks.
    */
   public int getSaveMode() {
      return saveMode;
   }

   /**
    * Spreadsheet sheet mode: 1 a sheet per page, 2 a sheet per column.
    */
   public int getMatchMode() {
      return matchMode;
   }

   /**
    * Spreadsheet fill order: 1 rows first, 2 columns first.
    */
   public int getMatchSubMode() {
      return matchSubMode;
   }

   /**
    * True when blank rows and columns are removed.
    */
   public boolean isRemoveBlank() {
      return removeBlank;
   }

   public String getRemoveOption() {
      return removeOption;
   }

   /**
    * Range of rows to remove; empty for the default range.
    */
   public String getRemoveRange() {
      return removeRange;
   }

   /**
    * Range of rows removed when removeRange is empty.
    */
   public String getDefaultRemoveRange() {
      return defaultRemoveRange;
   }

   public boolean isSaveToInteger() {
      return saveToInteger;
   }

   /**
    * True when numbers are stored as numbers, not text.
    */
   public boolean isSaveNumberType() {
      return saveNumberType;
   }

   public String getSaveNumberFormat() {
      return saveNumberFormat;
   }

   /**
    * True when cell sizes fit their content.
    */
   public boolean isAutoFit() {
      return autoFit;
   }

   public int getAutoFitWidth() {
      return autoFitWidth;
   }

   public int getAutoFitHeight() {
      return autoFitHeight;
   }

   public int getMinimumCellWidth() {
      return minimumCellWidth;
   }

   public int getMinimumCellHeight() {
      return minimumCellHeight;
   }

   public boolean isSaveToGeneral() {
      return saveToGeneral;
   }

   /**
    * True when dates are stored as dates, not text.
    */
   public boolean isSaveDateType() {
      return saveDateType;
   }

   public boolean isShowGridLines() {
      return showGridLines;
   }

   public boolean isShrinkToFit() {
      return shrinkToFit;
   }

   public int getFreezePanesRow() {
      return freezePanesRow;
   }

   public int getFreezePanesColumn() {
      return freezePanesColumn;
   }

   /**
    * Character set of text output, e.g. "utf-8".
    */
   public String getCharset() {
      return charset;
   }

   public void setCharset(String charset) {
      this.charset = charset;
   }

   /**
    * Font size of text output; -1 keeps the report's sizes.
    */
   public int getFontSize() {
      return fontSize;
   }

   /**
    * Folder images of the output are written to.
    */
   public String getImagePath() {
      return imagePath;
   }

   public int getHorizontal() {
      return horizontal;
   }

   public int getVertical() {
      return vertical;
   }

   public int getOffsetX() {
      return offsetX;
   }

   public int getOffsetY() {
      return offsetY;
   }

   public boolean isSaveByPage() {
      return saveByPage;
   }

   public String getPageTitle() {
      return pageTitle;
   }

   public String getVersion() {
      return version;
   }

   /**
    * Image quality in percent.
    */
   public int getQuality() {
      return quality;
   }

   /**
    * Horizontal resolution in dots per inch; 0 or less uses getResolution.
    */
   public int getDpiX() {
      return dpiX;
   }

   /**
    * Vertical resolution in dots per inch; 0 or less uses getResolution.
    */
   public int getDpiY() {
      return dpiY;
   }

   /**
    * Left margin added around each page of a drawing, in points.
    */
   public int getMarginX() {
      return marginX;
   }

   /**
    * Top margin added around each page of a drawing, in points.
    */
   public int getMarginY() {
      return marginY;
   }

   /**
    * How text is drawn: as text or as outlines.
    */
   public int getTextMode() {
      return textMode;
   }

   /**
    * How images are drawn: embedded or linked.
    */
   public int getImageMode() {
      return imageMode;
   }

   /**
    * How pages are drawn into images.
    */
   public int getRenderMode() {
      return renderMode;
   }

   /**
    * True when the alternative text of shapes is written.
    */
   public boolean isExportAlternativeText() {
      return exportAlternativeText;
   }

   /**
    * True when table cells are split into cells of their own.
    */
   public boolean isCellSplitEnabled() {
      return cellSplitEnabled;
   }

   /**
    * True when the output is split into several files.
    */
   public boolean isSplit() {
      return split;
   }

   /**
    * Number of pages per file when the output is split; 0 for no limit.
    */
   public int pageCount() {
      return pageCount;
   }

   private int encoding;
   private boolean oneFile;
   private boolean mdi;
   private int ratio = 100;
   private String sizeMode = "zoom";
   private int width;
   private int height;
   private int resolution;
   private String path = "";
   private String fileName = "";
   private String title = "";
   private int pageMode;
   private String pageRange = "";
   private boolean largeBundle;
   private boolean exportByPage;
   private boolean convertedImageDpi;
   // Every kind of shape is exported unless an option turns it off.
   private boolean saveLabel = true;
   private boolean saveImage = true;
   private boolean saveBarcode = true;
   private boolean savePdf417 = true;
   private boolean saveQrBarcode = true;
   private boolean saveDataMatrixBarcode = true;
   private boolean saveHtml = true;
   private boolean saveChart = true;
   private boolean saveLine = true;
   private boolean saveCircle = true;
   private boolean saveArrow = true;
   private boolean saveRect = true;
   private boolean saveCheckmark = true;
   private boolean saveLinkUrl;
   private boolean saveLinkToc;
   private boolean saveAsTable;
   private boolean saveAsXml;
   private boolean saveByHtml;
   private boolean saveToHeaderFooter;
   private boolean saveToBackground;
   private boolean keepLabelSize;
   private boolean vertToParagraph;
   private boolean useSaveFont;
   private String saveFont = "";
   private int saveFontSize;
   private int saveMode;
   private int matchMode;
   private int matchSubMode;
   private boolean removeBlank;
   private String removeOption = "";
   private String removeRange = "";
   private String defaultRemoveRange = "";
   private boolean saveToInteger;
   private boolean saveNumberType;
   private String saveNumberFormat = "";
   private boolean autoFit;
   private int autoFitWidth;
   private int autoFitHeight;
   private int minimumCellWidth;
   private int minimumCellHeight;
   private boolean saveToGeneral;
   private boolean saveDateType;
   private boolean showGridLines;
   private boolean shrinkToFit;
   private int freezePanesRow;
   private int freezePanesColumn;
   private String charset = "";
   private int fontSize = -1;
   private String imagePath = "";
   private int horizontal;
   private int vertical;
   private int offsetX;
   private int offsetY;
   private boolean saveByPage;
   private String pageTitle = "";
   private String version = "";
   private int quality;

   /**
    * Text is written as plain text elements (svg.usesimpletextrendering).
    */
   public boolean isUseSimpleTextRendering() {
      return useSimpleTextRendering;
   }

   public void setUseSimpleTextRendering(boolean useSimpleTextRendering) {
      this.useSimpleTextRendering = useSimpleTextRendering;
   }

   private boolean useSimpleTextRendering;
   private int dpiX;
   private int dpiY;
   private int marginX;
   private int marginY;
   private int textMode;
   private int imageMode;
   private int renderMode;
   private boolean exportAlternativeText;
   private boolean cellSplitEnabled;
   private boolean split;
   private int pageCount;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean enabled = true;

   /**
    * Which exports write input components as form fields: "all", or the format name ("pdf",
    * ...); empty for none.
    */
   public String getFormFieldMode() {
      return formFieldMode;
   }

   /**
    * Class name of the 2D-code plug-in run for each exported page; empty for none.
    */
   public String getBarcodeClass() {
      return barcodeClass;
   }

   private String formFieldMode = "";
   private String barcodeClass = "";

   /**
    * An export that produced no pages cancels the export task.
    */
   public boolean isCancelOnEmpty() {
      return cancelOnEmpty;
   }

   /**
    * Which pages are written: "all" also writes empty pages.
    */
   public String getSavePages() {
      return savePages;
   }

   /**
    * Which images are written as images: "all" writes every one, text included.
    */
   public String getImageFilter() {
      return imageFilter;
   }

   /**
    * Bookmark names keep the file part ("file/name") they are qualified with.
    */
   public boolean isKeepQualifiedNames() {
      return keepQualifiedNames;
   }

   private boolean cancelOnEmpty;
   private String savePages = "";
   private String imageFilter = "";
   private boolean keepQualifiedNames;
}
