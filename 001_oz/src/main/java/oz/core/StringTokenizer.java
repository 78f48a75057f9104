package oz.core;

import oz.ObjectList;

/**
 * Reads text as records of fields: records end at line ends, fields are separated by the
 * delimiter (default ","), may be quoted ("a, b" is one field, "" in it a quote), and are
 * trimmed when trim is set.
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
      StringBuilder field = new StringBuilder();
      boolean quoted = false;
      for (int i = 0; i <= record.length();) {
         if (i == record.length() || !quoted && delimiter.length() != 0 && record.startsWith(delimiter, i)) {
            fields.add(trim ? field.toString().trim() : field.toString());
            field.setLength(0);
            i += i == record.length() ? 1 : delimiter.length();
         } else if (record.charAt(i) == '"') {
            // a quoted field may hold the delimiter; two quotes in it are one
            if (quoted && record.startsWith("\"\"", i)) {
               field.append('"');
               i++;
            } else
               quoted = !quoted;
            i++;
         } else
            field.append(record.charAt(i++));
      }
      return true;
   }
}
