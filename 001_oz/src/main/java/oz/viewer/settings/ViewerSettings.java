package oz.viewer.settings;

/**
 * Options of the PDF export: document information, passwords and permissions, besides the options
 * every export format has.
 */
public class ViewerSettings extends ExportSettings {
   public String getAuthor() {
      return author;
   }

   public String getSubject() {
      return subject;
   }

   public String getKeywords() {
      return keywords;
   }

   public String getProducer() {
      return producer;
   }

   /**
    * Password that guards the permissions; empty for none.
    */
   public String getOwnerPassword() {
      return ownerPassword;
   }

   /**
    * Password needed to open the document; empty for none.
    */
   public String getUserPassword() {
      return userPassword;
   }

   public boolean isAllowPrinting() {
      return allowPrinting;
   }

   public boolean isAllowCopying() {
      return allowCopying;
   }

   /**
    * What a reader may change: 0 nothing, 1 annotations only, 2 the content only, 3 both.
    */
   public int getEditPermission() {
      return editPermission;
   }

   public boolean isEmbedFonts() {
      return embedFonts;
   }

   /**
    * True when charts are written as images.
    */
   public boolean isSaveChartToImage() {
      return saveChartToImage;
   }

   /**
    * True when the PDF export runs even where other exports are held back.
    */
   public boolean isAlwaysEnabled() {
      return alwaysEnabled;
   }

   /**
    * Path of the PDF that a post-processing module works on.
    */
   public String getOriginalPath() {
      return originalPath;
   }

   private String author = "";
   private String subject = "";
   private String keywords = "";
   private String producer = "";
   private String ownerPassword = "";
   private String userPassword = "";
   private boolean allowPrinting = true;
   private boolean allowCopying = true;
   private int editPermission = 3;
   private boolean embedFonts;
   private boolean saveChartToImage;
   private boolean alwaysEnabled;
   private String originalPath = "";

   /**
    * Application named in the document's metadata.
    */
   public String getApplication() {
      return application;
   }

   /**
    * Creation time written when isUseCreationTime is set, in milliseconds.
    */
   public long getCreationTime() {
      return creationTime;
   }

   /**
    * Creator written into the document information.
    */
   public String getCreator() {
      return creator;
   }

   /**
    * How the viewer shows the document when it opens.
    */
   public int getDisplayMode() {
      return displayMode;
   }

   /**
    * Encryption: "aes_128" for a 128-bit key, anything else for 40 bits.
    */
   public String getEncryptionStrength() {
      return encryptionStrength;
   }

   /**
    * Pattern the file of each page is named by when each page is a file of its own; empty to
    * number the files.
    */
   public String getFileNamePattern() {
      return fileNamePattern;
   }

   /**
    * Language of the document's text, e.g. "ko-KR".
    */
   public String getLanguage() {
      return language;
   }

   /**
    * Zoom the document opens with.
    */
   public int getOpenZoom() {
      return openZoom;
   }

   /**
    * Page layout the document opens with (single page, one column, two columns ...).
    */
   public int getPageLayout() {
      return pageLayout;
   }

   /**
    * Number format of the page numbers in file names; its length is the number of digits.
    */
   public String getPageNumberFormat() {
      return pageNumberFormat;
   }

   /**
    * 1-based page the document opens at; empty or 0 for the first.
    */
   public String getStartPage() {
      return startPage;
   }

   /**
    * How text is written: as text or as outlines.
    */
   public int getTextMode() {
      return textMode;
   }

   /**
    * True when images are drawn smoothed.
    */
   public boolean isAntiAlias() {
      return antiAlias;
   }

   /**
    * Viewer preference: the window is centred on the screen.
    */
   public boolean isCenterWindow() {
      return centerWindow;
   }

   /**
    * True when images are compressed.
    */
   public boolean isCompressImages() {
      return compressImages;
   }

   /**
    * Viewer preference: the window fits the first page.
    */
   public boolean isFitWindow() {
      return fitWindow;
   }

   /**
    * True when input components are written as PDF form fields.
    */
   public boolean isFormExport() {
      return formExport;
   }

   /**
    * True when the bookmarks of each report go under a heading with the report's title.
    */
   public boolean isGroupOutlineByReport() {
      return groupOutlineByReport;
   }

   /**
    * Viewer preference: the menu bar is hidden.
    */
   public boolean isHideMenubar() {
      return hideMenubar;
   }

   /**
    * Viewer preference: the tool bar is hidden.
    */
   public boolean isHideToolbar() {
      return hideToolbar;
   }

   /**
    * Viewer preference: the window controls are hidden.
    */
   public boolean isHideWindowUI() {
      return hideWindowUI;
   }

   /**
    * True when a blank page is inserted before a section that would otherwise start on an even page (duplex printing).
    */
   public boolean isInsertBlankPages() {
      return insertBlankPages;
   }

   /**
    * True when the document is written as PDF/A; fonts are then always embedded.
    */
   public boolean isPdfA() {
      return pdfA;
   }

   /**
    * True when shapes that can be rendered as images are written as images.
    */
   public boolean isRenderAsImage() {
      return renderAsImage;
   }

   /**
    * True when colours are written as CMYK.
    */
   public boolean isUseCmyk() {
      return useCmyk;
   }

   /**
    * True when getCreationTime is written as the creation time.
    */
   public boolean isUseCreationTime() {
      return useCreationTime;
   }

   /**
    * How the export finds the reports of the document and the options of a designer run.
    */
   public SettingsContext getContext() {
      return context;
   }

   private String application = "";
   private long creationTime = 0;
   private String creator = "";
   private int displayMode = 0;
   private String encryptionStrength = "";
   private String fileNamePattern = "";
   private String language = "";
   private int openZoom = 0;
   private int pageLayout = 0;
   private String pageNumberFormat = "";
   private String startPage = "";
   private int textMode = 0;
   private boolean antiAlias = false;
   private boolean centerWindow = false;
   private boolean compressImages = false;
   private boolean fitWindow = false;
   private boolean formExport = false;
   private boolean groupOutlineByReport = false;
   private boolean hideMenubar = false;
   private boolean hideToolbar = false;
   private boolean hideWindowUI = false;
   private boolean insertBlankPages = false;
   private boolean pdfA = false;
   private boolean renderAsImage = false;
   private boolean useCmyk = false;
   private boolean useCreationTime = false;
   private SettingsContext context = new SettingsContext();

   /**
    * True when the form fields written can be edited in the PDF.
    */
   public boolean isFormFieldsEditable() {
      return formFieldsEditable;
   }

   /**
    * Class name of the 2D-code plug-in run for each PDF page, when the export options name
    * none; empty for none.
    */
   public String getBarcodeClassName() {
      return barcodeClassName;
   }

   /**
    * True when the PDF is meant for two-sided printing.
    */
   public boolean isDuplex() {
      return duplex;
   }

   private boolean formFieldsEditable;
   private String barcodeClassName = "";
   private boolean duplex;
}
