package oz.export.docx;

import oz.Accessor;
import oz.ObjectList;
import oz.client.shape.Page;
import oz.export.hwpml.BinDataPool;
import oz.export.hwpml.SharedData;
import oz.viewer.export.ExportContext;
import oz.viewer.layout.LayoutItem;
import oz.viewer.report.ReportViewer;

/**
 * Lays out the shapes of one page for the DOCX export.
 */
public class PageLayout {
   /**
    * A layout of one page into the document.
    */
   public PageLayout(DocxWriter writer, Page page, ExportContext options, ObjectList pageSetup, Accessor images, Accessor texts, Accessor shapes, BinDataPool binData, SharedData shared, ReportViewer viewer, Accessor fonts, Accessor styles, LayoutItem layout, boolean firstPage, boolean lastPage, boolean newSection, boolean sectionOpen, int pageNumber, boolean continued, double originX, double originY) {
      this.writer = writer;
      this.page = page;
      this.options = options;
      this.pageSetup = pageSetup;
      this.images = images;
      this.texts = texts;
      this.shapes = shapes;
      this.binData = binData;
      this.shared = shared;
      this.viewer = viewer;
      this.fonts = fonts;
      this.styles = styles;
      this.layout = layout;
      this.firstPage = firstPage;
      this.lastPage = lastPage;
      this.newSection = newSection;
      this.sectionOpen = sectionOpen;
      this.pageNumber = pageNumber;
      this.continued = continued;
      this.originX = originX;
      this.originY = originY;
      this.offsetX = originX;
      this.offsetY = originY;
   }


   public void flush() {
      throw new UnsupportedOperationException("GAP: DOCX page layout: write the content held back for the space-overwrite pass");
   }

   /**
    * The layout's horizontal position: the origin it was given until prepare moves it.
    */
   public double getOffsetX() {
      return offsetX;
   }

   /**
    * The layout's vertical position: the origin it was given until prepare moves it.
    */
   public double getOffsetY() {
      return offsetY;
   }

   public void prepare() {
      throw new UnsupportedOperationException("GAP: DOCX page layout: collect and place the page's shapes, moving offsetX/offsetY to where the next page continues");
   }

   /**
    * Whether the page's size differs from the previous page's (a new section was started).
    */
   public void setPageSizeChanged(boolean changePageSize) {
      this.pageSizeChanged = changePageSize;
   }

   public void write() {
      throw new UnsupportedOperationException("GAP: DOCX page layout: write the placed shapes into the writer's current page");
   }

   /** the document the page is written into */
   private final DocxWriter writer;
   private final Page page;
   /** the options of the export */
   private final ExportContext options;
   /** section settings, one per section */
   private final ObjectList pageSetup;
   private final Accessor images;
   private final Accessor texts;
   private final Accessor shapes;
   private final BinDataPool binData;
   private final SharedData shared;
   private final ReportViewer viewer;
   private final Accessor fonts;
   private final Accessor styles;
   private final LayoutItem layout;
   private final boolean firstPage;
   private final boolean lastPage;
   private final boolean newSection;
   private final boolean sectionOpen;
   private final int pageNumber;
   private final boolean continued;
   private final double originX;
   private final double originY;
   /** the layout's position, from the origin; prepare moves it */
   private double offsetX;
   private double offsetY;
   /** set by setPageSizeChanged */
   private boolean pageSizeChanged;
}
