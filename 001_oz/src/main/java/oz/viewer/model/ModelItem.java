package oz.viewer.model;

/**
 * One report of a document's settings: its names, title and the data it was bound with.
 */
public class ModelItem {
   /**
    * Name of the report.
    */
   public String getReportName() {
      return reportName;
   }

   /**
    * Title of the report, as shown and exported.
    */
   public String getTitle() {
      return title;
   }

   /**
    * File name the report is exported under; empty to use the default name.
    */
   public String getExportFileName() {
      return exportFileName;
   }

   /**
    * Text of the 2D code printed on the report's pages; empty for none.
    */
   public String getCodeText() {
      return codeText;
   }

   /**
    * Character set of the code text.
    */
   public String getEncoding() {
      return encoding;
   }

   /**
    * The filter the report's data was fetched with, handed on to export libraries.
    */
   public String getFilterData() {
      return filterData;
   }

   private String reportName = "";
   private String title = "";
   private String exportFileName = "";
   private String codeText = "";
   private String encoding = "";
   private String filterData = "";
}
