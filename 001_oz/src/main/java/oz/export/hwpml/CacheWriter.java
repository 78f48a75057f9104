package oz.export.hwpml;

import common.io.file.FileOutput;

/**
 * Writes the pages of the word-processor (HWPML) document in its binary form.
 */
public class CacheWriter {
   public void beginSection() {
      throw new UnsupportedOperationException("GAP: HWPML binary document: open a new section, written with the page settings set after it");
   }

   public void endSection() {
      throw new UnsupportedOperationException("GAP: HWPML binary document: close the current section with its page settings");
   }

   public void saveAs(String path) {
      throw new UnsupportedOperationException("GAP: HWPML binary document: write the document to the path");
   }

   public void saveTo(FileOutput fileOutput) {
      throw new UnsupportedOperationException("GAP: HWPML binary document: write the document to the file output");
   }

   /**
    * Footer margin of the current section.
    */
   public void setFooterMargin(double value) {
      footerMargin = value;
   }

   /**
    * Header margin of the current section.
    */
   public void setHeaderMargin(double value) {
      headerMargin = value;
   }

   /**
    * Orientation of the current section: 0 for a horizontal layout, 1 otherwise.
    */
   public void setOrientation(int value) {
      orientation = value;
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
      pageHeight = value;
   }

   /**
    * Page width of the current section, for a page of no standard paper size.
    */
   public void setPageWidth(double value) {
      pageWidth = value;
   }

   /**
    * Standard paper size code of the current section.
    */
   public void setPaperSize(int value) {
      paperSize = value;
   }

   /**
    * Sets a page margin of the current section: side 1 top, 2 left, 3 bottom, 4 right.
    */
   public void setMargin(int side, double value) {
      margins[side] = value;
   }

   private double footerMargin;
   private double headerMargin;
   private int orientation;
   private boolean overwrite;
   private double pageHeight;
   private double pageWidth;
   private int paperSize;
   /** page margins by side, 1 top, 2 left, 3 bottom, 4 right; slot 0 unused */
   private final double[] margins = new double[5];

}
