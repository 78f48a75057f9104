package oz.export.hwpml;

import oz.Accessor;
import oz.ObjectList;
import oz.client.shape.Page;
import oz.viewer.host.ReportViewerHost;
import oz.viewer.layout.LayoutItem;
import oz.viewer.report.ReportViewer;

/**
 * Writes the shapes of one page into the word-processor (HWPML) document.
 */
public class PageRenderer {
   /**
    * A renderer of one page into the document.
    */
   public PageRenderer(CacheWriter cacheWriter, Page page, ReportViewerHost options, ObjectList pageSetup, Accessor images, Accessor texts, Accessor shapes, BinDataPool binData, ResourceHolder resources, ReportViewer viewer, Accessor fonts, Accessor styles, LayoutItem layout, boolean firstPage, boolean lastPage, boolean newSection, boolean sectionOpen, int pageNumber) {
      this.cacheWriter = cacheWriter;
      this.page = page;
      this.options = options;
      this.pageSetup = pageSetup;
      this.images = images;
      this.texts = texts;
      this.shapes = shapes;
      this.binData = binData;
      this.resources = resources;
      this.viewer = viewer;
      this.fonts = fonts;
      this.styles = styles;
      this.layout = layout;
      this.firstPage = firstPage;
      this.lastPage = lastPage;
      this.newSection = newSection;
      this.sectionOpen = sectionOpen;
      this.pageNumber = pageNumber;
   }


   public void finish() {
      throw new UnsupportedOperationException("GAP: HWPML page shapes: finish the page in the binary document and drop its state");
   }

   /**
    * The horizontal end position render reached on the page.
    */
   public double getLastX() {
      return lastX;
   }

   /**
    * The vertical end position render reached on the page.
    */
   public double getLastY() {
      return lastY;
   }

   public void render() {
      throw new UnsupportedOperationException("GAP: HWPML page shapes: lay out the page's shapes and set lastX/lastY to the end position reached");
   }

   public void writeContent(boolean _flagSplit) {
      throw new UnsupportedOperationException("GAP: HWPML page shapes: write the laid-out shapes into the binary document's current section");
   }

   /** the document the shapes are written into */
   private final CacheWriter cacheWriter;
   private final Page page;
   /** the options of the export */
   private final ReportViewerHost options;
   /** section settings, one per section */
   private final ObjectList pageSetup;
   private final Accessor images;
   private final Accessor texts;
   private final Accessor shapes;
   private final BinDataPool binData;
   private final ResourceHolder resources;
   private final ReportViewer viewer;
   private final Accessor fonts;
   private final Accessor styles;
   private final LayoutItem layout;
   private final boolean firstPage;
   private final boolean lastPage;
   private final boolean newSection;
   private final boolean sectionOpen;
   private final int pageNumber;
   /** the end position reached; set by render */
   private double lastX;
   private double lastY;
}
