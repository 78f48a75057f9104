package oz.export.text;

import java.util.ArrayList;
import java.util.List;

import oz.Accessor;
import oz.ObjectList;
import oz.client.shape.ButtonElement;
import oz.client.shape.Page;
import oz.client.shape.Shape;
import oz.export.util.ExportUtil;
import oz.viewer.settings.ExportSettings;

/**
 * The text of a laid-out page as the text, table and braille exports read it: every visible
 * element that shows text (labels, table cells, inputs) with its box, grouped into lines (the
 * elements whose tops lie within half the height of the line's first element) from top to
 * bottom, each line from left to right.
 */
public class PageText {
   /**
    * One element of a line: its shape, its text (rich text as its plain text) and its box.
    */
   public static class Item {
      public final ButtonElement shape;
      public final String text;

      Item(ButtonElement shape, String text) {
         this.shape = shape;
         this.text = text;
      }

      public double left() {
         return shape.getX();
      }

      public double top() {
         return shape.getY();
      }

      public double right() {
         return shape.getX() + shape.getWidth();
      }

      public double bottom() {
         return shape.getY() + shape.getHeight();
      }
   }

   /**
    * The elements of page that settings exports (all of them when settings is null), in reading
    * order.
    */
   public static List<Item> items(Page page, ExportSettings settings) {
      ObjectList shapes = new ObjectList(Shape.class);
      Accessor merged = new Accessor();
      for (int i = 0; i < page.getShapeCount(); i++) {
         Shape shape = page.getShape(i);
         if (!(shape instanceof ButtonElement) || !shape.isVisible() || settings != null && !ExportUtil.isExportable(shape, settings))
            continue;
         ButtonElement element = (ButtonElement) shape;
         // a merged range of a table stands once, as its first piece
         if (element.getCellInfo() != null)
            ExportUtil.addMergedCell(merged, shapes, page, element.getCellInfo(), element);
         else
            shapes.add(element);
      }
      ExportUtil.sortElements(merged, shapes);
      List<Item> items = new ArrayList<Item>();
      for (int i = 0; i < shapes.size(); i++) {
         ButtonElement element = (ButtonElement) shapes.get(i);
         items.add(new Item(element, textOf(element)));
      }
      return items;
   }

   /**
    * The elements of page in lines, as items gives them.
    */
   public static List<List<Item>> lines(Page page, ExportSettings settings) {
      List<List<Item>> lines = new ArrayList<List<Item>>();
      List<Item> line = null;
      double lineTop = 0;
      double tolerance = 0;
      for (Item item : items(page, settings)) {
         if (line == null || item.top() - lineTop >= tolerance) {
            line = new ArrayList<Item>();
            lines.add(line);
            lineTop = item.top();
            tolerance = Math.max(1.0, item.shape.getHeight() / 2);
         }
         line.add(item);
      }
      for (List<Item> l : lines)
         l.sort((a, b) -> Double.compare(a.left(), b.left()));
      return lines;
   }

   /**
    * The text element shows: its display text, rich (HTML) text as its plain text, line breaks
    * kept.
    */
   public static String textOf(ButtonElement element) {
      String text = element.getDisplayText();
      if (text == null)
         return "";
      if (element.getContentType() == 8 && ExportUtil.isRichText(element)) {
         org.jsoup.nodes.Document html = org.jsoup.Jsoup.parseBodyFragment(text.replaceAll("(?i)<br\\s*/?>", "\n"));
         html.outputSettings().prettyPrint(false);
         return html.body().wholeText();
      }
      return text;
   }
}
