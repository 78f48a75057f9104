package oz;

import java.util.Arrays;

/**
 * Static helpers shared by the whole viewer: string tests and comparisons, number parsing, colour
 * values.
 */
public final class OZ {
   private OZ() {
   }

   /**
    * True for null and for the empty string.
    */
   public static boolean isEmpty(String s) {
      return s == null || s.length() == 0;
   }

   /**
    * Compares like String.compareTo; null counts as the empty string.
    */
   public static int compare(String a, String b) {
      return (a == null ? "" : a).compareTo(b == null ? "" : b);
   }

   /**
    * The first count characters of s: "" when count is negative, all of s when count is past its
    * end.
    */
   public static String left(String s, int count) {
      if (s == null || count <= 0)
         return "";
      if (count >= s.length())
         return s;
      return s.substring(0, count);
   }

   /**
    * The int at the start of s, after leading blanks: an optional sign and decimal digits, up to
    * the first other character. "12px" gives 12; null, "" and text without leading digits give 0.
    */
   public static int toInt(String s) {
      return toInt(s, false);
   }

   /**
    * With strict false as toInt(s). With strict true the whole trimmed text must be an int, and
    * anything else throws NumberFormatException.
    */
   public static int toInt(String s, boolean strict) {
      if (strict)
         return Integer.parseInt(s == null ? "" : s.trim());
      return (int)leadingNumber(s, false);
   }

   /**
    * The number at the start of s, after leading blanks: an optional sign, digits and one decimal
    * point. "0.125 " gives 0.125; null, "" and text without leading digits give 0.
    */
   public static double parseNumber(String s) {
      return leadingNumber(s, true);
   }

   private static double leadingNumber(String s, boolean fraction) {
      if (s == null)
         return 0;
      int i = 0;
      int n = s.length();
      while (i < n && Character.isWhitespace(s.charAt(i)))
         i++;
      int start = i;
      if (i < n && (s.charAt(i) == '+' || s.charAt(i) == '-'))
         i++;
      int digits = 0;
      boolean point = false;
      for (; i < n; i++) {
         char ch = s.charAt(i);
         if (ch >= '0' && ch <= '9')
            digits++;
         else if (ch == '.' && fraction && !point)
            point = true;
         else
            break;
      }
      if (digits == 0)
         return 0;
      return Double.parseDouble(s.substring(start, i));
   }

   public static int min(int a, int b) {
      return a < b ? a : b;
   }

   /**
    * Sets array[from] up to array[to - 1] to value.
    */
   public static void fill(byte[] array, byte value, int from, int to) {
      Arrays.fill(array, from, to, value);
   }

   /**
    * A colour value 0xRRGGBB, as java.awt.Color(int) reads it. Each channel is masked to 8 bits.
    */
   public static int rgb(int red, int green, int blue) {
      return ((red & 0xff) << 16) | ((green & 0xff) << 8) | (blue & 0xff);
   }

   public static int red(int color) {
      return (color >> 16) & 0xff;
   }

   public static int green(int color) {
      return (color >> 8) & 0xff;
   }

   public static int blue(int color) {
      return color & 0xff;
   }

   /**
    * True for null and for text of blanks only.
    */
   public static boolean isBlank(String s) {
      return s == null || s.trim().length() == 0;
   }

   /**
    * s without leading and trailing blanks; null gives "".
    */
   public static String trim(String s) {
      return s == null ? "" : s.trim();
   }

   /**
    * The whole trimmed text read as a double; null, "" and text that is not a number give 0.
    */
   public static double toDouble(String s) {
      if (isBlank(s))
         return 0;
      try {
         return Double.parseDouble(s.trim());
      } catch (NumberFormatException e) {
         return 0;
      }
   }

   /**
    * s with every occurrence of from replaced by to; null gives null.
    */
   public static String replace(String s, String from, String to) {
      return s == null ? null : s.replace(from, to);
   }

   /**
    * Compares like String.compareToIgnoreCase; null counts as the empty string.
    */
   public static int compareIgnoreCase(String a, String b) {
      return (a == null ? "" : a).compareToIgnoreCase(b == null ? "" : b);
   }

   /**
    * value rounded to the nearest whole number, halves up: 13.5 gives 14.
    */
   public static double round(double value) {
      return Math.floor(value + 0.5);
   }

   /**
    * True for NaN and the infinities.
    */
   public static boolean isInvalidNumber(double value) {
      return Double.isNaN(value) || Double.isInfinite(value);
   }

   public static double min(double a, double b) {
      return a < b ? a : b;
   }

   public static double max(double a, double b) {
      return a > b ? a : b;
   }

   /**
    * s in upper case.
    */
   public static String toAllCaps(String s) {
      return s == null ? null : s.toUpperCase();
   }

   /**
    * s with its lower-case letters a to z replaced by the small capital letters of Unicode; x,
    * which has none, stays as it is.
    */
   public static String toSmallCaps(String s) {
      if (s == null)
         return null;
      StringBuilder out = new StringBuilder(s.length());
      for (int i = 0; i < s.length(); i++) {
         char ch = s.charAt(i);
         out.append(ch >= 'a' && ch <= 'z' ? SMALL_CAPS.charAt(ch - 'a') : ch);
      }
      return out.toString();
   }

   /**
    * Writes a debug message to the error stream.
    */
   public static void SEND_DEBUG(String message) {
      System.err.println(message);
   }

   /**
    * Text as UTF-8 bytes; null gives no bytes.
    */
   public static byte[] decode(String s) {
      return s == null ? new byte[0] : s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
   }

   /**
    * Text as bytes in the platform's default character set; null gives no bytes.
    */
   public static byte[] toBytes(String s) {
      return toBytes(s, false);
   }

   /**
    * Text as bytes: UTF-8 when utf8 is set, else the platform's default character set; null
    * gives no bytes.
    */
   public static byte[] toBytes(String s, boolean utf8) {
      if (s == null)
         return new byte[0];
      return utf8 ? s.getBytes(java.nio.charset.StandardCharsets.UTF_8) : s.getBytes();
   }

   /**
    * Bytes in the platform's default character set as text, the reverse of toBytes(String);
    * null gives "".
    */
   public static String toText(byte[] bytes) {
      return bytes == null ? "" : new String(bytes);
   }

   /**
    * The class of the name, loaded by the thread's context class loader or else this one; null
    * when there is no such class.
    */
   public static Class<?> loadClass(String name) {
      try {
         ClassLoader loader = Thread.currentThread().getContextClassLoader();
         return loader != null ? Class.forName(name, true, loader) : Class.forName(name);
      }
      catch (Throwable e) {
         try {
            return Class.forName(name);
         }
         catch (Throwable e2) {
            return null;
         }
      }
   }

   /**
    * s with every from character replaced by to; null gives "".
    */
   public static String replaceChar(String s, char from, char to) {
      return s == null ? "" : s.replace(from, to);
   }

   /**
    * The characters of s from begin up to end, both clamped into s; "" when nothing is left.
    */
   public static String substring(String s, int begin, int end) {
      if (s == null)
         return "";
      begin = Math.max(0, Math.min(begin, s.length()));
      end = Math.max(begin, Math.min(end, s.length()));
      return s.substring(begin, end);
   }

   /**
    * The characters of s from begin to its end, begin clamped into s.
    */
   public static String substringFrom(String s, int begin) {
      return substring(s, begin, s == null ? 0 : s.length());
   }

   /**
    * The last count characters of s: "" when count is not positive, all of s when count is
    * past its length.
    */
   public static String right(String s, int count) {
      if (s == null || count <= 0)
         return "";
      if (count >= s.length())
         return s;
      return s.substring(s.length() - count);
   }

   /**
    * A number as text: whole numbers without decimals ("12"), others in the shortest form
    * ("12.5"); null gives "0".
    */
   public static String formatNumber(Double value) {
      if (value == null || value.isNaN() || value.isInfinite())
         return "0";
      double d = value.doubleValue();
      if (d == Math.rint(d) && Math.abs(d) < 1e15)
         return Long.toString((long) d);
      return java.math.BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
   }

   private static final String SMALL_CAPS =
         "\u1d00\u0299\u1d04\u1d05\u1d07\ua730\u0262\u029c\u026a\u1d0a\u1d0b\u029f\u1d0d"
         + "\u0274\u1d0f\u1d18\ua7af\u0280\ua731\u1d1b\u1d1c\u1d20\u1d21x\u028f\u1d22";
}
