package oz.export.hwpml;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import common.io.file.FileOutput;
import oz.ObjectList;
import oz.util.TextBuilder;

/**
 * The word-processor (HWPML) document the exporter builds page by page when it writes no
 * text of its own: its sections, each a run of pages with its page settings (paper, margins,
 * orientation), the style tables the pages share and their binary data. Saving writes the whole
 * document as HWPML: the head, the sections, the binary data.
 */
public class CacheWriter {
   /**
    * Opens a new section; the page settings set after it are its own.
    */
   public void beginSection() {
      current = new Section();
      sections.add(current);
   }

   /**
    * Closes the current section with its page settings; pages after it open a new one.
    */
   public void endSection() {
      current = null;
   }

   /**
    * Writes the document to the file at path; with overwrite off an existing file stays and
    * the save fails.
    */
   public void saveAs(String path) throws IOException {
      if (!overwrite && new java.io.File(path).exists())
         throw new IOException("The file exists: " + path);
      saveTo(new FileOutput(path));
   }

   /**
    * Writes the document to the file output and closes it.
    */
   public void saveTo(FileOutput fileOutput) throws IOException {
      TextBuilder text = new TextBuilder();
      styles.writeHead(text, Math.max(1, sections.size()), "");
      for (int i = 0; i < sections.size(); i++) {
         Section section = (Section) sections.get(i);
         if (i > 0)
            text.append("</TEXT></P></SECTION>\n<SECTION Id=\"").appendInt(i).append("\">\n<P ParaShape=\"0\" Style=\"0\"><TEXT CharShape=\"0\">");
         section.writeDefinition(text);
         text.append(section.body.toString());
      }
      text.append("</TEXT></P></SECTION>\n</BODY>\n");
      styles.writeTail(text);
      text.append("</HWPML>");
      try {
         fileOutput.write(text.toString().getBytes(StandardCharsets.UTF_8));
      } finally {
         fileOutput.close();
      }
   }

   /**
    * Adds a page (its drawing objects) to the current section, opening one when none is open;
    * a page after the section's first begins with a page break. The section takes the page's
    * paper, width by height in points, until its settings say otherwise.
    */
   public void writePage(TextBuilder content, double width, double height) {
      Section section = current();
      if (section.pages > 0)
         section.body.append("</TEXT></P>\n<P ParaShape=\"0\" PageBreak=\"true\" Style=\"0\"><TEXT CharShape=\"0\">");
      section.body.append(content.toString());
      section.pages++;
      if (section.pageWidth == 0.0) {
         section.pageWidth = width;
         section.pageHeight = height;
      }
   }

   /**
    * The style tables of the document's pages.
    */
   DocumentStyles getStyles() {
      return styles;
   }

   private Section current() {
      if (current == null)
         beginSection();
      return current;
   }

   /**
    * One section: its pages' objects and page settings.
    */
   private static class Section {
      final TextBuilder body = new TextBuilder();
      int pages;
      double footerMargin;
      double headerMargin;
      int orientation;
      double pageHeight;
      double pageWidth;
      int paperSize = -1;
      /** page margins by side, 1 top, 2 left, 3 bottom, 4 right; slot 0 unused */
      final double[] margins = new double[5];

      /**
       * The section definition and its column, at the head of the section's first paragraph.
       * The paper is the section's width and height; orientation 1 (a layout that is not
       * horizontal) turns it.
       */
      void writeDefinition(TextBuilder text) {
         HwpmlContentWriter.writeSectionDef(text, PageWriter.hwp(pageWidth), PageWriter.hwp(pageHeight), orientation == 1,
               PageWriter.hwp(margins[2]), PageWriter.hwp(margins[4]), PageWriter.hwp(margins[1]), PageWriter.hwp(margins[3]),
               PageWriter.hwp(headerMargin), PageWriter.hwp(footerMargin));
         text.append("</SECDEF>\n<COLDEF Type=\"Newspaper\" Count=\"1\" Layout=\"Left\" SameSize=\"true\"/>\n");
      }
   }

   /**
    * Footer margin of the current section.
    */
   public void setFooterMargin(double value) {
      current().footerMargin = value;
   }

   /**
    * Header margin of the current section.
    */
   public void setHeaderMargin(double value) {
      current().headerMargin = value;
   }

   /**
    * Orientation of the current section: 0 for a horizontal layout, 1 otherwise.
    */
   public void setOrientation(int value) {
      current().orientation = value;
   }

   /**
    * Whether saving replaces a file that is already there.
    */
   public void setOverwrite(boolean flag) {
      overwrite = flag;
   }

   /**
    * Page height of the current section, for a page of no standard paper size.
    */
   public void setPageHeight(double value) {
      current().pageHeight = value;
   }

   /**
    * Page width of the current section, for a page of no standard paper size.
    */
   public void setPageWidth(double value) {
      current().pageWidth = value;
   }

   /**
    * Standard paper size code of the current section.
    */
   public void setPaperSize(int value) {
      current().paperSize = value;
   }

   /**
    * Sets a page margin of the current section: side 1 top, 2 left, 3 bottom, 4 right.
    */
   public void setMargin(int side, double value) {
      current().margins[side] = value;
   }

   private boolean overwrite;
   private final ObjectList sections = new ObjectList(Section.class);
   private Section current;
   private final DocumentStyles styles = new DocumentStyles();
}
