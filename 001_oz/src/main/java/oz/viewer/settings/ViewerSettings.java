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
}
