package oz.export.hwpml;

import oz.Accessor;
import oz.ObjectList;
import oz.client.shape.Page;
import oz.util.TextBuilder;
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


   /**
    * Finishes the page: drops the text it was written to (the document holds it now).
    */
   public void finish() {
      content = null;
   }

   /**
    * The horizontal end position render reached on the page: its right edge. A page whose end
    * differs from the page before starts a new section of the document.
    */
   public double getLastX() {
      return lastX;
   }

   /**
    * The vertical end position render reached on the page: its bottom edge.
    */
   public double getLastY() {
      return lastY;
   }

   /**
    * Lays the page's shapes out as HWPML drawing objects (through the document's style tables)
    * and sets lastX/lastY to the end position reached, the page's width and height.
    */
   public void render() {
      content = new TextBuilder();
      cacheWriter.getStyles().writePage(page, content, options, viewer, layout, pageNumber);
      lastX = page.getLayout().getSize().width;
      lastY = page.getLayout().getSize().height;
   }

   /**
    * Writes the laid-out shapes into the document's current section, as a page of it (the
    * section's paper is the page's, until the exporter sets it). flagSplit tells that the page
    * begins the section.
    */
   public void writeContent(boolean _flagSplit) {
      cacheWriter.writePage(content, page.getLayout().getSize().width, page.getLayout().getSize().height);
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
   /** the page's objects, written by render */
   private TextBuilder content;
   /** the end position reached; set by render */
   private double lastX;
   private double lastY;
}
