package oz.viewer.options;

import oz.viewer.settings.DocSettings;
import oz.viewer.settings.ExportSettings;
/**
 * Options of writing one page as HTML: resolution, images, margins, links and titles.
 */
public class HtmlExportOptions extends ExportSettings {
   public HtmlExportOptions() {
   }

   /**
    * The HTML options of the document settings.
    */
   public HtmlExportOptions(DocSettings settings) {
      this.settings = settings;
   }

   /**
    * The document these options belong to.
    */
   public DocSettings settings() {
      return settings;
   }

   /**
    * True when images are written into the page as data: URIs.
    */
   public boolean embedImages() {
      return embedImages;
   }

   /**
    * Height of the page header in pixels; the content is shifted down by it.
    */
   public int headerOffset() {
      return headerOffset;
   }

   /**
    * The HTML version written, e.g. "4.01" or "5".
    */
   public String htmlVersion() {
      return htmlVersion;
   }

   /**
    * Prefix of image URLs when images are served, not written next to the page.
    */
   public String imageUrlPrefix() {
      return imageUrlPrefix;
   }

   public int marginLeft() {
      return marginLeft;
   }

   public int marginTop() {
      return marginTop;
   }

   /**
    * HTML written at the end of each page; empty for none.
    */
   public String pageFooterHtml() {
      return pageFooterHtml;
   }

   /**
    * Takes the page margins from the document settings.
    */
   public void updateMargins() {
      if (settings == null)
         return;
      marginLeft = (int) settings.getOptions().getMarginLeft();
      marginTop = (int) settings.getOptions().getMarginTop();
   }

   private transient DocSettings settings;
   private boolean embedImages;
   private int headerOffset;
   private String htmlVersion = "";
   private String imageUrlPrefix = "";
   private int marginLeft;
   private int marginTop;
   private String pageFooterHtml = "";
}
