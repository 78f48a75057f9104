package oz.viewer.settings;

/**
 * Options of the text exports (plain text, CSV, HDM, braille text): separators, page decoration
 * and the file extension, besides the options every export format has.
 */
public class TextSettings extends ExportSettings {
   /**
    * True when fields are separated by the separator.
    */
   public boolean isAddSeparator() {
      return addSeparator;
   }

   public String getSeparator() {
      return separator;
   }

   public String getPageStyle() {
      return pageStyle;
   }

   public String getPageLine() {
      return pageLine;
   }

   /**
    * First line of each page that is left out.
    */
   public int getRemoveStart() {
      return removeStart;
   }

   /**
    * Last line of each page that is left out.
    */
   public int getRemoveEnd() {
      return removeEnd;
   }

   /**
    * True when the first page keeps the lines that are left out of the others.
    */
   public boolean isExceptFirstPage() {
      return exceptFirstPage;
   }

   /**
    * Extension of the output file, without the dot.
    */
   public String getExtension() {
      return extension;
   }

   /**
    * True when nested items are indented.
    */
   public boolean isIndent() {
      return indent;
   }

   private boolean addSeparator;
   private String separator = "";
   private String pageStyle = "";
   private String pageLine = "";
   private int removeStart;
   private int removeEnd;
   private boolean exceptFirstPage;
   private String extension = "";
   private boolean indent;
}
