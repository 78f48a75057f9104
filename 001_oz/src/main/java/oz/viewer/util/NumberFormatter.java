package oz.viewer.util;

/**
 * Conversions between numbers and their decimal text.
 */
public class NumberFormatter {
   public static String format(int value) {
      return String.valueOf(value);
   }

   /**
    * value as plain decimal text without trailing zeros. Example: 2.50 gives "2.5", 3.0 gives "3".
    */
   public static String format(double value) {
      if (Double.isNaN(value) || Double.isInfinite(value))
         return String.valueOf(value);
      return java.math.BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
   }

   /**
    * A clip amount as text; negative amounts (taken into the position instead) give "0".
    */
   public static String formatClip(int value) {
      return String.valueOf(value < 0 ? 0 : value);
   }

   /**
    * The int in s, ignoring surrounding blanks; anything else throws NumberFormatException.
    */
   public static int parseInt(String s) {
      return Integer.parseInt(s.trim());
   }

   /**
    * The int in s, ignoring surrounding blanks; anything else throws ReportException.
    */
   public static int parse(String s) {
      try {
         return Integer.parseInt(s == null ? "" : s.trim());
      } catch (NumberFormatException e) {
         throw new oz.viewer.error.ReportException(e);
      }
   }

   /**
    * true for "true" and false for "false" (any case, blanks ignored); defaultValue otherwise.
    */
   public static boolean parseBoolean(String s, boolean defaultValue) {
      String t = s == null ? "" : s.trim();
      if (t.equalsIgnoreCase("true"))
         return true;
      if (t.equalsIgnoreCase("false"))
         return false;
      return defaultValue;
   }
}
