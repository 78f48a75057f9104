package oz.export.excel;

import oz.ObjectList;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ExportSettings;

/**
 * Exports pages to an Excel workbook: one sheet per page or per column, cells from the shapes laid out as a table.
 */
public class ExcelExporter {
   public ExcelExporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList, String title, boolean code, boolean combineAll) {
      this.settings = settings;
      this.navigator = navigator;
      this.path = path;
      this.viewer = viewer;
      this.fileList = fileList;
      this.title = title;
      this.code = code;
      this.combineAll = combineAll;
   }

   /**
    * Takes new options, pages and sheet title for the next export, keeping the workbook open.
    */
   public void setSource(ExportSettings settings, Navigator navigator, String title) {
      this.settings = settings;
      this.navigator = navigator;
      this.title = title;
   }

   /**
    * Writes the pages; true when it succeeded.
    */
   public boolean export(boolean xlsx) {
      throw new UnsupportedOperationException("GAP: write the pages as an Excel workbook (xlsx when the flag is set) to path and add it to fileList");
   }

   /**
    * Ends the export: drops the pages and options it holds.
    */
   public void dispose() {
      settings = null;
      navigator = null;
      viewer = null;
   }

   /** the options of this export */
   private ExportSettings settings;
   /** the pages to export */
   private Navigator navigator;
   /** the output path */
   private String path;
   private ReportViewer viewer;
   /** paths of the written files are appended here */
   private ObjectList fileList;
   /** the sheet title (at most 28 characters) */
   private String title;
   /** true for the variant of format code 17 */
   private boolean code;
   /** true when all reports go into one workbook */
   private boolean combineAll;
}
