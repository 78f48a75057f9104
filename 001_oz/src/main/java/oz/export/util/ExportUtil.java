package oz.export.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import oz.Accessor;
import oz.DoubleList;
import oz.ObjectList;
import oz.client.Rect;
import oz.client.graphics.Context;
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
      return element.isTransparent();
   }

   /**
    * shape drawn as an image at the resolution (dots per inch; 72 when it is not positive),
    * encoded as PNG with a transparent background when transparent is set, else as JPEG on
    * white; clip limits the drawing to the shape's box, interlaced writes the image
    * progressively (interlaced PNG, progressive JPEG). Null when it cannot be drawn.
    */
   public static byte[] renderImage(Shape shape, int resolution, boolean clip, boolean interlaced, boolean transparent) {
      ImageBounds box = new ImageBounds(0.0, 0.0, 0.0, 0.0);
      return render(shape, box, resolution, clip, interlaced, transparent);
   }

   /**
    * shape drawn as an image with the margins of bounds around it, at the resolution, encoded
    * as JPEG on white. The region drawn starts at the shape's corner moved by bounds.x and
    * bounds.y and is bounds.width and bounds.height larger than the shape; bounds then holds
    * the region (its offset from the shape and its size). Null when it cannot be drawn.
    */
   public static byte[] renderRegion(Shape shape, ImageBounds bounds, int resolution) {
      byte[] data = render(shape, bounds, resolution, false, false, false);
      if (data != null) {
         bounds.width += shape.getWidth();
         bounds.height += shape.getHeight();
      }
      return data;
   }

   private static byte[] render(Shape shape, ImageBounds margins, int resolution, boolean clip, boolean interlaced, boolean transparent) {
      double scale = (resolution > 0 ? resolution : 72) / 72.0;
      double width = shape.getWidth() + margins.width;
      double height = shape.getHeight() + margins.height;
      if (width <= 0 && height <= 0)
         return null;
      // a line of no height (or width) is drawn into a strip a pixel high (or wide)
      int pixelWidth = Math.max(1, (int)Math.ceil(width * scale));
      int pixelHeight = Math.max(1, (int)Math.ceil(height * scale));
      BufferedImage image = new BufferedImage(pixelWidth, pixelHeight, transparent ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      try {
         if (!transparent) {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, pixelWidth, pixelHeight);
         }
         g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
         g.scale(scale, scale);
         g.translate(-(shape.getX() + margins.x), -(shape.getY() + margins.y));
         if (clip)
            g.clip(new Rectangle2D.Double(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight()));
         shape.paint(new Context(g, null, null, null, null, null, resolution > 0 ? resolution : 72, 1.0, null, 3));
      } finally {
         g.dispose();
      }
      return encode(image, transparent ? "png" : "jpg", interlaced);
   }

   private static byte[] encode(BufferedImage image, String format, boolean interlaced) {
      ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         ImageOutputStream stream = ImageIO.createImageOutputStream(bytes);
         writer.setOutput(stream);
         ImageWriteParam param = writer.getDefaultWriteParam();
         if (interlaced && param.canWriteProgressive())
            param.setProgressiveMode(ImageWriteParam.MODE_DEFAULT);
         writer.write(null, new IIOImage(image, null, null), param);
         stream.close();
         return bytes.toByteArray();
      } catch (IOException e) {
         return null;
      } finally {
         writer.dispose();
      }
   }
}
