package oz.viewer.util;

/**
 * A form field with an invalid or missing value.
 */
public class FieldValue {

    /** why the field is listed: "Required" for a missing value, else the name of the check that failed */
    public String type = "";
    /** index of the page the field is on */
    public int pageIndex;
    /** the field's label (its tooltip text) and its name (form id) */
    public String label = "";
    public String name = "";

    /**
     * The check types asked for, given as a number (bits); 1 (required fields) when text holds
     * no number.
     */
    public static int parseTypes(String text) {
        int end = 0;
        String s = text == null ? "" : text.trim();
        while (end < s.length() && Character.isDigit(s.charAt(end)))
            end++;
        if (end == 0)
            return 1;
        try {
            return Integer.parseInt(s.substring(0, end));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /**
     * The type text of a validation error code: "Required" for 1 (a missing value), "Format",
     * "Range" and "Length" for the checks of BaseShape.validate, else the code as text.
     */
    public static String getErrorName(int code) {
        switch (code) {
        case 1: return "Required";
        case oz.client.shape.BaseShape.CHECK_FORMAT: return "Format";
        case oz.client.shape.BaseShape.CHECK_RANGE: return "Range";
        case oz.client.shape.BaseShape.CHECK_LENGTH: return "Length";
        default: return String.valueOf(code);
        }
    }
}
