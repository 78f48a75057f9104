package oz.util;

import oz.ObjectList;

/**
 * Reads delimited records from a text: records are separated by line breaks, fields by the
 * delimiter (a comma unless set). With quoting on, a field in double quotes may hold delimiters
 * and line breaks, and a doubled quote stands for one quote.
 */
public class ByteConverter {

    public ByteConverter(String text) {
        this.text = text == null ? "" : text;
    }

    public void setQuoted(boolean quoted) {
        this.quoted = quoted;
    }

    /**
     * Fields are given without leading and trailing blanks.
     */
    public void setTrim(boolean trim) {
        this.trim = trim;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter == null || delimiter.length() == 0 ? "," : delimiter;
    }

    /**
     * Adds the fields of the next record to fields; false when no record is left.
     */
    public boolean next(ObjectList fields) {
        if (pos >= text.length()) {
            return false;
        }
        StringBuilder field = new StringBuilder();
        boolean inQuotes = false;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (inQuotes) {
                if (c == '"') {
                    if (pos + 1 < text.length() && text.charAt(pos + 1) == '"') {
                        field.append('"');
                        pos += 2;
                        continue;
                    }
                    inQuotes = false;
                    pos++;
                    continue;
                }
                field.append(c);
                pos++;
                continue;
            }
            if (quoted && c == '"' && field.length() == 0) {
                inQuotes = true;
                pos++;
                continue;
            }
            if (text.startsWith(delimiter, pos)) {
                fields.add(trim ? field.toString().trim() : field.toString());
                field.setLength(0);
                pos += delimiter.length();
                continue;
            }
            if (c == '\r' || c == '\n') {
                pos++;
                if (c == '\r' && pos < text.length() && text.charAt(pos) == '\n') {
                    pos++;
                }
                break;
            }
            field.append(c);
            pos++;
        }
        fields.add(trim ? field.toString().trim() : field.toString());
        return true;
    }

    private final String text;
    private String delimiter = ",";
    private boolean quoted;
    private boolean trim;
    private int pos;
}
