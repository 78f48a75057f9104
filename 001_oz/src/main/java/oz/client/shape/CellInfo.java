package oz.client.shape;

/**
 * Where a cell shape sits in its table: row, column and spans.
 */
public class CellInfo {
   /** row of the cell's top-left corner */
   public int row;
   /** column of the cell's top-left corner */
   public int column;
   /** number of rows the cell spans */
   public int rowSpan = 1;
   /** number of columns the cell spans */
   public int columnSpan = 1;
}
