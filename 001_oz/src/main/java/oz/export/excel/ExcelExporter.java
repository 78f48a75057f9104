package oz.export.excel;

import oz.ObjectList;
import oz.export.FileExporter;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ExportSettings;

/**
 * Exports pages to an Excel workbook: one sheet per page or per column, cells from the shapes laid out as a table.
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
      throw new UnsupportedOperationException("GAP: write the pages as an Excel workbook (xlsx when the flag is set) to path and add it to fileList");
   }

   /** the sheet title (at most 28 characters) */
   private String title;
   /** true for the variant of format code 17 */
   private boolean code;
   /** true when all reports go into one workbook */
   private boolean combineAll;
}
