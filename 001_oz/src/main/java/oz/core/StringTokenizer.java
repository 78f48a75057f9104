package oz.core;

import oz.ObjectList;

/**
 * Reads text as records of fields: records end at line ends, fields are separated by the
 * delimiter (default ","), and are trimmed when trim is set.
 */
public class StringTokenizer {
   private final String text;
   private int position = 0;
   private String delimiter = ",";
   private boolean trim = false;

   public StringTokenizer(String text) {
      this.text = text == null ? "" : text;
   }

   public void setDelimiter(String delimiter) {
      this.delimiter = delimiter;
   }

   public void setTrim(boolean trim) {
      this.trim = trim;
   }

   /**
    * Appends the fields of the next record to fields; false when no record is left. "a, b\nc"
    * with trim gives ["a", "b"], then ["c"], then false.
    */
   public boolean nextTokens(ObjectList fields) {
      if (position >= text.length())
         return false;
      int end = text.indexOf('\n', position);
      if (end < 0)
         end = text.length();
      String record = text.substring(position, end);
      position = end + 1;
      if (record.endsWith("\r"))
         record = record.substring(0, record.length() - 1);
      int start = 0;
      while (true) {
         int next = delimiter.length() == 0 ? -1 : record.indexOf(delimiter, start);
         String field = next < 0 ? record.substring(start) : record.substring(start, next);
         fields.add(trim ? field.trim() : field);
         if (next < 0)
            break;
         start = next + delimiter.length();
      }
      return true;
   }
}
