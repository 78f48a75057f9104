package oz;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;
import java.util.Arrays;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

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

   public static int max(int a, int b) {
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
    * The text of a number or other value (String.valueOf); null gives "".
    */
   public static String toText(Object value) {
      return value == null ? "" : String.valueOf(value);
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

   /**
    * "true" or "false".
    */
   public static String booleanText(boolean value) {
      return value ? "true" : "false";
   }

   /**
    * The text of a number: whole values without decimals ("10"), others with the digits they
    * need ("1.5"), never in exponent form; "" for null.
    */
   public static String numberText(Number value) {
      if (value == null) {
         return "";
      }
      if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
         return value.toString();
      }
      double d = value.doubleValue();
      if (Double.isNaN(d) || Double.isInfinite(d)) {
         return Double.toString(d);
      }
      if (d == Math.rint(d) && Math.abs(d) < 1e15) {
         return Long.toString((long)d);
      }
      String text = value instanceof Float ? new java.math.BigDecimal(Float.toString(value.floatValue())).toPlainString()
            : new java.math.BigDecimal(Double.toString(d)).toPlainString();
      return text;
   }

   /**
    * The number in s (blanks around it are ignored); 0 when s is no number.
    */
   public static double toNumber(String s) {
      if (s == null) {
         return 0.0;
      }
      try {
         return Double.parseDouble(s.trim());
      } catch (NumberFormatException e) {
         return 0.0;
      }
   }

   /**
    * The whole number in s (blanks around it are ignored); 0 when s is no whole number.
    */
   public static int parseInt(String s) {
      if (s == null) {
         return 0;
      }
      try {
         return Integer.parseInt(s.trim());
      } catch (NumberFormatException e) {
         return 0;
      }
   }

   /**
    * The whole number in s; 0 when s is no whole number.
    */
   public static long parseLong(String s) {
      if (s == null) {
         return 0L;
      }
      try {
         return Long.parseLong(s.trim());
      } catch (NumberFormatException e) {
         return 0L;
      }
   }

   /**
    * The number in s; NaN when s is no number.
    */
   public static double parseDouble(String s) {
      if (s == null) {
         return Double.NaN;
      }
      try {
         return Double.parseDouble(s.trim());
      } catch (NumberFormatException e) {
         return Double.NaN;
      }
   }

   /**
    * The number in s as a float; NaN when s is no number.
    */
   public static float parseFloat(String s) {
      return (float)parseDouble(s);
   }

   /**
    * Reads a float written by writeFloat.
    */
   public static float readFloat(CJDataInputStream in) throws IOException {
      return in.readFloat();
   }

   /**
    * Writes value as four bytes (IEEE 754, high byte first).
    */
   public static void writeFloat(CJDataOutputStream out, float value) throws IOException {
      out.writeFloat(value);
   }

   /**
    * The colour as streams hold it (0x00BBGGRR) for an 0xRRGGBB colour.
    */
   public static int encodeColor(int color) {
      return (color & 0xff) << 16 | color & 0xff00 | color >> 16 & 0xff;
   }

   /**
    * The 0xRRGGBB colour of a colour as streams hold it (0x00BBGGRR).
    */
   public static int decodeColor(int value) {
      return (value & 0xff) << 16 | value & 0xff00 | value >> 16 & 0xff;
   }

   /**
    * The scale an image is drawn at when it is cropped to a view's proportions: the smaller of
    * its two size ratios (the axis that is not cropped).
    */
   public static double chooseScale(double widthRatio, double heightRatio) {
      return Math.min(widthRatio, heightRatio);
   }

   /**
    * percent per cent of value, rounded down: applyPercent(50, 80) is 40.
    */
   public static int applyPercent(int percent, int value) {
      return (int)((long)value * percent / 100);
   }

   /**
    * Writes an error message to the error stream.
    */
   public static void SEND_ERROR(String message) {
      System.err.println(message);
   }

   /**
    * Writes an error message and the stack trace of e to the error stream.
    */
   public static void SEND_ERROR(String message, Throwable e) {
      System.err.println(message);
      if (e != null)
         e.printStackTrace();
   }

   /**
    * Writes an information message to the error stream.
    */
   public static void SEND_INFO(String message) {
      System.err.println(message);
   }

   /**
    * Logs an error with the exception that caused it.
    */
   public static void logError(String message, Throwable e) {
      SEND_ERROR(message, e);
   }

   /**
    * UTF-8 bytes as text, the reverse of decode(String); null gives "".
    */
   public static String decode(byte[] bytes) {
      return bytes == null ? "" : new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
   }

   /**
    * Bytes of two-byte characters (UTF-16, low byte first) as text; null gives "".
    */
   public static String unicodeBytesToString(byte[] bytes) {
      return bytes == null ? "" : new String(bytes, java.nio.charset.StandardCharsets.UTF_16LE);
   }

   /**
    * Whether a and b hold the same bytes; null equals only null.
    */
   public static boolean equalBytes(byte[] a, byte[] b) {
      return java.util.Arrays.equals(a, b);
   }

   /**
    * count characters of s from start (0 for the first), cut at its end; "" for null or a start
    * past the end.
    */
   public static String mid(String s, int start, int count) {
      if (s == null || start < 0 || start >= s.length() || count <= 0)
         return "";
      return s.substring(start, Math.min(s.length(), start + count));
   }

   /**
    * The value of a stored input text: a Double when s is a number, else s itself ("" for
    * null).
    */
   public static Object parseValue(String s) {
      if (s == null)
         return "";
      try {
         return Double.valueOf(s.trim());
      } catch (NumberFormatException e) {
         return s;
      }
   }

   /**
    * The time (ms since 1970) of a stored date input text: dates are stored as the number of
    * milliseconds in text form; text that is no number gives 0.
    */
   public static long parseDateTime(String s) {
      if (s != null && s.trim().matches("-?\\d+"))
         return Long.parseLong(s.trim());
      try {
         return (long)Double.parseDouble(s.trim());
      } catch (RuntimeException e) {
         return 0L;
      }
   }

   /**
    * A text handed in by a script or read from a stored value, ready for use: the text itself, ""
    * for null. (Strings are already Unicode here, so no locale character set is to be undone.)
    */
   public static String normalize(String s) {
      return s == null ? "" : s;
   }

   /**
    * One revision time for two inputs that share a group (radio buttons): the later of the two.
    */
   public static long mergeDates(long a, long b) {
      return Math.max(a, b);
   }

   /**
    * The text of any value: numbers as numberText, null as "", others as toString.
    */
   public static String stringOf(Object value) {
      if (value == null)
         return "";
      if (value instanceof Number)
         return numberText((Number)value);
      return value.toString();
   }

   // Script argument conversions. The first argument (the script context) is not used; a value
   // that is absent (null or undefined) gives the default.

   private static Object scriptValue(Object value) {
      if (value instanceof Wrapper) {
         value = ((Wrapper)value).unwrap();
      }
      return value instanceof Undefined ? null : value;
   }

   /**
    * A script value as text: text as it is, numbers as numberText, booleans as "true"/"false".
    */
   public static String asString(Object cx, Object value, String def) {
      value = scriptValue(value);
      if (value == null) {
         return def;
      }
      if (value instanceof Number) {
         return numberText((Number)value);
      }
      return value.toString();
   }

   /**
    * A script value as a boolean: a boolean as it is, a number true unless 0, text true when it is
    * "true" (any case).
    */
   public static boolean asBoolean(Object cx, Object value, boolean def) {
      value = scriptValue(value);
      if (value instanceof Boolean) {
         return ((Boolean)value).booleanValue();
      }
      if (value instanceof Number) {
         return ((Number)value).doubleValue() != 0.0;
      }
      if (value instanceof CharSequence) {
         return value.toString().trim().equalsIgnoreCase("true");
      }
      return def;
   }

   /**
    * A script value as a number: a number as it is, numeric text read, a boolean 1 or 0; def for
    * anything else.
    */
   public static double asDouble(Object cx, Object value, double def) {
      value = scriptValue(value);
      if (value instanceof Number) {
         return ((Number)value).doubleValue();
      }
      if (value instanceof Boolean) {
         return ((Boolean)value).booleanValue() ? 1.0 : 0.0;
      }
      if (value instanceof CharSequence) {
         try {
            return Double.parseDouble(value.toString().trim());
         } catch (NumberFormatException e) {
            return def;
         }
      }
      return def;
   }

   public static int asInt(Object cx, Object value, int def) {
      value = scriptValue(value);
      return value == null ? def : (int)asDouble(cx, value, def);
   }

   public static long asLong(Object cx, Object value, long def) {
      value = scriptValue(value);
      return value == null ? def : (long)asDouble(cx, value, def);
   }

   public static float asFloat(Object cx, Object value, float def) {
      return (float)asDouble(cx, value, def);
   }

   public static short asShort(Object cx, Object value, int def) {
      return (short)asInt(cx, value, def);
   }

   /**
    * True when a script argument was given (not absent); def when it was not.
    */
   public static boolean hasValue(Object cx, Object value, boolean def) {
      return scriptValue(value) != null ? true : def;
   }

   /**
    * True when a script argument is absent or empty text.
    */
   public static boolean isEmptyArg(Object cx, Object value, boolean def) {
      value = scriptValue(value);
      return value == null || value.toString().length() == 0;
   }

   /**
    * True for a script array.
    */
   public static boolean isArray(Object value) {
      return value instanceof NativeArray;
   }

   /**
    * A Java value ready to be stored in the script array array: script objects as they are,
    * others wrapped for the array's scope.
    */
   public static Object toJsValue(NativeArray array, Object value) {
      if (value == null || value instanceof Scriptable) {
         return value;
      }
      return org.mozilla.javascript.Context.javaToJS(value, ScriptableObject.getTopLevelScope(array));
   }

   /**
    * The number text holds, as a script number (NaN when it is no number).
    */
   public static Object toScriptNumber(String text) {
      try {
         return Double.valueOf(text.trim());
      } catch (RuntimeException e) {
         return Double.valueOf(Double.NaN);
      }
   }

   public static Object toScriptString(String text) {
      return text == null ? "" : text;
   }

   /**
    * True for a usable input name: not null and not blank.
    */
   public static boolean isValidName(String name) {
      return name != null && name.trim().length() > 0;
   }

   /**
    * Splits first.value (a name path such as "DataSet.Field") at its first '.': first.value
    * keeps the part before it and second.value receives the rest. Without a '.', first.value
    * becomes "" and second.value the whole name.
    */
   public static void makePath(DateHolder first, DateHolder second) {
      String path = first.value == null ? "" : first.value.toString();
      int dot = path.indexOf('.');
      if (dot < 0) {
         first.value = "";
         second.value = path;
      } else {
         first.value = path.substring(0, dot);
         second.value = path.substring(dot + 1);
      }
   }

   /**
    * Reports an error of a script function (code 1003 a script call error) to the error log;
    * the caller goes on.
    */
   public static void reportError(int code, String message) {
      SEND_ERROR("[" + code + "] " + message);
   }

   /**
    * Reports that a script function is not supported by this viewer.
    */
   public static void unsupported() {
      SEND_INFO("script function not supported by this viewer");
   }

   // ---- string helpers the exporters use ----

   /**
    * s without the trailing c characters. Example: "C:\\out\\" with '\\' gives "C:\\out".
    */
   public static String trimTrailing(String s, char c) {
      if (s == null)
         return null;
      int end = s.length();
      while (end > 0 && s.charAt(end - 1) == c)
         end--;
      return s.substring(0, end);
   }

   /**
    * The first n characters of s (all of s when it is shorter).
    */
   public static String truncate(String s, int n) {
      if (s == null || n >= s.length())
         return s;
      return s.substring(0, n < 0 ? 0 : n);
   }

   /**
    * s split at every occurrence of separator (taken literally); empty parts are kept.
    */
   public static String[] split(String s, String separator) {
      if (s == null)
         return new String[0];
      return s.split(java.util.regex.Pattern.quote(separator), -1);
   }

   /**
    * s with its characters in reverse order.
    */
   public static String reverse(String s) {
      return s == null ? null : new StringBuilder(s).reverse().toString();
   }

   /**
    * s without one pair of surrounding double or single quotes.
    */
   public static String unquote(String s) {
      if (s != null && s.length() >= 2) {
         char first = s.charAt(0);
         char last = s.charAt(s.length() - 1);
         if ((first == '"' || first == '\'') && last == first)
            return s.substring(1, s.length() - 1);
      }
      return s;
   }

   /**
    * s without trailing white space.
    */
   public static String trimEnd(String s) {
      if (s == null)
         return null;
      int end = s.length();
      while (end > 0 && Character.isWhitespace(s.charAt(end - 1)))
         end--;
      return s.substring(0, end);
   }

   /**
    * s without control characters (below U+0020).
    */
   public static String removeControlChars(String s) {
      if (s == null)
         return null;
      StringBuilder b = new StringBuilder(s.length());
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         if (c >= 0x20)
            b.append(c);
      }
      return b.toString();
   }

   /**
    * s with %xx escapes and '+' decoded (UTF-8).
    */
   public static String decodeUrl(String s) {
      if (s == null)
         return null;
      try {
         return java.net.URLDecoder.decode(s, "UTF-8");
      } catch (java.io.UnsupportedEncodingException e) {
         return s;
      } catch (IllegalArgumentException e) {
         return s;
      }
   }

   /**
    * f as the double its decimal text shows, without the noise of widening. Example: 0.1f gives
    * 0.1, not 0.10000000149.
    */
   public static double floatToDouble(float f) {
      return Double.parseDouble(Float.toString(f));
   }

   public static int roundToInt(float f) {
      return Math.round(f);
   }

   /**
    * Compares the first n characters of a and b as strings: 0 when they are equal, negative when a
    * sorts first, positive otherwise.
    */
   public static int comparePrefix(String a, String b, int n) {
      String pa = a.length() > n ? a.substring(0, n) : a;
      String pb = b.length() > n ? b.substring(0, n) : b;
      return pa.compareTo(pb);
   }

   /**
    * The bytes of the file at path.
    */
   public static byte[] readBytes(String path) throws java.io.IOException {
      return java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path));
   }

   /**
    * The absolute form of path.
    */
   public static String normalizePath(String path) {
      return path == null ? null : new java.io.File(path).getAbsolutePath();
   }

   /**
    * The font name as written into an output: the name without surrounding blanks ("" for null).
    */
   public static String normalizeFontName(String name) {
      return name == null ? "" : name.trim();
   }

   /**
    * Compares the first count characters of a with those of b (as compare does); 0 when they
    * are the same.
    */
   public static int compareRegion(String a, String b, int count) {
      return compare(left(a, count), left(b, count));
   }

   /**
    * The text means yes: "true", "yes" or "1", in any case.
    */
   public static boolean isTrue(String s) {
      if (s == null)
         return false;
      String t = s.trim();
      return t.equalsIgnoreCase("true") || t.equalsIgnoreCase("yes") || t.equals("1");
   }

   /**
    * The image of the resource name next to the viewer classes (oz/viewer/resources/name), or
    * null when there is none.
    */
   public static java.awt.Image loadImage(String name) {
      java.net.URL url = OZ.class.getResource("/oz/viewer/resources/" + name);
      return url == null ? null : java.awt.Toolkit.getDefaultToolkit().getImage(url);
   }

   /**
    * A CSS corner radius from its horizontal and vertical parts: "5" when they are equal, "5px 3"
    * otherwise (the caller appends the last "px").
    */
   public static String formatRadius(double horizontal, double vertical) {
      java.math.BigDecimal h = java.math.BigDecimal.valueOf(horizontal).stripTrailingZeros();
      java.math.BigDecimal v = java.math.BigDecimal.valueOf(vertical).stripTrailingZeros();
      if (horizontal == vertical)
         return h.toPlainString();
      return h.toPlainString() + "px " + v.toPlainString();
   }
}
