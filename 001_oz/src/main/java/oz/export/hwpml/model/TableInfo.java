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

   private int zOrder;
   private int rowCount;
   private int columnCount;
   private int width;
   private int height;
   private int vertOffset;
   private int horzOffset;
}
