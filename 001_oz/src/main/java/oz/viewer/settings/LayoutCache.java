package oz.viewer.settings;

import oz.LookupTable;
import oz.ObjectList;

/**
 * Tables shared by all layouts (fonts).
 */
public class LayoutCache {
   /**
    * The export formats: format code -> format text. The text names the format in a document's
    * format list (GeneralOptions.getFormat) and is the extension of its output file. Code 12
    * stands for all formats at once; code 18 prints the bankbook instead of exporting.
    */
   public static final LookupTable FORMATS = new LookupTable();

   static {
      FORMATS.put(0, "xls");
      FORMATS.put(1, "ppt");
      FORMATS.put(2, "sheet");
      FORMATS.put(3, "pdf");
      FORMATS.put(4, "txt");
      FORMATS.put(5, "csv");
      FORMATS.put(6, "svg");
      FORMATS.put(8, "xml");
      FORMATS.put(9, "data");
      FORMATS.put(10, "tif");
      FORMATS.put(11, "ozd");
      FORMATS.put(12, "all");
      FORMATS.put(13, "hdm");
      FORMATS.put(14, "hwp");
      FORMATS.put(15, "doc");
      FORMATS.put(16, "rtf");
      FORMATS.put(17, "mail");
      FORMATS.put(18, "bankbook");
      FORMATS.put(19, "chart");
      FORMATS.put(22, "jpg");
      FORMATS.put(23, "xlsx");
      FORMATS.put(24, "vector");
      FORMATS.put(25, "fragment");
      FORMATS.put(26, "barcode");
      FORMATS.put(28, "bmp");
      FORMATS.put(29, "combined");
      FORMATS.put(30, "brl");
      FORMATS.put(31, "braille");
      FORMATS.put(32, "html");
      FORMATS.put(33, "odt");
      FORMATS.put(34, "docx");
      FORMATS.put(35, "hwpx");
   }

   /**
    * The file extension of the export format code where it is not the format text: the sheet
    * and the braille sheet are spreadsheets in XML form, the data export writes the data sets as
    * XML, the mail and combined variants are workbooks, vector drawings are SVG, fragments HTML,
    * and the barcodes bitmaps.
    */
   private static final LookupTable EXTENSIONS = new LookupTable();

   static {
      EXTENSIONS.put(2, "xml");
      EXTENSIONS.put(9, "xml");
      EXTENSIONS.put(17, "xls");
      EXTENSIONS.put(24, "svg");
      EXTENSIONS.put(25, "html");
      EXTENSIONS.put(26, "bmp");
      EXTENSIONS.put(29, "xls");
      EXTENSIONS.put(31, "xml");
   }

   /**
    * The extension of the output file of export format code (without the dot).
    */
   public static String extensionOf(int code) {
      Object extension = EXTENSIONS.get(code);
      return (String) (extension != null ? extension : FORMATS.get(code));
   }

    /**
     * Values kept by index.
     */
    public static class Values {
        /**
         * The value at index; "" for an index with no value.
         */
        public Object valueAt(int index) {
            if (index < 0 || index >= items.size() || items.get(index) == null)
                return "";
            return items.get(index);
        }

        private final ObjectList items = new ObjectList(Object.class);
    }

    /** font names by font id */
    public static final LookupTable fontMap = new LookupTable();

    /** values shared by the layouts, by index */
    public static final Values values = new Values();
}
