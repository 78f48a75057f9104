package oz.export.sheet;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import oz.client.shape.Page;
import oz.export.text.PageText;
import oz.viewer.settings.ExportSettings;

/**
 * A laid-out page as a grid of cells, as the workbook and spreadsheet exports write it: the
 * column edges are the left and right edges of the text elements, the row edges their tops and
 * bottoms (edges less than a point apart are one); each element is a cell at the column and row
 * of its top left corner, merged over the columns and rows its box covers. An element whose place
 * is taken by an earlier one keeps a single cell when that is free and is left out otherwise.
 */
public class SheetGrid {
   /**
    * One cell: the element, its first row and column, and the last row and column it covers.
    */
   public static class Cell {
      public final PageText.Item item;
      public final int row;
      public final int column;
      public final int lastRow;
      public final int lastColumn;

      Cell(PageText.Item item, int row, int column, int lastRow, int lastColumn) {
         this.item = item;
         this.row = row;
         this.column = column;
         this.lastRow = lastRow;
         this.lastColumn = lastColumn;
      }

      public boolean isMerged() {
         return lastRow > row || lastColumn > column;
      }
   }

   /** the column edges from left to right, in points of the page */
   public final double[] columnEdges;
   /** the row edges from top to bottom, in points of the page */
   public final double[] rowEdges;
   /** the cells in reading order */
   public final List<Cell> cells = new ArrayList<Cell>();

   /**
    * The grid of the elements of page that settings exports.
    */
   public SheetGrid(Page page, ExportSettings settings) {
      List<PageText.Item> items = PageText.items(page, settings);
      TreeSet<Double> xs = new TreeSet<Double>();
      TreeSet<Double> ys = new TreeSet<Double>();
      for (PageText.Item item : items) {
         xs.add(item.left());
         xs.add(item.right());
         ys.add(item.top());
         ys.add(item.bottom());
      }
      columnEdges = edges(xs);
      rowEdges = edges(ys);
      boolean[][] taken = new boolean[Math.max(0, rowEdges.length - 1)][Math.max(0, columnEdges.length - 1)];
      for (PageText.Item item : items) {
         int row = index(rowEdges, item.top());
         int column = index(columnEdges, item.left());
         int lastRow = Math.max(row, index(rowEdges, item.bottom()) - 1);
         int lastColumn = Math.max(column, index(columnEdges, item.right()) - 1);
         if (row >= taken.length || column >= taken[row].length || taken[row][column])
            continue;
         if (!free(taken, row, column, lastRow, lastColumn)) {
            lastRow = row;
            lastColumn = column;
         }
         for (int r = row; r <= lastRow; r++)
            for (int c = column; c <= lastColumn; c++)
               taken[r][c] = true;
         cells.add(new Cell(item, row, column, lastRow, lastColumn));
      }
   }

   /** number of rows */
   public int rowCount() {
      return Math.max(0, rowEdges.length - 1);
   }

   /** number of columns */
   public int columnCount() {
      return Math.max(0, columnEdges.length - 1);
   }

   /** the width of column in points */
   public double columnWidth(int column) {
      return columnEdges[column + 1] - columnEdges[column];
   }

   /** the height of row in points */
   public double rowHeight(int row) {
      return rowEdges[row + 1] - rowEdges[row];
   }

   private static boolean free(boolean[][] taken, int row, int column, int lastRow, int lastColumn) {
      for (int r = row; r <= lastRow; r++)
         for (int c = column; c <= lastColumn; c++)
            if (taken[r][c])
               return false;
      return true;
   }

   private static double[] edges(TreeSet<Double> values) {
      List<Double> edges = new ArrayList<Double>();
      for (double value : values)
         if (edges.isEmpty() || value - edges.get(edges.size() - 1) >= 1.0)
            edges.add(value);
      double[] result = new double[edges.size()];
      for (int i = 0; i < result.length; i++)
         result[i] = edges.get(i);
      return result;
   }

   /**
    * The index of the edge nearest to value.
    */
   private static int index(double[] edges, double value) {
      int best = 0;
      for (int i = 1; i < edges.length; i++)
         if (Math.abs(edges[i] - value) < Math.abs(edges[best] - value))
            best = i;
      return best;
   }
}
