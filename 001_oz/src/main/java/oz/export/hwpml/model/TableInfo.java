/*
 * Holds a table's z-order, row and column counts, size and vertical and horizontal offsets as
 * plain int properties, all 0 until set. Nothing here ties the counts to any list of cells.
 * Keeping them in step with the cells is up to the code that fills the table.
 */
package oz.export.hwpml.model;

/**
 * A table of an HWPX section.
 */
public class TableInfo {
   public int getZOrder() {
      return zOrder;
   }

   public int getRowCount() {
      return rowCount;
   }

   public int getColumnCount() {
      return columnCount;
   }

   public int getWidth() {
      return width;
   }

   public int getHeight() {
      return height;
   }

   public int getVertOffset() {
      return vertOffset;
   }

   public int getHorzOffset() {
      return horzOffset;
   }

   public void setZOrder(int zOrder) {
      this.zOrder = zOrder;
   }

   /**
    * Any int is accepted, including 0 or a negative count.
    */
   public void setRowCount(int rowCount) {
      this.rowCount = rowCount;
   }

   public void setColumnCount(int columnCount) {
      this.columnCount = columnCount;
   }

   public void setWidth(int width) {
      this.width = width;
   }

   public void setHeight(int height) {
      this.height = height;
   }

   public void setVertOffset(int vertOffset) {
      this.vertOffset = vertOffset;
   }

   public void setHorzOffset(int horzOffset) {
      this.horzOffset = horzOffset;
   }

   private int zOrder;
   private int rowCount;
   private int columnCount;
   private int width;
   private int height;
   private int vertOffset;
   private int horzOffset;
}
