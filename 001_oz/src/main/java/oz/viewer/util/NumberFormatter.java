package oz.viewer.util;

/**
 * Conversions between numbers and their decimal text.
 */
public class NumberFormatter {
   public static String format(int value) {
      return String.valueOf(value);
   }

   /**
    * The int in s, ignoring surrounding blanks; anything else throws NumberFormatException.
    */
   public static int parseInt(String s) {
      return Integer.parseInt(s.trim());
   }
}
