package oz.export.hwpml;

import common.io.file.FileOutput;

/**
 * Writes the pages of the word-processor (HWPML) document in its binary form.
 */
public class CacheWriter {
   public void beginSection() {
      throw new UnsupportedOperationException("GAP: HWPML binary document: begin section");
   }

   public void endSection() {
      throw new UnsupportedOperationException("GAP: HWPML binary document: end section");
   }

   public void saveAs(String path) {
      throw new UnsupportedOperationException("GAP: HWPML binary document: save as");
   }

   public void saveTo(FileOutput fileOutput) {
      throw new UnsupportedOperationException("GAP: HWPML binary document: save to");
   }

   public void setFooterMargin(double value) {
      throw new UnsupportedOperationException("GAP: HWPML binary document: set footer margin");
   }

   public void setHeaderMargin(double value) {
      throw new UnsupportedOperationException("GAP: HWPML binary document: set header margin");
   }

   public void setOrientation(int value) {
      throw new UnsupportedOperationException("GAP: HWPML binary document: set orientation");
   }

   public void setOverwrite(boolean flag) {
      throw new UnsupportedOperationException("GAP: HWPML binary document: set overwrite");
   }

   public void setPageHeight(double value) {
      throw new UnsupportedOperationException("GAP: HWPML binary document: set page height");
   }

   public void setPageWidth(double value) {
      throw new UnsupportedOperationException("GAP: HWPML binary document: set page width");
   }

   public void setPaperSize(int value) {
      throw new UnsupportedOperationException("GAP: HWPML binary document: set paper size");
   }

   /**
    * Sets a page margin of the current section: side 1 top, 2 left, 3 bottom, 4 right.
    */
   public void setMargin(int side, double value) {
      throw new UnsupportedOperationException("GAP: HWPML binary document: set page margin");
   }

}
