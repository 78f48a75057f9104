package oz.export.docx;

import common.error.ExportException;
import doc.layout.Paragraph;
import doc.layout.Section;
import doc.layout.TextNode;
import oz.Accessor;
import oz.DoubleList;
import oz.OZ;
import oz.ObjectList;
import oz.b.html.render.RenderOptions;
import oz.client.BorderThickness;
import oz.client.Rect;
import oz.client.graphics.ColorUtil;
import oz.client.shape.LineShape;
import oz.client.shape.ButtonElement;
import oz.client.shape.CellInfo;
import oz.client.shape.LineComponent;
import oz.client.shape.Page;
import oz.client.shape.Shape;
import oz.client.shape.TableShape;
import oz.client.util.TextRun;
import oz.export.helper.CellHelper;
import oz.export.util.ExportUtil;
import oz.export.hwpml.BinDataPool;
import oz.export.hwpml.SharedData;
import oz.viewer.export.ExportContext;
import oz.viewer.layout.LayoutItem;
import oz.viewer.report.ReportViewer;

/**
 * Lays out the shapes of one page for the DOCX export.
 */
public class PageLayout {
   /**
    * A layout of one page into the document.
    */
   public PageLayout(DocxWriter writer, Page page, ExportContext options, ObjectList pageSetup, Accessor images, Accessor texts, Accessor shapes, BinDataPool binData, SharedData shared, ReportViewer viewer, Accessor fonts, Accessor styles, LayoutItem layout, boolean firstPage, boolean lastPage, boolean newSection, boolean sectionOpen, int pageNumber, boolean continued, double originX, double originY) {
      this.writer = writer;
      this.page = page;
      this.options = options;
      this.pageSetup = pageSetup;
      this.images = images;
      this.texts = texts;
      this.shapes = shapes;
      this.binData = binData;
      this.shared = shared;
      this.viewer = viewer;
      this.fonts = fonts;
      this.styles = styles;
      this.layout = layout;
      this.firstPage = firstPage;
      this.lastPage = lastPage;
      this.newSection = newSection;
      this.sectionOpen = sectionOpen;
      this.pageNumber = pageNumber;
      this.continued = continued;
      this.originX = originX;
      this.originY = originY;
      this.offsetX = originX;
      this.offsetY = originY;
   }


   /**
    * Writes the shapes write held back in the space-overwrite pass.
    */
   public void flush() {
      ObjectList held = placed;
      placed = null;
      writeShapes(held);
   }

   /**
    * The layout's horizontal position: the origin it was given until prepare moves it.
    */
   public double getOffsetX() {
      return offsetX;
   }

   /**
    * The layout's vertical position: the origin it was given until prepare moves it.
    */
   public double getOffsetY() {
      return offsetY;
   }

   /**
    * Collects the page's exported shapes in reading order and places them: with the
    * space-overwrite pass (continued) the page goes on below the content placed before it, so
    * offsetY moves past this page's content.
    */
   public void prepare() {
      placed = new ObjectList(Shape.class);
      Accessor merged = new Accessor();
      ObjectList shapes = page.getShapes();
      double bottom = 0.0;
      for (int i = 0; i < shapes.size(); i++) {
         Shape shape = (Shape) shapes.get(i);
         if (!shape.isVisible() || !ExportUtil.isExportable(shape, options)) {
            continue;
         }
         if (shape instanceof ButtonElement && ((ButtonElement) shape).getCellInfo() != null) {
            ExportUtil.addMergedCell(merged, placed, page, ((ButtonElement) shape).getCellInfo(), (ButtonElement) shape);
         } else {
            placed.add(shape);
         }
         bottom = Math.max(bottom, shape.getY() + shape.getHeight());
      }
      ExportUtil.sortElements(merged, placed);
      if (continued && options.isSpaceOverWrite()) {
         // The next page continues below this page's content, less its top margin.
         offsetY = originY + Math.max(0.0, bottom - layout.getMargins().top);
      }
   }

   /**
    * Whether the page's size differs from the previous page's (a new section was started).
    */
   public void setPageSizeChanged(boolean changePageSize) {
      this.pageSizeChanged = changePageSize;
   }

   /**
    * Writes the placed shapes into the writer's current page; in the space-overwrite pass
    * (continued) they are held back until flush.
    */
   public void write() {
      if (continued && options.isSpaceOverWrite()) {
         return;
      }
      ObjectList shapes = placed;
      placed = null;
      writeShapes(shapes);
   }

   private void writeShapes(ObjectList shapes) {
      if (shapes == null) {
         return;
      }
      for (int i = 0; i < shapes.size(); i++) {
         writeShape((Shape) shapes.get(i));
      }
   }

   /** x and y of a shape on the written page: moved by the origin in the space-overwrite pass */
   private double x(double x) {
      return x + (continued ? originX : 0.0);
   }

   private double y(double y) {
      return y + (continued ? originY : 0.0);
   }

   private void writeShape(Shape shape) {
      int type = shape.getShapeType();
      if (shape instanceof TableShape) {
         writeTable((TableShape) shape);
      } else if (shape instanceof ButtonElement) {
         ButtonElement element = (ButtonElement) shape;
         int content = element.getContentType();
         if (content == 1 || content == 8) {
            writeTextBox(element);
         } else {
            writeImage(shape);
         }
      } else if (type == 23 || type == 83 || type == 24 || type == 84) {
         String fill = shape.isTransparent() ? null : ColorUtil.toColorString(shape.getBackgroundColor());
         writer.addRect(x(shape.getX()), y(shape.getY()), shape.getWidth(), shape.getHeight(), fill, shape.getLineWidth(),
               ColorUtil.toColorString(shape.getLineColor()), type == 24 || type == 84);
      } else if (shape instanceof LineShape) {
         LineShape line = (LineShape) shape;
         writeLine(shape, line.getDirection(), line.getDashLength() > 0.0 && line.getDashGap() > 0.0, false, false);
      } else if (shape instanceof LineComponent) {
         LineComponent line = (LineComponent) shape;
         int mode = line.getArrowMode();
         writeLine(shape, line.getDirection(), line.getDashLength() > 0.0 && line.getDashGap() > 0.0, mode != 1, mode != 2);
      } else {
         writeImage(shape);
      }
   }

   /**
    * A line across the shape's box in direction (1 along the top, 2 along the left, 3 bottom
    * left to top right, 4 top left to bottom right).
    */
   private void writeLine(Shape shape, int direction, boolean dashed, boolean arrowStart, boolean arrowEnd) {
      double left = x(shape.getX());
      double top = y(shape.getY());
      double right = left + shape.getWidth();
      double bottom = top + shape.getHeight();
      double[] ends;
      switch (direction) {
      case 1:
         ends = new double[] { left, top, right, top };
         break;
      case 2:
         ends = new double[] { left, top, left, bottom };
         break;
      case 3:
         ends = new double[] { left, bottom, right, top };
         break;
      case 4:
         ends = new double[] { left, top, right, bottom };
         break;
      default:
         return;
      }
      if (shape.getLineWidth() > 0.0) {
         writer.addLine(ends[0], ends[1], ends[2], ends[3], shape.getLineWidth(), ColorUtil.toColorString(shape.getLineColor()), dashed,
               arrowStart, arrowEnd);
      }
   }

   /**
    * The shape drawn as a picture; a shape that cannot be drawn is left out, unless the report
    * stops on errors.
    */
   private void writeImage(Shape shape) {
      byte[] data;
      try {
         data = ExportUtil.renderImage(shape, options.getResolution() > 0 ? options.getResolution() : 96, false, false, false);
      } catch (Throwable e) {
         if (shape.report != null && shape.report.getLoader() != null && shape.report.getLoader().isStopOnError()) {
            throw new ExportException(e.getMessage());
         }
         return;
      }
      if (data != null) {
         writer.addImage(x(shape.getX()), y(shape.getY()), shape.getWidth(), shape.getHeight(), data);
      }
   }

   private static String fill(ButtonElement element) {
      return element.isTransparent() || element.getBackgroundAlpha() == 0 ? null : ColorUtil.toColorString(element.getBackgroundColor());
   }

   private void writeTextBox(ButtonElement element) {
      // A frame border is one width round the box: the top side's.
      double border = CellHelper.hasBorder(element) ? element.getTopBorderThickness().getWidth() : 0.0;
      writer.beginTextBox(x(element.getX()), y(element.getY()), element.getWidth(), element.getHeight(), fill(element), border,
            ColorUtil.toColorString(element.getLeftBorderColor()), element.getVerticalAlign(), element.getLeftInternalMargin(),
            element.getTopInternalMargin(), element.getRightInternalMargin(), element.getBottomInternalMargin());
      writeText(element);
      writer.endTextBox();
   }

   /**
    * The element's text as paragraphs: rich text by its styled runs, plain text line by line
    * (lines that go on in the next after a soft break are one paragraph).
    */
   private void writeText(ButtonElement element) {
      String font = fontName(element, element.getFontName());
      String color = ColorUtil.toColorString(element.getForegroundColor());
      double lineHeight = element.getLineSpacing() > 0.0 ? element.getFontSize() + element.getLineSpacing() : 0.0;
      if (element.getContentType() == 8 && ExportUtil.isRichText(element)) {
         Section section = element.getRichText(null);
         for (int i = 0; i < section.getChildCount(); i++) {
            Paragraph paragraph = (Paragraph) section.getChild(i);
            paragraph.prepare();
            writer.beginParagraph(element.getHorizontalAlign(), element.getTextIndent(), lineHeight);
            for (int j = 0; j < paragraph.getChildCount(); j++) {
               if (paragraph.getChild(j).isText()) {
                  TextNode run = (TextNode) paragraph.getChild(j);
                  RenderOptions style = run.getContext();
                  writer.addRun(run.getText(), fontName(element, style.getFontName()), style.getFontSize(), style.isBold(), style.isItalic(),
                        style.isUnderline(), style.isStrikeout(), ColorUtil.toColorString(style.getColor()), 0.0);
               }
            }
            writer.endParagraph();
         }
         return;
      }
      String formatted = element.getDisplayText();
      ObjectList lines = OZ.isEmpty(formatted) ? element.getTextRuns(null) : element.getDisplayTextRuns(null);
      StringBuilder text = new StringBuilder();
      for (int i = 0; i < lines.size(); i++) {
         TextRun line = (TextRun) lines.get(i);
         text.append(line.text);
         if (!line.continued || i == lines.size() - 1) {
            writer.beginParagraph(element.getHorizontalAlign(), element.getTextIndent(), lineHeight);
            writer.addRun(text.toString(), font, element.getFontSize(), element.isFontBold(), element.isFontItalic(), element.isFontUnderline(),
                  element.isFontStrikeOut(), color, element.getCharacterSpacing());
            writer.endParagraph();
            text.setLength(0);
         }
      }
   }

   /** the font name as the report maps it */
   private static String fontName(ButtonElement element, String name) {
      if (element.report != null && element.report.settings.fontMapper != null) {
         return element.report.settings.fontMapper.map(name);
      }
      return name;
   }

   /**
    * A table: its grid of cells, a cell spanning rows written once and covered below.
    */
   private void writeTable(TableShape table) {
      table.prepareLayout();
      Rect bounds = new Rect();
      ObjectList grid = ExportUtil.buildCellGrid(table, bounds);
      if (grid == null) {
         return;
      }
      DoubleList widths = new DoubleList();
      DoubleList heights = new DoubleList();
      ExportUtil.computeCellSizes(table, grid, widths, heights);
      double[] columns = new double[widths.size()];
      for (int i = 0; i < columns.length; i++) {
         columns[i] = widths.get(i);
      }
      writer.beginTable(x(bounds.x), y(bounds.y), columns);
      for (int row = 0; row < table.rowCount; row++) {
         writer.beginRow(heights.get(row));
         ObjectList cells = (ObjectList) grid.get(row);
         for (int col = 0; col < table.columnCount; col++) {
            ButtonElement cell = (ButtonElement) cells.get(col);
            CellInfo span = cell == null ? null : table.cellInfos.get(cell);
            if (span != null && span.column < col) {
               continue;
            }
            if (cell == null) {
               writer.beginCell(widths.get(col), 1, null, null, new double[4], new String[4], new String[4], 1, 0, 0, 0, 0);
               writer.endCell();
               continue;
            }
            double width = 0.0;
            for (int c = span.column; c < span.column + span.columnSpan && c < widths.size(); c++) {
               width += widths.get(c);
            }
            String merge = span.rowSpan > 1 ? (span.row == row ? "restart" : "continue") : null;
            writer.beginCell(width, span.columnSpan, merge, fill(cell),
                  new double[] { cell.getLeftBorderThickness().getWidth(), cell.getRightBorderThickness().getWidth(),
                        cell.getTopBorderThickness().getWidth(), cell.getBottomBorderThickness().getWidth() },
                  new String[] { ColorUtil.toColorString(cell.getLeftBorderColor()), ColorUtil.toColorString(cell.getRightBorderColor()),
                        ColorUtil.toColorString(cell.getTopBorderColor()), ColorUtil.toColorString(cell.getBottomBorderColor()) },
                  new String[] { borderLine(cell.getLeftBorderThickness()), borderLine(cell.getRightBorderThickness()),
                        borderLine(cell.getTopBorderThickness()), borderLine(cell.getBottomBorderThickness()) },
                  cell.getVerticalAlign(), cell.getLeftInternalMargin(), cell.getTopInternalMargin(), cell.getRightInternalMargin(),
                  cell.getBottomInternalMargin());
            if (span.row == row) {
               writeText(cell);
            }
            writer.endCell();
         }
         writer.endRow();
      }
      writer.endTable();
   }

   /** a side of several lines is a double line */
   private static String borderLine(BorderThickness side) {
      return side.getLineWidths() != null ? "double" : "solid";
   }

   /** the shapes prepare placed, until write (or flush) writes them */
   private ObjectList placed;

   /** the document the page is written into */
   private final DocxWriter writer;
   private final Page page;
   /** the options of the export */
   private final ExportContext options;
   /** section settings, one per section */
   private final ObjectList pageSetup;
   private final Accessor images;
   private final Accessor texts;
   private final Accessor shapes;
   private final BinDataPool binData;
   private final SharedData shared;
   private final ReportViewer viewer;
   private final Accessor fonts;
   private final Accessor styles;
   private final LayoutItem layout;
   private final boolean firstPage;
   private final boolean lastPage;
   private final boolean newSection;
   private final boolean sectionOpen;
   private final int pageNumber;
   private final boolean continued;
   private final double originX;
   private final double originY;
   /** the layout's position, from the origin; prepare moves it */
   private double offsetX;
   private double offsetY;
   /** set by setPageSizeChanged */
   private boolean pageSizeChanged;
}
