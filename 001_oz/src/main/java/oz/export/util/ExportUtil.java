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
      throw new UnsupportedOperationException("GAP: decide from the shape's type and the options' save flags whether the shape is exported");
   }

   /**
    * Adds element, a cell of a merged range, to elements once per range, keyed in cache.
    */
   public static void addMergedCell(Accessor cache, ObjectList elements, Page page, CellInfo cell, ButtonElement element) {
      throw new UnsupportedOperationException("GAP: add the cell to the text elements once per merged range");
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
      throw new UnsupportedOperationException("GAP: lay out the cells of the table as a grid of rows and columns");
   }

   /**
    * Fills columnWidths and rowHeights with the sizes of the grid's columns and rows.
    */
   public static void computeCellSizes(TableShape table, ObjectList grid, DoubleList columnWidths, DoubleList rowHeights) {
      throw new UnsupportedOperationException("GAP: compute the column widths and row heights of the cell grid");
   }

   /**
    * The text of element with its lines justified as shown.
    */
   public static String getJustifiedText(ButtonElement element) {
      throw new UnsupportedOperationException("GAP: build the element's text with its lines justified as they are shown");
   }

   /**
    * True when element holds rich (styled) text.
    */
   public static boolean isRichText(ButtonElement element) {
      throw new UnsupportedOperationException("GAP: tell whether the element's text is rich text");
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
