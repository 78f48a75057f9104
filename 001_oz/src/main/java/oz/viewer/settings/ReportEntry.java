package oz.viewer.settings;

/**
 * One report of a document's settings.
 */
public class ReportEntry {
   /**
    * The report's option string: comma-separated key=value pairs (e.g.
    * "page_divide_pos=3,maxDataLength=100").
    */
   public String getOptions() {
      return options;
   }

   public void setOptions(String options) {
      this.options = options;
   }

   private String options = "";
}
