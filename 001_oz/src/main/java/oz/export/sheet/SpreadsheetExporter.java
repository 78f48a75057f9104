package oz.export.sheet;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import common.io.file.FileOutput;
import oz.OZ;
import oz.ObjectList;
import oz.Point2i;
import oz.client.graphics.ColorUtil;
import oz.client.shape.ButtonElement;
import oz.client.shape.Page;
import oz.export.FileExporter;
import oz.viewer.error.ErrorReporter;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ExportSettings;

/**
 * Exports pages to a spreadsheet in XML form.
 * <p>
 * The file is an XML spreadsheet (the SpreadsheetML form of the Office 2003 XML formats, which
 * spreadsheet programs open): one worksheet per page holding the page's grid (SheetGrid), column
 * widths and row heights in points, each text element a cell merged over the columns and rows it
 * covers, styled with the element's font, colours and alignment.
 */
public class SpreadsheetExporter extends FileExporter {
   public SpreadsheetExporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList, boolean secure) {
      super(settings, navigator, path, viewer, fileList);
      this.secure = secure;
   }

   /**
    * Writes the pages; true when it succeeded.
    */
   public boolean export() {
      ObjectList range = Navigator.collectPages(settings.getPageRange(), navigator, null, exportCode());
      if (range == null) {
         ErrorReporter.report(1020040000, 1020220001);
         return false;
      }
      Map<String, String> styles = new LinkedHashMap<String, String>();
      List<String> sheets = new ArrayList<String>();
      for (int i = 0; i < range.size(); i++) {
         Page page = navigator.loadPage((Point2i) range.get(i), false);
         if (page != null)
            sheets.add(worksheet("Page " + (i + 1), new SheetGrid(page, settings), styles));
      }
      StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n");
      xml.append("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:o=\"urn:schemas-microsoft-com:office:office\"")
            .append(" xmlns:x=\"urn:schemas-microsoft-com:office:excel\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n");
      xml.append(" <Styles>\n");
      for (Map.Entry<String, String> style : styles.entrySet())
         xml.append("  <Style ss:ID=\"").append(style.getValue()).append("\">").append(style.getKey()).append("</Style>\n");
      xml.append(" </Styles>\n");
      for (String sheet : sheets)
         xml.append(sheet);
      xml.append("</Workbook>\n");
      try (OutputStream out = new FileOutput(path, viewer == null ? null : viewer.getExportStreams())) {
         out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
      } catch (IOException e) {
         ErrorReporter.report(1020090000, 1020090003, path);
         return false;
      }
      fileList.add(path);
      return true;
   }

   /**
    * The format code of this export, which names it to the page selection.
    */
   protected int exportCode() {
      return 2;
   }

   /**
    * The text a cell shows for the text of its element.
    */
   protected String cellText(String text) {
      return text;
   }

   /**
    * The worksheet of a page's grid; the styles its cells use are added to styles (the style's
    * XML -> its id).
    */
   private String worksheet(String name, SheetGrid grid, Map<String, String> styles) {
      StringBuilder xml = new StringBuilder(" <Worksheet ss:Name=\"").append(escape(name)).append("\">\n  <Table>\n");
      for (int c = 0; c < grid.columnCount(); c++)
         xml.append("   <Column ss:Index=\"").append(c + 1).append("\" ss:Width=\"").append(number(grid.columnWidth(c))).append("\"/>\n");
      List<List<SheetGrid.Cell>> rows = new ArrayList<List<SheetGrid.Cell>>();
      for (int r = 0; r < grid.rowCount(); r++)
         rows.add(new ArrayList<SheetGrid.Cell>());
      for (SheetGrid.Cell cell : grid.cells)
         rows.get(cell.row).add(cell);
      for (int r = 0; r < rows.size(); r++) {
         xml.append("   <Row ss:Index=\"").append(r + 1).append("\" ss:Height=\"").append(number(grid.rowHeight(r))).append("\">");
         rows.get(r).sort((a, b) -> Integer.compare(a.column, b.column));
         for (SheetGrid.Cell cell : rows.get(r)) {
            xml.append("<Cell ss:Index=\"").append(cell.column + 1).append('"');
            if (cell.lastColumn > cell.column)
               xml.append(" ss:MergeAcross=\"").append(cell.lastColumn - cell.column).append('"');
            if (cell.lastRow > cell.row)
               xml.append(" ss:MergeDown=\"").append(cell.lastRow - cell.row).append('"');
            xml.append(" ss:StyleID=\"").append(style(cell.item.shape, styles)).append("\"><Data ss:Type=\"String\">")
                  .append(escape(cellText(cell.item.text))).append("</Data></Cell>");
         }
         xml.append("</Row>\n");
      }
      xml.append("  </Table>\n");
      if (secure)
         xml.append("  <WorksheetOptions xmlns=\"urn:schemas-microsoft-com:office:excel\"><ProtectContents>True</ProtectContents></WorksheetOptions>\n");
      xml.append(" </Worksheet>\n");
      return xml.toString();
   }

   /**
    * The id of the style of element's cells.
    */
   private static String style(ButtonElement element, Map<String, String> styles) {
      int align = element.getHorizontalAlign();
      int valign = element.getVerticalAlign();
      StringBuilder style = new StringBuilder("<Alignment ss:Horizontal=\"")
            .append(align == 1 ? "Left" : align == 2 ? "Right" : align == 3 || align == 4 ? "Justify" : "Center")
            .append("\" ss:Vertical=\"").append(valign == 1 ? "Top" : valign == 2 ? "Bottom" : "Center").append('"')
            .append(element.isWordWrap() ? " ss:WrapText=\"1\"" : "").append("/><Font");
      if (!OZ.isEmpty(element.getFontName()))
         style.append(" ss:FontName=\"").append(escape(element.getFontName())).append('"');
      style.append(" ss:Size=\"").append(element.getFontSize()).append("\" ss:Color=\"").append(ColorUtil.toColorString(element.getForegroundColor())).append('"');
      if (element.isFontBold())
         style.append(" ss:Bold=\"1\"");
      if (element.isFontItalic())
         style.append(" ss:Italic=\"1\"");
      if (element.isFontUnderline())
         style.append(" ss:Underline=\"Single\"");
      if (element.isFontStrikeOut())
         style.append(" ss:StrikeThrough=\"1\"");
      style.append("/>");
      if (!element.isTransparent() && element.getBackgroundAlpha() != 0)
         style.append("<Interior ss:Color=\"").append(ColorUtil.toColorString(element.getBackgroundColor())).append("\" ss:Pattern=\"Solid\"/>");
      String key = style.toString();
      String id = styles.get(key);
      if (id == null) {
         id = "s" + (styles.size() + 1);
         styles.put(key, id);
      }
      return id;
   }

   private static String number(double value) {
      return String.valueOf(Math.round(value * 100) / 100.0);
   }

   /**
    * text for XML: markup characters as entities, line breaks as character references (as
    * spreadsheet cells keep them), other control characters left out.
    */
   static String escape(String text) {
      StringBuilder out = new StringBuilder(text.length());
      for (int i = 0; i < text.length(); i++) {
         char ch = text.charAt(i);
         switch (ch) {
         case '&': out.append("&amp;"); break;
         case '<': out.append("&lt;"); break;
         case '>': out.append("&gt;"); break;
         case '"': out.append("&quot;"); break;
         case '\n': out.append("&#10;"); break;
         default:
            if (ch >= 0x20 || ch == '\t')
               out.append(ch);
         }
      }
      return out.toString();
   }

   /** the worksheets are protected against changes */
   private boolean secure;
}
