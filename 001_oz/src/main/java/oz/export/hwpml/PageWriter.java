package oz.export.hwpml;

import oz.Accessor;
import oz.ObjectList;
import oz.client.Rect;
import oz.client.shape.Page;
import oz.util.TextBuilder;
import oz.viewer.host.ReportViewerHost;
import oz.viewer.layout.LayoutItem;
import oz.viewer.report.ReportViewer;

/**
 * Writes the pages of the word-processor (HWPML) document as text.
 * <p>
 * The writer of a page converts it at once: its shapes become HWPML drawing objects (text boxes,
 * tables, pictures, lines, ellipses) in buffer, placed on the paper, inside the paragraph the
 * exporter keeps open for the page. The style tables of the document live in the exporter's
 * lists, which every page writer shares (fonts, character styles and their keys, border styles
 * and their keys, paragraph styles and their keys), with the binary data; the head is written
 * from them after the last page.
 */
public class PageWriter {
   /**
    * A writer of one page into buffer. startNewPage is set for the first page of a document,
    * lastOfSection for the last page of a report written as a section of its own (section
    * mode), sectionOpen when the page before left its section open, pageChanged when the page's
    * layout differs from the page before.
    */
   public PageWriter(Page page, TextBuilder buffer, ReportViewerHost options, ObjectList pageSetup, Accessor images, Accessor texts, Accessor shapes, BinDataPool binData, ObjectList masterPages, ResourceHolder resources, ReportViewer viewer, Accessor fonts, ObjectList fontList, Accessor styles, ObjectList styleList, LayoutItem layout, boolean startNewPage, boolean lastOfSection, boolean sectionOpen, boolean pageChanged) {
      this.page = page;
      this.buffer = buffer;
      this.options = options;
      this.viewer = viewer;
      this.layout = layout;
      this.lastOfSection = lastOfSection;
      this.tables = new DocumentStyles(fonts, texts, shapes, styles, fontList, masterPages, styleList, binData);
      // In section mode a page writes its own paragraph: the first page continues the one the
      // head opened, and a page after a layout change the one the section switch opened.
      boolean ownParagraph = options.isSectionMode() && !startNewPage && !pageChanged;
      if (ownParagraph)
         buffer.append("\n<P ParaShape=\"0\" PageBreak=\"true\" Style=\"0\"><TEXT CharShape=\"0\">");
      tables.writePage(page, buffer, options, viewer, layout, 0);
      if (options.isSectionMode())
         buffer.append("</TEXT></P>");
   }

   /**
    * The master-page text gathered for the page. Every shape of a page is written in the page's
    * own text (the pages are laid out whole), so none is gathered here.
    */
   public TextBuilder getMasterPageText() {
      return masterText;
   }

   /**
    * Whether the page's report section goes on after this page: in section mode a page closes
    * its paragraph itself, and the last page of a report's section ends the section.
    */
   public boolean isSectionOpen() {
      return options.isSectionMode() && !lastOfSection;
   }

   /**
    * Writes the head (mapping tables of fonts, styles, borders and bin items, the section count)
    * to bodyBuffer, up to the first paragraph of the body.
    */
   public void writeHead(TextBuilder bodyBuffer, int sectionCount) {
      tables.writeHead(bodyBuffer, sectionCount, options.getTitle());
   }

   /**
    * Writes the section definition (paper size, margins, orientation direction) of the page's
    * section to text, left open for a master page. The paper is written upright (the shorter
    * side its width), turned when the page is wider than high.
    */
   public void writeSectionDef(TextBuilder text, oz.client.Point2 paperSize, int direction) {
      Rect m = layout.getMargins();
      boolean landscape = paperSize.width > paperSize.height;
      HwpmlContentWriter.writeSectionDef(text, hwp(Math.min(paperSize.width, paperSize.height)), hwp(Math.max(paperSize.width, paperSize.height)),
            landscape, hwp(m.left), hwp(m.right), hwp(m.top), hwp(m.bottom), 0, 0);
   }

   /**
    * Writes the page's section to text: the section before is closed and a new one opened, with
    * its definition (paper size and direction) and one column, at its first paragraph.
    */
   public void writeSection(TextBuilder text, oz.client.Point2 paperSize, int direction, int sectionIndex, int columnIndex) {
      text.append("</SECTION>\n<SECTION Id=\"").appendInt(sectionIndex).append("\">\n<P ParaShape=\"0\" Style=\"0\"><TEXT CharShape=\"0\">");
      writeSectionDef(text, paperSize, direction);
      text.append("</SECDEF>\n<COLDEF Type=\"Newspaper\" Count=\"1\" Layout=\"Left\" SameSize=\"true\"/>\n");
   }

   /**
    * Points in HWP units (1/100 point).
    */
   static int hwp(double points) {
      return (int) Math.round(points * 100.0);
   }

   private final Page page;
   /** the document text written so far */
   private final TextBuilder buffer;
   /** the options of the export */
   private final ReportViewerHost options;
   private final ReportViewer viewer;
   private final LayoutItem layout;
   private final boolean lastOfSection;
   /** the style tables of the document */
   private final DocumentStyles tables;
   private final TextBuilder masterText = new TextBuilder();
}
