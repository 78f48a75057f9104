package oz.export.util;

import oz.Accessor;
import oz.DoubleList;
import oz.ObjectList;
import oz.client.Rect;
import oz.client.shape.ButtonElement;
import oz.client.shape.CellInfo;
import oz.client.shape.Page;
import oz.client.shape.Shape;
import oz.client.shape.TableShape;
import oz.viewer.settings.ExportSettings;

/**
 * Helpers the document exporters share: which shapes are exported, table cell grids, shape text, and shapes drawn as images.
 */
public class ExportUtil {
   /**
    * True when the options export shape.
    */
   public static boolean isExportable(Shape shape, ExportSettings settings) {
      // A shape taken out of every export format is never written.
      if (shape.getExportOption() == 0) {
         return false;
      }
      switch (shape.getShapeType()) {
      case 23:
      case 83:
         return settings.isSaveRect();
      case 24:
      case 84:
         return settings.isSaveCircle();
      case 25:
      case 85:
         return settings.isSaveLine();
      case 49:
      case 86:
         return settings.isSaveArrow();
      case 52:
      case 53:
         return settings.isSaveCheckmark();
      case 57:
      case 82:
      case 89:
         return settings.isSaveImage();
      default:
         // Labels, tables and the text inputs.
         return !(shape instanceof ButtonElement) || settings.isSaveLabel();
      }
   }

   /**
    * Adds element, a cell of a merged range, to elements once per range, keyed in cache.
    */
   public static void addMergedCell(Accessor cache, ObjectList elements, Page page, CellInfo cell, ButtonElement element) {
      // The pieces of one merged range share its CellInfo; the first piece stands for the range.
      if (!cache.containsKey(cell)) {
         cache.put(cell, element);
         elements.add(element);
      }
   }

   /**
    * Sorts elements in place into reading order (top to bottom, then left to right); elements
    * on the same place keep their order. cache is not needed for it.
    */
   public static void sortElements(Accessor cache, ObjectList elements) {
      Object[] items = new Object[elements.size()];
      for (int i = 0; i < items.length; i++) {
         items[i] = elements.get(i);
      }
      java.util.Arrays.sort(items, new java.util.Comparator<Object>() {
         public int compare(Object a, Object b) {
            Shape first = (Shape) a;
            Shape second = (Shape) b;
            int byTop = Double.compare(first.getY(), second.getY());
            return byTop != 0 ? byTop : Double.compare(first.getX(), second.getX());
         }
      });
      for (int i = 0; i < items.length; i++) {
         elements.set(i, items[i]);
      }
   }

   /**
    * The cells of table as a grid of rows; bounds receives the table's bounds.
    */
   public static ObjectList buildCellGrid(TableShape table, Rect bounds) {
      if (table.rowCount <= 0 || table.columnCount <= 0) {
         return null;
      }
      ObjectList grid = new ObjectList(ObjectList.class);
      for (int row = 0; row < table.rowCount; row++) {
         ObjectList cells = new ObjectList(ButtonElement.class);
         cells.setSize(table.columnCount);
         grid.add(cells);
      }
      double left = Double.MAX_VALUE, top = Double.MAX_VALUE, right = -Double.MAX_VALUE, bottom = -Double.MAX_VALUE;
      for (java.util.Map.Entry<Shape, CellInfo> entry : table.cellInfos.entrySet()) {
         Shape cell = entry.getKey();
         CellInfo info = entry.getValue();
         // A spanned cell fills every slot it covers.
         for (int row = info.row; row < info.row + info.rowSpan && row < table.rowCount; row++) {
            for (int col = info.column; col < info.column + info.columnSpan && col < table.columnCount; col++) {
               ((ObjectList) grid.get(row)).set(col, cell);
            }
         }
         left = Math.min(left, cell.getX());
         top = Math.min(top, cell.getY());
         right = Math.max(right, cell.getX() + cell.getWidth());
         bottom = Math.max(bottom, cell.getY() + cell.getHeight());
      }
      bounds.x = left;
      bounds.y = top;
      bounds.width = right - left;
      bounds.height = bottom - top;
      return grid;
   }

   /**
    * Fills columnWidths and rowHeights with the sizes of the grid's columns and rows.
    */
   public static void computeCellSizes(TableShape table, ObjectList grid, DoubleList columnWidths, DoubleList rowHeights) {
      // The grid lines are the edges prepareLayout found.
      for (int col = 0; col < table.columnCount; col++) {
         columnWidths.add(table.getColumnEdge(col + 1) - table.getColumnEdge(col));
      }
      for (int row = 0; row < table.rowCount; row++) {
         rowHeights.add(table.getRowEdge(row + 1) - table.getRowEdge(row));
      }
   }

   /**
    * The text of element with its lines justified as shown.
    */
   public static String getJustifiedText(ButtonElement element) {
      // The lines as they are broken when shown, one per line.
      ObjectList runs = element.getTextRuns(null);
      StringBuilder text = new StringBuilder();
      for (int i = 0; i < runs.size(); i++) {
         if (i > 0) {
            text.append('\n');
         }
         text.append(((oz.client.util.TextRun) runs.get(i)).text);
      }
      return text.toString();
   }

   /**
    * True when element holds rich (styled) text.
    */
   public static boolean isRichText(ButtonElement element) {
      // Rich text is HTML markup: it opens with a tag.
      String text = element.getText().trim();
      return text.startsWith("<") && text.indexOf('>') > 0;
   }

   /**
    * True when element has to be drawn with a transparent background.
    */
   public static boolean needsTransparency(ButtonElement element) {
      throw new UnsupportedOperationException("GAP: tell whether the element's background is transparent");
   }

   /**
    * shape drawn as an image at the resolution (dots per inch); the flags choose interlacing,
    * strips and transparency. Null when it cannot be drawn.
    */
   public static byte[] renderImage(Shape shape, int resolution, boolean clip, boolean interlaced, boolean transparent) {
      throw new UnsupportedOperationException("GAP: draw the shape into an image and encode it");
   }

   /**
    * shape drawn as an image with the margins of bounds around it, at the resolution.
    */
   public static byte[] renderRegion(Shape shape, ImageBounds bounds, int resolution) {
      throw new UnsupportedOperationException("GAP: draw the shape with margins into an image and encode it");
   }
}
