package oz.export.hwpml;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import common.io.file.FileOutput;
import oz.Accessor;
import oz.OZ;
import oz.ObjectList;
import oz.Point2i;
import oz.client.BorderThickness;
import oz.client.Rect;
import oz.client.shape.LineShape;
import oz.client.shape.ButtonElement;
import oz.client.shape.CellInfo;
import oz.client.shape.LineComponent;
import oz.client.shape.Page;
import oz.client.shape.Shape;
import oz.client.shape.TableShape;
import oz.client.util.TextRun;
import oz.export.FileExporter;
import oz.export.util.ExportUtil;
import oz.viewer.error.ErrorReporter;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ExportSettings;

/**
 * Exports pages to RTF.
 * <p>
 * Every page is a page of the document (a new section where the paper changes). Labels and the
 * cells of tables are frames placed on the page (their paragraphs positioned from the page's
 * top left corner, with the label's font, colours, border and alignment); rectangles, ellipses
 * and lines are drawing shapes; other shapes are pictures. The shapes go in reading order.
 */
public class RtfExporter extends FileExporter {
   public RtfExporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList) {
      super(settings, navigator, path, viewer, fileList);
   }

   private final List<String> fonts = new ArrayList<String>();
   private final List<Integer> colors = new ArrayList<Integer>();
   private int shapeCount;

   /**
    * Writes the pages; true when it succeeded.
    */
   public boolean export() {
      ObjectList range = Navigator.collectPages(settings.getPageRange(), navigator, null, 16);
      if (range == null) {
         ErrorReporter.report(1020040000, 1020220001);
         return false;
      }
      fonts.clear();
      colors.clear();
      StringBuilder body = new StringBuilder();
      String paper = null;
      for (int i = 0; i < range.size(); i++) {
         Page page = navigator.loadPage((Point2i) range.get(i), false);
         if (page == null) {
            continue;
         }
         Rect margins = page.getLayout().getMargins();
         String pagePaper = "\\pgwsxn" + twips(page.getLayout().getSize().width) + "\\pghsxn" + twips(page.getLayout().getSize().height)
               + "\\marglsxn" + twips(margins.left) + "\\margrsxn" + twips(margins.right) + "\\margtsxn" + twips(margins.top)
               + "\\margbsxn" + twips(margins.bottom);
         boolean newSection = !pagePaper.equals(paper);
         if (newSection) {
            body.append(paper == null ? "\\sectd" : "\\sect\\sectd").append(pagePaper).append('\n');
         }
         paper = pagePaper;
         writePage(body, page, !newSection);
      }
      StringBuilder rtf = new StringBuilder("{\\rtf1\\ansi\\ansicpg1252\\deff0\\uc1\n{\\fonttbl");
      for (int i = 0; i < fonts.size(); i++) {
         rtf.append("{\\f").append(i).append("\\fnil ").append(text(fonts.get(i))).append(";}");
      }
      rtf.append("}\n{\\colortbl;");
      for (int color : colors) {
         rtf.append("\\red").append(OZ.red(color)).append("\\green").append(OZ.green(color)).append("\\blue").append(OZ.blue(color)).append(';');
      }
      rtf.append("}\n").append(body).append("}\n");
      try {
         OutputStream out = viewer != null && viewer.getExportStreams() != null ? new FileOutput(path, viewer.getExportStreams())
               : new FileOutput(path);
         try {
            out.write(rtf.toString().getBytes(StandardCharsets.US_ASCII));
         } finally {
            out.close();
         }
      } catch (IOException e) {
         ErrorReporter.report(1020090000, 1020090003);
         return false;
      }
      fileList.add(path);
      return true;
   }

   /**
    * The exported shapes of the page in reading order, each as a frame, a drawing shape or a
    * picture; an empty paragraph, which starts a new page where pageBreak is set, holds them on
    * the page.
    */
   private void writePage(StringBuilder out, Page page, boolean pageBreak) {
      ObjectList shapes = new ObjectList(Shape.class);
      Accessor merged = new Accessor();
      for (int i = 0; i < page.getShapeCount(); i++) {
         Shape shape = page.getShape(i);
         if (!shape.isVisible() || !ExportUtil.isExportable(shape, settings)) {
            continue;
         }
         if (shape instanceof ButtonElement && ((ButtonElement) shape).getCellInfo() != null) {
            ExportUtil.addMergedCell(merged, shapes, page, ((ButtonElement) shape).getCellInfo(), (ButtonElement) shape);
         } else {
            shapes.add(shape);
         }
      }
      ExportUtil.sortElements(merged, shapes);
      for (int i = 0; i < shapes.size(); i++) {
         Shape shape = (Shape) shapes.get(i);
         int type = shape.getShapeType();
         if (shape instanceof TableShape) {
            writeTable(out, (TableShape) shape);
         } else if (shape instanceof ButtonElement && (((ButtonElement) shape).getContentType() == 1 || ((ButtonElement) shape).getContentType() == 8)) {
            ButtonElement label = (ButtonElement) shape;
            writeFrame(out, label, label.getX(), label.getY(), label.getWidth(), label.getHeight());
         } else if (type == 23 || type == 83 || type == 24 || type == 84) {
            writeShape(out, shape, type == 24 || type == 84 ? 3 : 1, shape.getX(), shape.getY(), shape.getX() + shape.getWidth(),
                  shape.getY() + shape.getHeight(), false, false, false);
         } else if (shape instanceof LineShape) {
            writeLine(out, shape, ((LineShape) shape).getDirection(), false, false);
         } else if (shape instanceof LineComponent) {
            int mode = ((LineComponent) shape).getArrowMode();
            writeLine(out, shape, ((LineComponent) shape).getDirection(), mode != 1, mode != 2);
         } else {
            writePicture(out, shape);
         }
      }
      // The frames stand on the page of the paragraph after them, which starts the page.
      out.append("\\pard\\plain").append(pageBreak ? "\\pagebb" : "").append("\\par\n");
   }

   /**
    * The text of a label (or a table cell) as a frame of paragraphs at x, y of width by height.
    */
   private void writeFrame(StringBuilder out, ButtonElement label, double x, double y, double width, double height) {
      String frame = "\\pard\\plain\\pvpg\\phpg\\posx" + twips(x) + "\\posy" + twips(y) + "\\absw" + twips(width) + "\\absh-" + twips(height)
            + "\\nowrap" + alignment(label.getHorizontalAlign()) + borders(label);
      if (!label.isTransparent() && label.getBackgroundAlpha() != 0) {
         frame += "\\cbpat" + color(label.getBackgroundColor());
      }
      String font = "\\f" + font(label.getFontName()) + "\\fs" + label.getFontSize() * 2 + "\\cf" + color(label.getForegroundColor())
            + (label.isFontBold() ? "\\b" : "") + (label.isFontItalic() ? "\\i" : "") + (label.isFontUnderline() ? "\\ul" : "")
            + (label.isFontStrikeOut() ? "\\strike" : "");
      List<String> paragraphs = paragraphs(label);
      if (paragraphs.isEmpty()) {
         paragraphs.add("");
      }
      for (String paragraph : paragraphs) {
         out.append("{").append(frame).append("{").append(font).append(' ').append(text(paragraph)).append("}\\par}\n");
      }
   }

   /**
    * The paragraphs of a label: rich text by its paragraphs' text, plain text by its lines
    * (lines after a soft break go on in the same paragraph).
    */
   private static List<String> paragraphs(ButtonElement label) {
      List<String> paragraphs = new ArrayList<String>();
      if (label.getContentType() == 8 && ExportUtil.isRichText(label)) {
         doc.layout.Section section = label.getRichText(null);
         for (int i = 0; i < section.getChildCount(); i++) {
            StringBuffer text = new StringBuffer();
            section.getChild(i).appendText(text);
            paragraphs.add(text.toString());
         }
         return paragraphs;
      }
      ObjectList lines = OZ.isEmpty(label.getDisplayText()) ? label.getTextRuns(null) : label.getDisplayTextRuns(null);
      StringBuilder text = new StringBuilder();
      for (int i = 0; i < lines.size(); i++) {
         TextRun line = (TextRun) lines.get(i);
         text.append(line.text);
         if (!line.continued || i == lines.size() - 1) {
            paragraphs.add(text.toString());
            text.setLength(0);
         }
      }
      return paragraphs;
   }

   /**
    * A table: each cell a frame at its place, spanned cells once.
    */
   private void writeTable(StringBuilder out, TableShape table) {
      table.prepareLayout();
      Rect bounds = new Rect();
      ObjectList grid = ExportUtil.buildCellGrid(table, bounds);
      if (grid == null) {
         return;
      }
      for (int row = 0; row < table.rowCount; row++) {
         ObjectList cells = (ObjectList) grid.get(row);
         for (int col = 0; col < table.columnCount; col++) {
            ButtonElement cell = (ButtonElement) cells.get(col);
            CellInfo span = cell == null ? null : table.cellInfos.get(cell);
            if (span != null && span.row == row && span.column == col) {
               writeFrame(out, cell, cell.getX(), cell.getY(), cell.getWidth(), cell.getHeight());
            }
         }
      }
   }

   private void writeLine(StringBuilder out, Shape shape, int direction, boolean arrowStart, boolean arrowEnd) {
      double left = shape.getX();
      double top = shape.getY();
      double right = left + shape.getWidth();
      double bottom = top + shape.getHeight();
      if (direction == 1) {
         bottom = top;
      } else if (direction == 2) {
         right = left;
      } else if (direction != 3 && direction != 4) {
         return;
      }
      writeShape(out, shape, 20, left, top, right, bottom, direction == 3, arrowStart, arrowEnd);
   }

   /**
    * A drawing shape of kind (1 rectangle, 3 ellipse, 20 line) in the box left, top, right,
    * bottom; flip mirrors a line so it runs from the bottom left to the top right.
    */
   private void writeShape(StringBuilder out, Shape shape, int kind, double left, double top, double right, double bottom, boolean flip,
         boolean arrowStart, boolean arrowEnd) {
      out.append("{\\shp{\\*\\shpinst\\shpleft").append(twips(left)).append("\\shptop").append(twips(top)).append("\\shpright")
            .append(twips(right)).append("\\shpbottom").append(twips(bottom))
            .append("\\shpfhdr0\\shpbxpage\\shpbxignore\\shpbypage\\shpbyignore\\shpwr3\\shpwrk0\\shpfblwtxt0\\shpz").append(shapeCount++)
            .append("{\\sp{\\sn shapeType}{\\sv ").append(kind).append("}}");
      if (flip) {
         out.append("{\\sp{\\sn fFlipV}{\\sv 1}}");
      }
      if (kind == 20 || shape.isTransparent()) {
         out.append("{\\sp{\\sn fFilled}{\\sv 0}}");
      } else {
         out.append("{\\sp{\\sn fillColor}{\\sv ").append(bgr(shape.getBackgroundColor())).append("}}");
      }
      if (shape.getLineWidth() > 0.0) {
         out.append("{\\sp{\\sn lineColor}{\\sv ").append(bgr(shape.getLineColor())).append("}}{\\sp{\\sn lineWidth}{\\sv ")
               .append(Math.round(shape.getLineWidth() * 12700)).append("}}");
      } else {
         out.append("{\\sp{\\sn fLine}{\\sv 0}}");
      }
      if (arrowStart) {
         out.append("{\\sp{\\sn lineStartArrowhead}{\\sv 1}}");
      }
      if (arrowEnd) {
         out.append("{\\sp{\\sn lineEndArrowhead}{\\sv 1}}");
      }
      out.append("}}\n");
   }

   /**
    * The shape drawn as a picture in a frame at its place; left out when it cannot be drawn.
    */
   private void writePicture(StringBuilder out, Shape shape) {
      byte[] data;
      try {
         data = ExportUtil.renderImage(shape, settings.getResolution() > 0 ? settings.getResolution() : 96, false, false, false);
      } catch (RuntimeException e) {
         return;
      }
      if (data == null || data.length < 4) {
         return;
      }
      boolean png = (data[0] & 0xff) == 0x89 && data[1] == 'P';
      out.append("{\\pard\\plain\\pvpg\\phpg\\posx").append(twips(shape.getX())).append("\\posy").append(twips(shape.getY()))
            .append("\\absw").append(twips(shape.getWidth())).append("\\absh-").append(twips(shape.getHeight()))
            .append("{\\pict").append(png ? "\\pngblip" : "\\jpegblip").append("\\picwgoal").append(twips(shape.getWidth()))
            .append("\\pichgoal").append(twips(shape.getHeight())).append('\n');
      for (int i = 0; i < data.length; i++) {
         out.append(Character.forDigit((data[i] >> 4) & 0xf, 16)).append(Character.forDigit(data[i] & 0xf, 16));
         if (i % 64 == 63) {
            out.append('\n');
         }
      }
      out.append("}\\par}\n");
   }

   /** the frame border of a label: one box with the top side's width, or none */
   private String borders(ButtonElement label) {
      BorderThickness top = label.getTopBorderThickness();
      StringBuilder out = new StringBuilder();
      String[] sides = { "l", "r", "t", "b" };
      BorderThickness[] widths = { label.getLeftBorderThickness(), label.getRightBorderThickness(), top, label.getBottomBorderThickness() };
      int[] colors = { label.getLeftBorderColor(), label.getRightBorderColor(), label.getTopBorderColor(), label.getBottomBorderColor() };
      for (int i = 0; i < 4; i++) {
         if (widths[i].getWidth() > 0.0) {
            out.append("\\brdr").append(sides[i]).append(widths[i].getLineWidths() != null ? "\\brdrdb" : "\\brdrs").append("\\brdrw")
                  .append(Math.max(1, twips(widths[i].getWidth()))).append("\\brdrcf").append(color(colors[i]));
         }
      }
      return out.toString();
   }

   /** 0 centre, 1 left, 2 right, 3 and 4 justified */
   private static String alignment(int align) {
      return align == 1 ? "\\ql" : align == 2 ? "\\qr" : align == 3 || align == 4 ? "\\qj" : "\\qc";
   }

   private int font(String name) {
      int index = fonts.indexOf(name);
      if (index < 0) {
         fonts.add(name);
         index = fonts.size() - 1;
      }
      return index;
   }

   /** the colour's number in the colour table (counted from 1; 0 is the automatic colour) */
   private int color(int rgb) {
      int color = rgb & 0xffffff;
      int index = colors.indexOf(color);
      if (index < 0) {
         colors.add(color);
         index = colors.size() - 1;
      }
      return index + 1;
   }

   /** a colour as drawing shapes give it: blue, green, red from the high byte down */
   private static int bgr(int rgb) {
      return OZ.blue(rgb) << 16 | OZ.green(rgb) << 8 | OZ.red(rgb);
   }

   private static long twips(double points) {
      return Math.round(points * 20.0);
   }

   /**
    * Text for RTF: the control characters escaped, tabs as tabs, other characters beyond ASCII
    * as Unicode.
    */
   private static String text(String text) {
      StringBuilder out = new StringBuilder(text.length());
      for (int i = 0; i < text.length(); i++) {
         char c = text.charAt(i);
         if (c == '\\' || c == '{' || c == '}') {
            out.append('\\').append(c);
         } else if (c == '\t') {
            out.append("\\tab ");
         } else if (c == '\r' || c == '\n') {
            out.append("\\line ");
         } else if (c < 0x80) {
            out.append(c);
         } else {
            out.append("\\u").append((int) (short) c).append('?');
         }
      }
      return out.toString();
   }
}
