package oz.export.excel;

import java.io.IOException;
import java.io.OutputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import common.io.file.FileOutput;
import oz.OZ;
import oz.ObjectList;
import oz.Point2i;
import oz.client.shape.ButtonElement;
import oz.client.shape.Page;
import oz.export.FileExporter;
import oz.export.sheet.SheetGrid;
import oz.viewer.error.ErrorReporter;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ExportSettings;

/**
 * Exports pages to an Excel workbook: one sheet per page or per column, cells from the shapes laid out as a table.
 * <p>
 * Each page is a sheet named after the title (with the page's number after the first), holding
 * the page's grid (SheetGrid): column widths and row heights of the page, each text element a
 * cell, merged over the columns and rows it covers, with the element's font, colours and
 * alignment. With the options' number (date) type a value that reads as a number (a date
 * yyyy-MM-dd) is stored as one. The workbook stays open until dispose, so an export after
 * setSource adds its sheets to it and writes it again.
 */
public class ExcelExporter extends FileExporter {
   public ExcelExporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList, String title, boolean code, boolean combineAll) {
      super(settings, navigator, path, viewer, fileList);
      this.title = title;
      this.code = code;
      this.combineAll = combineAll;
   }

   /**
    * Takes new options, pages and sheet title for the next export, keeping the workbook open.
    */
   public void setSource(ExportSettings settings, Navigator navigator, String title) {
      setSource(settings, navigator);
      this.title = title;
   }

   /**
    * Writes the pages; true when it succeeded.
    */
   public boolean export(boolean xlsx) {
      ObjectList range = Navigator.collectPages(settings.getPageRange(), navigator, null, xlsx ? 23 : code ? 17 : combineAll ? 29 : 0);
      if (range == null) {
         ErrorReporter.report(1020040000, 1020220001);
         return false;
      }
      if (workbook == null) {
         workbook = xlsx ? new XSSFWorkbook() : new HSSFWorkbook();
         styles.clear();
      }
      for (int i = 0; i < range.size(); i++) {
         Page page = navigator.loadPage((Point2i) range.get(i), false);
         if (page != null)
            writeSheet(workbook.createSheet(sheetName(i)), new SheetGrid(page, settings));
      }
      try (OutputStream out = new FileOutput(path, viewer == null ? null : viewer.getExportStreams())) {
         workbook.write(out);
      } catch (IOException e) {
         ErrorReporter.report(1020090000, 1020090003, path);
         return false;
      }
      // a workbook written again is listed once
      if (!listed)
         fileList.add(path);
      listed = true;
      return true;
   }

   /**
    * Ends the export: closes the workbook and drops the pages and options it holds.
    */
   @Override
   public void dispose() {
      if (workbook != null) {
         try {
            workbook.close();
         } catch (IOException e) {
            // the workbook was written; nothing is left to save
         }
         workbook = null;
      }
      super.dispose();
   }

   /**
    * The name of the sheet of the index-th page of this export: the title, with the page's
    * number after the first page, unique in the workbook (at most 31 characters).
    */
   private String sheetName(int index) {
      String base = OZ.isEmpty(title) ? "Page" : title;
      String suffix = index == 0 && !OZ.isEmpty(title) ? "" : " " + (index + 1);
      for (int n = 2; workbook.getSheet(fit(base, suffix)) != null; n++)
         suffix = " " + (index + 1) + "-" + n;
      return fit(base, suffix);
   }

   private static String fit(String base, String suffix) {
      String name = base + suffix;
      if (name.length() > 31)
         name = base.substring(0, Math.max(1, 31 - suffix.length())) + suffix;
      return WorkbookUtil.createSafeSheetName(name);
   }

   private void writeSheet(Sheet sheet, SheetGrid grid) {
      for (int c = 0; c < grid.columnCount(); c++)
         sheet.setColumnWidth(c, Math.min(255 * 256, (int) Math.round(grid.columnWidth(c) / POINTS_PER_CHARACTER * 256)));
      for (int r = 0; r < grid.rowCount(); r++)
         sheet.createRow(r).setHeightInPoints((float) grid.rowHeight(r));
      for (SheetGrid.Cell cell : grid.cells) {
         Row row = sheet.getRow(cell.row);
         Cell target = row.createCell(cell.column);
         CellStyle style = style(cell.item.shape, setValue(target, cell.item.text));
         target.setCellStyle(style);
         if (cell.isMerged()) {
            // the covered cells take the style too, so the merged range is filled and framed alike
            for (int r = cell.row; r <= cell.lastRow; r++)
               for (int c = cell.column; c <= cell.lastColumn; c++)
                  if (r != cell.row || c != cell.column)
                     sheet.getRow(r).createCell(c).setCellStyle(style);
            sheet.addMergedRegion(new CellRangeAddress(cell.row, cell.lastRow, cell.column, cell.lastColumn));
         }
      }
   }

   /** points of the page for one character width of a column */
   private static final double POINTS_PER_CHARACTER = 5.25;

   /**
    * Sets text as the value of cell: a number or a date where the options store those types;
    * returns the number format the value needs ("" for text).
    */
   private String setValue(Cell cell, String text) {
      String value = text.trim();
      if (settings.isSaveNumberType() && value.matches("[-+]?[0-9][0-9,]*(\\.[0-9]+)?")) {
         cell.setCellValue(Double.parseDouble(value.replace(",", "")));
         int dot = value.indexOf('.');
         String decimals = dot < 0 ? "" : "." + "0".repeat(value.length() - dot - 1);
         return (value.indexOf(',') >= 0 ? "#,##0" : "0") + decimals;
      }
      if (settings.isSaveDateType() && value.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}")) {
         SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
         format.setLenient(false);
         Date date = format.parse(value, new ParsePosition(0));
         if (date != null) {
            cell.setCellValue(date);
            return "yyyy-mm-dd";
         }
      }
      cell.setCellValue(text);
      return "";
   }

   /**
    * The cell style of element with the number format (one style per look).
    */
   private CellStyle style(ButtonElement element, String numberFormat) {
      boolean filled = !element.isTransparent() && element.getBackgroundAlpha() != 0;
      String key = element.getFontName() + '|' + element.getFontSize() + '|' + element.isFontBold() + element.isFontItalic()
            + element.isFontUnderline() + element.isFontStrikeOut() + '|' + element.getForegroundColor() + '|'
            + (filled ? element.getBackgroundColor() : -1) + '|' + element.getHorizontalAlign() + '|' + element.getVerticalAlign() + '|'
            + element.isWordWrap() + '|' + numberFormat;
      CellStyle style = styles.get(key);
      if (style != null)
         return style;
      Font font = workbook.createFont();
      if (!OZ.isEmpty(element.getFontName()))
         font.setFontName(element.getFontName());
      font.setFontHeightInPoints((short) element.getFontSize());
      font.setBold(element.isFontBold());
      font.setItalic(element.isFontItalic());
      font.setUnderline(element.isFontUnderline() ? Font.U_SINGLE : Font.U_NONE);
      font.setStrikeout(element.isFontStrikeOut());
      style = workbook.createCellStyle();
      int color = element.getForegroundColor();
      int back = element.getBackgroundColor();
      if (font instanceof XSSFFont) {
         ((XSSFFont) font).setColor(new XSSFColor(rgb(color), null));
         if (filled)
            ((XSSFCellStyle) style).setFillForegroundColor(new XSSFColor(rgb(back), null));
      } else {
         HSSFWorkbook hssf = (HSSFWorkbook) workbook;
         ((HSSFFont) font).setColor(hssf.getCustomPalette().findSimilarColor(OZ.red(color), OZ.green(color), OZ.blue(color)).getIndex());
         if (filled)
            ((HSSFCellStyle) style).setFillForegroundColor(hssf.getCustomPalette().findSimilarColor(OZ.red(back), OZ.green(back), OZ.blue(back)).getIndex());
      }
      if (filled)
         style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
      style.setFont(font);
      int align = element.getHorizontalAlign();
      style.setAlignment(align == 1 ? HorizontalAlignment.LEFT : align == 2 ? HorizontalAlignment.RIGHT
            : align == 3 || align == 4 ? HorizontalAlignment.JUSTIFY : HorizontalAlignment.CENTER);
      int valign = element.getVerticalAlign();
      style.setVerticalAlignment(valign == 1 ? VerticalAlignment.TOP : valign == 2 ? VerticalAlignment.BOTTOM : VerticalAlignment.CENTER);
      style.setWrapText(element.isWordWrap());
      if (!numberFormat.isEmpty())
         style.setDataFormat(workbook.createDataFormat().getFormat(numberFormat));
      styles.put(key, style);
      return style;
   }

   private static byte[] rgb(int color) {
      return new byte[] { (byte) OZ.red(color), (byte) OZ.green(color), (byte) OZ.blue(color) };
   }

   /** the sheet title (at most 28 characters) */
   private String title;
   /** true for the variant of format code 17 */
   private boolean code;
   /** true when all reports go into one workbook */
   private boolean combineAll;
   /** the workbook being written, open until dispose */
   private Workbook workbook;
   /** true once the workbook's path is in fileList */
   private boolean listed;
   /** the cell styles of the workbook by look */
   private final Map<String, CellStyle> styles = new HashMap<String, CellStyle>();
}
