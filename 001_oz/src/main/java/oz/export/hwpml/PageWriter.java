package oz.export.hwpml;

import oz.Accessor;
import oz.ObjectList;
import oz.client.shape.Page;
import oz.util.TextBuilder;
import oz.viewer.host.ReportViewerHost;
import oz.viewer.layout.LayoutItem;
import oz.viewer.report.ReportViewer;

/**
 * Writes the pages of the word-processor (HWPML) document as text.
 */
public class PageWriter {
   /**
    * A writer of one page into the document text.
    */
   public PageWriter(Page page, TextBuilder buffer, ReportViewerHost options, ObjectList pageSetup, Accessor images, Accessor texts, Accessor shapes, BinDataPool binData, ObjectList masterPages, ResourceHolder resources, ReportViewer viewer, Accessor fonts, ObjectList fontList, Accessor styles, ObjectList styleList, LayoutItem layout, boolean firstPage, boolean lastPage, boolean newSection, boolean sectionOpen) {
      this.page = page;
      this.buffer = buffer;
      this.options = options;
      this.pageSetup = pageSetup;
      this.images = images;
      this.texts = texts;
      this.shapes = shapes;
      this.binData = binData;
      this.masterPages = masterPages;
      this.resources = resources;
      this.viewer = viewer;
      this.fonts = fonts;
      this.fontList = fontList;
      this.styles = styles;
      this.styleList = styleList;
      this.layout = layout;
      this.firstPage = firstPage;
      this.lastPage = lastPage;
      this.newSection = newSection;
      this.sectionOpen = sectionOpen;
   }


   public TextBuilder getMasterPageText() {
      throw new UnsupportedOperationException("GAP: HWPML page text: the master-page text (shapes of the master page as HWPML) gathered for the page");
   }

   public boolean isSectionOpen() {
      throw new UnsupportedOperationException("GAP: HWPML page text: whether the page's text left its section paragraph open for the next page");
   }

   public void writeHead(TextBuilder bodyBuffer, int sectionCount) {
      throw new UnsupportedOperationException("GAP: HWPML page text: write the HEAD part (mapping tables of fonts, styles, borders, bin items; section count) to bodyBuffer");
   }

   /**
    * Writes the section definition (paper size, orientation direction) of the page's section to
    * text.
    */
   public void writeSectionDef(TextBuilder text, oz.client.Point2 paperSize, int direction) {
      throw new UnsupportedOperationException("GAP: HWPML page text: write the SECDEF opening (paper size, margins, direction) to text");
   }

   /**
    * Writes the page's section to text: its paper size and direction, its index among the
    * sections and the column it starts in.
    */
   public void writeSection(TextBuilder text, oz.client.Point2 paperSize, int direction, int sectionIndex, int columnIndex) {
      throw new UnsupportedOperationException("GAP: HWPML page text: write the section switch (new SECTION with its definition and column) to text");
   }

   private final Page page;
   /** the document text written so far */
   private final TextBuilder buffer;
   /** the options of the export */
   private final ReportViewerHost options;
   /** section settings, one per section */
   private final ObjectList pageSetup;
   private final Accessor images;
   private final Accessor texts;
   private final Accessor shapes;
   private final BinDataPool binData;
   private final ObjectList masterPages;
   private final ResourceHolder resources;
   private final ReportViewer viewer;
   private final Accessor fonts;
   private final ObjectList fontList;
   private final Accessor styles;
   private final ObjectList styleList;
   private final LayoutItem layout;
   private final boolean firstPage;
   private final boolean lastPage;
   private final boolean newSection;
   private final boolean sectionOpen;
}
